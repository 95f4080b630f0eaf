// Stand-in for the ad SDK's HTTP client factory (not served).
package com.facebook.ads.internal.o.c;

import android.content.Context;

public class d {

    public static com.facebook.ads.internal.n.a.a b(Context context) {
        return new com.facebook.ads.internal.n.a.a();
    }
}
