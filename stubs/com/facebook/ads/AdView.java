package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * Stand-in for the Audience Network's banner: a plain view that shows the network and placement id
 * where the ad would be, and reports it loaded later on the main thread.
 */
public class AdView extends TextView implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setText("Audience Network banner " + placementId);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Always reports loaded; the real banner can report onError.
        new Handler(Looper.getMainLooper()).post(() -> adListener.onAdLoaded(this));
    }
}
