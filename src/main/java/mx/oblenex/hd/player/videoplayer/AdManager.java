/*
 * Loads and shows interstitial and banner ads from either the Google Mobile Ads SDK or the
 * Audience Network SDK, selected by the ADSTYPE, INTERSTITIAL and BANNER preferences that
 * AdConfigLoader writes. Type "0" uses the com.google.android.gms.ads classes and type "1" the
 * com.facebook.ads classes. Any other type, including the empty default before a config has been
 * saved, does nothing. The ad objects live in static fields, and the static adLoadState string
 * allows one interstitial request at a time: it becomes "inprogress" when a request starts and
 * returns to "load" when the ad fails, is closed, or setup throws.
 */
package mx.oblenex.hd.player.videoplayer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class AdManager {

    public static boolean adsEnabled = true;
    public static boolean isBannerLoading = false;
    public static boolean isInterstitialLoading = false;
    public static int adRetryCount = 0;
    /**
     * The load listener shows the ad through this field, so it must stay the same object while a
     * request is in progress; the adLoadState gate prevents reassignment during that time.
     */
    public static com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Gate for loadInterstitial: "load" lets a new request start, while "inprogress" makes further
     * calls load nothing until a listener or the catch block resets it.
     */
    public static String adLoadState = "load";

    /**
     * Plays the same role for type "1" that admobInterstitial plays for type "0".
     */
    public static InterstitialAd facebookInterstitial;
    public static com.google.android.gms.ads.AdView admobBanner;

    public static AdView facebookBanner;

    public static com.google.android.gms.ads.AdRequest admobBannerRequest;

    /**
     * Starts a load for the configured interstitial and shows it as soon as it arrives, so each
     * accepted call ends in a full-screen ad rather than a cached one.
     */
    public static void loadInterstitial(final Context context) {

        try {
            // Because both defaults are empty, no branch below runs until AdConfigLoader has
            // stored a config.
            String adsType = PrefsHelper.getString(context, "ADSTYPE", "");
            String interstitialKey = PrefsHelper.getString(context, "INTERSTITIAL", "");

            if (adsType.equals("0")) {

                // As under type "1", an empty key never takes the gate.
                if(adLoadState.equals("load") && !interstitialKey.isEmpty()){
                    // The gate is set before the request is built, so any call that arrives while
                    // this ad loads or is on screen is skipped.
                    adLoadState = "inprogress";

                    if (!interstitialKey.isEmpty()) {
                        Log.d("GoogleAds","googlekey - " + interstitialKey);

                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
                        admobInterstitial.setAdUnitId(interstitialKey);
                        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // The ad is shown straight from the load callback; adLoadState
                                // stays "inprogress" while it is on screen and is released only by
                                // onAdClosed.
                                admobInterstitial.show();
                                Log.d("GoogleAds", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Log.d("GoogleAds", "onAdFailedToLoad"+"  "+errorCode);
                                // Releasing the gate on failure lets the next loadInterstitial
                                // call try again.
                                adLoadState = "load";
                            }

                            @Override
                            public void onAdOpened() {
                                Log.d("GoogleAds", "onAdOpened");
                            }

                            @Override
                            public void onAdLeftApplication() {
                                Log.d("GoogleAds", "onAdLeftApplication");
                            }

                            @Override
                            public void onAdClosed() {
                                Log.d("GoogleAds", "onAdClosed");
                                adLoadState = "load";
                            }
                        });


                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        admobInterstitial.loadAd(adRequest);

                    }

                }


                }


            else if (adsType.equals("1")) {

                if (!interstitialKey.isEmpty()) {

                    if(adLoadState.equals("load")){
                        adLoadState = "inprogress";

                        // Each request gets a new instance bound to the stored key.
                        facebookInterstitial = new InterstitialAd(context, interstitialKey);

                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Log.e("FBAudienceNetwork", "Interstitial ad displayed.");
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Log.e("FBAudienceNetwork", "Interstitial ad dismissed.");
                                adLoadState = "load";
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Log.e("FBAudienceNetwork", "Interstitial ad failed to load: " + adError.getErrorMessage());
                                adLoadState = "load";                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Log.d("FBAudienceNetwork", "Interstitial ad is loaded and ready to be displayed!");
                                // As on the AdMob path, the ad is shown as soon as it loads, and
                                // the gate is released only on dismissal or error.
                                facebookInterstitial.show();
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Log.d("FBAudienceNetwork", "Interstitial ad clicked!");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Log.d("FBAudienceNetwork", "Interstitial ad impression logged!");
                            }
                        };
                        // The listener is attached before loadAd, so the load and error callbacks
                        // reach it.
                        facebookInterstitial.setAdListener(interstitialAdListener);
                        facebookInterstitial.loadAd();

                    }

                } else {

                    Log.d("FBAudienceNetwork","Fullscreen Ads is Empty");
                }
            }

            } catch (Exception e) {
            e.printStackTrace();
            // Resetting here keeps an exception during setup from leaving the gate at
            // "inprogress", which would block every later interstitial.
            adLoadState = "load";
        }
    }

    /**
     * Creates a new banner view for the configured network and adds it to container on each call,
     * so two calls on the same container add two banners. No gate applies here, unlike
     * interstitials.
     */
    public static void loadBanner(Context context, RelativeLayout container) {

        try {
            String adsType = PrefsHelper.getString(context, "ADSTYPE", "");
            String bannerKey = PrefsHelper.getString(context, "BANNER", "");

            if (adsType.equals("0")) {
                String savedBannerKey = PrefsHelper.getString(context, "BANNER", "");
                if (savedBannerKey!=null) {
                    if (!bannerKey.isEmpty()) {

                        // Every AdMob banner loads with the single AdRequest held by
                        // AdRequestHolder.
                        admobBannerRequest = AdRequestHolder.getInstance().getAdRequest();
                        admobBanner = new com.google.android.gms.ads.AdView(context);
                        admobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        admobBanner.setAdUnitId(bannerKey);

                        admobBanner.loadAd(admobBannerRequest);
                        container.addView(admobBanner);

                        admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdOpened() {
                                super.onAdOpened();
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                                // Container visibility follows the AdMob load result: the
                                // container is hidden on failure and shown on success, while the
                                // Audience Network branch never changes it.
                                container.setVisibility(View.GONE);
                                Log.e("GoogleAds", i + "");
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                container.setVisibility(View.VISIBLE);
                            }

                        });
                    } else {

                        Log.d("GoogleAds","Banner Ads is Empty");
                    }
                }
            } else if (adsType.equals("1")) {
                if (!bannerKey.isEmpty()) {
                    // BANNER_HEIGHT_50 requests a banner with a fixed 50dp height.
                    facebookBanner = new AdView(context, bannerKey, AdSize.BANNER_HEIGHT_50);
                    AdListener adListener = new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Log.d("FBAudienceNetwork","onError");
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Log.d("FBAudienceNetwork","onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Log.d("FBAudienceNetwork","onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Log.d("FBAudienceNetwork","onLoggingImpression");
                        }
                    };
                    // In this branch the listener callbacks only log, so a failed load leaves the
                    // empty view in the container.
                    container.addView(facebookBanner);
                    facebookBanner.setAdListener(adListener);
                    facebookBanner.loadAd();

                } else {

                    Log.d("FBAudienceNetwork","Banner Ads is Empty");
                }
            }
        } catch (Exception e) {

            // Any exception is printed, and the container keeps whatever views were added before
            // it was thrown.
            e.printStackTrace();
        }

    }
}
