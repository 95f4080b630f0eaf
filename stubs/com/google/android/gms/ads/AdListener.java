// Stand-in for Google Mobile Ads' AdListener (not served): the callbacks, all doing nothing.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }

    /** The stand-in never fills: a load reports no fill later, on the main looper, to the listener set by then. */
    static void reportNoFill(final AdSource source) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (source.listener() != null) {
                    source.listener().onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    interface AdSource {
        AdListener listener();
    }
}
