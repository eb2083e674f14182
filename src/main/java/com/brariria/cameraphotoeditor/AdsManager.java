package com.brariria.cameraphotoeditor;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdsManager {

    private static final String TAG = "AdsManager";
    anviApplication application;

    /**
     * Loading starts in the constructor so an ad may already be ready the first time
     * getmInterstitialAd is called.
     */
    public AdsManager(anviApplication anviApplication) {
        this.application = anviApplication;
        loadInterstitial();
    }

    public static void displayInterstitial() {

    }

    InterstitialAd mInterstitialAd;

    /**
     * Load an ad.
     */
    public void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id is read from the intertitial string resource on every load.
        InterstitialAd.load(application, application.getResources().getString(R.string.intertitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        Log.i(TAG, "load");
                        mInterstitialAd = interstitialAd;

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed; load the next ad.
                                loadInterstitial();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.

                                Log.d("TAG", "The ad failed to show.");

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                mInterstitialAd = null;
                                Log.d("TAG", "The ad was shown.");
                            }
                        });

                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        Log.i(TAG, "error");
                        // Nothing reloads after a failed load, so the reference stays null until
                        // loadInterstitial is called again.
                        mInterstitialAd = null;
                    }
                });

    }

    /**
     * Returns null before the first successful load, after a failed load, and from the moment an
     * ad is shown until its dismissal reloads one, so callers must check for null.
     */
    public InterstitialAd getmInterstitialAd() {
        return mInterstitialAd;
    }

    /************************************************** BANNERS *******************************************************************/

    public void BannerLoader(AdView adView) {

    }

    /**
     * Each call sends a new request right after attaching the listener, whose callbacks do
     * nothing.
     */
    public void showBanner(AdView adView) {

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        adView.loadAd(adRequest);

    }

}
