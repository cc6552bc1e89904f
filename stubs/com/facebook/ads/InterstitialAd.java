/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad that never loads.
 */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports a no-fill error on the main looper.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Always false: no ad is ever loaded.
     */
    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Shows nothing; returns false.
     */
    public boolean show() {
        return false;
    }
}
