/*
 * Launcher activity whose whole content view is a CategoryFragment, added only on a fresh start.
 */
package com.velnelia.videodownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velnelia.videodownloader.fragment.CategoryFragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-null state means the fragment manager restores the earlier fragment itself, and
        // adding another here would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CategoryFragment()).commit();
        }
    }
}
