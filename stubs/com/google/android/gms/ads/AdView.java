/*
 * Stand-in for the Google Mobile Ads service, which is served nowhere here: no network, no real ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** A banner slot: a loaded ad shows as a plain amber strip. */
public class AdView extends View {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setBackgroundColor(0xFFFFC107);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }
}
