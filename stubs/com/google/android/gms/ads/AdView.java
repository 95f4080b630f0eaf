// Stand-in for Google Mobile Ads' banner AdView (not served): an empty view that never gets an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements AdListener.AdSource {

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // Unlike Google Mobile Ads, no request goes out, and every load ends unfilled.
        AdListener.reportNoFill(this);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public AdListener listener() {
        return adListener;
    }
}
