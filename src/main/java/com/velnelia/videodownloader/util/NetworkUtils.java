/*
 * Two static helpers: a connectivity check, and a URL fix-up used before service paths are parsed.
 */
package com.velnelia.videodownloader.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline just like a network that is
        // present but not connected.
        return info != null && info.isConnected();
    }

    /**
     * Makes a service URL parseable by Uri.parse: spaces in file names become %20.
     */
    public static String formatUrl(String url) {
        return url.replace(" ", "%20");
    }
}
