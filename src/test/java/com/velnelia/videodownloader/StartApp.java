/*
 * Runs the startup path once. It brings the service up on the URL's port, runs AsyncTasks inline,
 * builds the launcher activity and drains the main looper so the category call has returned, then
 * lays the list out so its rows exist to be printed.
 */
package com.velnelia.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.velnelia.videodownloader.util.ServiceConfig;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import videoservice.VideoService;

/**
 * The app's start on this machine (README): brings the stand-in video service up, launches the
 * launcher activity under Robolectric and prints the rows of its first screen. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launch() throws Exception {
        HttpServer service = VideoService.start(URI.create(ServiceConfig.URL).getPort());
        // The finally block stops the service even when launch fails, so the port is freed.
        try {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.Recycle_Category);
            // Layout at 1080 by 1920 creates the row views; rows that do not fit that height are
            // not created and so are not printed.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            System.out.println(activity.getString(R.string.app_name) + " - categories from " + ServiceConfig.URL + ":");
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.txt_CategoryName)).getText());
            }
        } finally {
            service.stop(0);
        }
    }
}
