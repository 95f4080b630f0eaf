// Stand-in for Google Mobile Ads' InterstitialAd (not served): loads never fill, so show() has
// nothing to show.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd implements AdListener.AdSource {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored here, since no request is ever made.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        AdListener.reportNoFill(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener listener() {
        return adListener;
    }

    public void show() {
    }
}
