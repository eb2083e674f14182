/*
 * Application subclass that sets up process-wide services in onCreate: the Mobile Ads SDK, a
 * shared AdsManager, Universal Image Loader with memory and disk caching, and the first gallery
 * list in Class_FileManager. It keeps itself in a static field, so getContext, fun and the static
 * ad helpers only work after onCreate has run. Ads depend on the isPremiumUser flag, read from
 * preferences. Lifecycle callbacks record whether an activity is currently resumed.
 */
package com.brariria.cameraphotoeditor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.multidex.MultiDexApplication;

import com.brariria.cameraphotoeditor.Ka_uTi.Class_FileManager;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class anviApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    private static anviApplication instance;
    private static boolean isAnyActivityVisible;
    static AdsManager adsManager;
    static boolean isPremiumUser;
    public static String SHOW_AD="showAd";

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // Must be set before fun, which reads preferences through instance, and before
        // loadFilePaths, which calls getContext.
        instance = this;

        fun();
        adsManager=new AdsManager(this);
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_def)
                .showImageForEmptyUri(R.drawable.ic_def).showImageOnFail(R.drawable.ic_def).considerExifParams(true).build();

        // 52428800 bytes is 50 × 1024 × 1024, a 50 MiB disk cache.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(defaultOptions).diskCacheSize(52428800).build();
        ImageLoader.getInstance().init(config);

        Class_FileManager.getInstance().loadFilePaths();

        // Register Activity Listener
        registerActivityLifecycleCallbacks(this);


    }
    /**
     * Reads the flag again on every call, so a value written by arting.onProductPurchased takes
     * effect without a restart; an absent key yields true.
     */
    public static  void  fun(){
        SharedPreferences sharedPreferences = instance.getSharedPreferences("HayYaNahe", Context.MODE_PRIVATE);
        isPremiumUser = sharedPreferences.getBoolean("value", true);
        Log.e("TAG", "showInterstitial: "+isPremiumUser );
    }

    public static void showInterstitial(Activity act) {
        fun();

        Log.e("TAG", "showInterstitial: "+isPremiumUser );
        // Ads are shown only while the flag is true; it starts true and becomes false once the
        // purchase handler stores false.
        if(!isPremiumUser) {
            return;
        }

        if (adsManager.getmInterstitialAd() != null) {
            adsManager.getmInterstitialAd().show(act);
        } else {
            // If no interstitial is ready, this call only starts loading one and shows nothing.
            adsManager.loadInterstitial();
        }

    }

    public static void showBanner(AdView adView){
        fun();
        if(!isPremiumUser) {
            // INVISIBLE hides the banner but keeps its layout space.
            adView.setVisibility(View.INVISIBLE);
            return;
        }

        adsManager.showBanner(adView);
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Android pauses the old activity before resuming the new one, so during a switch this
        // flag ends up true; it stays false only after a pause with no resume following.
        isAnyActivityVisible = true;

    }

    @Override
    public void onActivityPaused(Activity activity) {
        isAnyActivityVisible = false;
    }

    public static boolean isAnyActivityVisible() {
        return isAnyActivityVisible;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
