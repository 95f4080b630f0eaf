// Stand-in for the ad SDK's settings (not served): values from the "ad_settings" preferences.
package com.facebook.ads.internal.k;

import android.content.Context;
import android.content.SharedPreferences;

public class a {

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    /** Whether batches also take the events of g.d's list. */
    public static boolean g(Context context) {
        return prefs(context).getBoolean("second_list", false);
    }

    /** Milliseconds before a scheduled upload runs. */
    public static long k(Context context) {
        return prefs(context).getLong("upload_interval", 15000L);
    }

    /** Milliseconds to wait while offline or after five failed attempts. */
    public static long l(Context context) {
        return prefs(context).getLong("offline_delay", 300000L);
    }

    /** Most events in one batch; zero or below sends all. */
    public static int m(Context context) {
        return prefs(context).getInt("batch_limit", 50);
    }
}
