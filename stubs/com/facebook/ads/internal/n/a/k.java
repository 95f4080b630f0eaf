// Stand-in for the ad SDK's HTTP response (not served): status and body text.
package com.facebook.ads.internal.n.a;

public class k {

    private final int status;
    private final String body;

    k(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int a() {
        return status;
    }

    public String e() {
        return body;
    }
}
