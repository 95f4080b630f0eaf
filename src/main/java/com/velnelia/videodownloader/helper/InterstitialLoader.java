/*
 * Starts loading an AdMob interstitial as soon as it is constructed and shows a non-cancelable
 * "Please wait..." dialog meanwhile. When the ad loads, the dialog is dismissed and the ad is
 * shown. When the ad is closed or fails to load, the dialog is dismissed and
 * AdDismissListener.onAdDismissed runs. Callers therefore put the action that follows the ad
 * inside that callback. Each instance loads its own ad.
 */
package com.velnelia.videodownloader.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velnelia.videodownloader.R;

public class InterstitialLoader {

    private InterstitialAd interstitialAd;
    private Context context;
    private AdDismissListener listener;

    /**
     * Called after the shown ad closes or after loading fails.
     */
    public interface AdDismissListener {
        void onAdDismissed();
    }

    public InterstitialLoader(Context context, AdDismissListener listener) {
        this.context = context;
        this.listener = listener;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.adMobInterstitialId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getResources().getString(R.string.app_name));
        progressDialog.setMessage("Please wait...");
        progressDialog.setIndeterminate(true);
        // The dialog is not cancelable, so back cannot dismiss the wait while the ad loads.
        progressDialog.setCancelable(false);
        progressDialog.show();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                progressDialog.dismiss();
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                progressDialog.dismiss();
                // listener is the callback passed to the constructor. A load failure lets the
                // caller's action run without any ad being shown.
                InterstitialLoader.this.listener.onAdDismissed();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                progressDialog.dismiss();
                InterstitialLoader.this.listener.onAdDismissed();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // If the dialog is still up, this closes it. Calling dismiss on a dialog that is
                // already closed has no effect.
                progressDialog.dismiss();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                progressDialog.dismiss();
            }
        });
    }

}
