package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Audience Network's interstitial: reports it loaded later on the main thread;
 * show() reports it displayed and then dismissed, as when a user closes the ad.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Never reports onError, as the real interstitial may.
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded(this));
    }

    public void show() {
        adListener.onInterstitialDisplayed(this);
        adListener.onInterstitialDismissed(this);
    }
}
