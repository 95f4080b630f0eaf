// Stand-in for the ad SDK's number format (not served): times as decimal text that
// JSONObject.getDouble reads back.
package com.facebook.ads.internal.o.a;

import java.util.Locale;

public class p {

    public static String a(double value) {
        return String.format(Locale.US, "%.3f", value);
    }
}
