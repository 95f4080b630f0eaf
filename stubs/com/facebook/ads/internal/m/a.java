// Stand-in for the ad SDK's endpoint settings (not served): the upload URL, a setting whose default
// is the stand-in endpoint on this machine.
package com.facebook.ads.internal.m;

import android.content.Context;

public class a {

    public static String a(Context context) {
        return com.facebook.ads.internal.k.a.prefs(context).getString("upload_url", "http://localhost:8093/adevents");
    }
}
