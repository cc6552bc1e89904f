/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * A native ad that never loads: its texts are all null.
 */
public class NativeAd implements Ad {
    private NativeAdListener listener;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the ad: reports a no-fill error on the main looper.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    /**
     * Whether the ad has a call to action; always false.
     */
    public boolean hasCallToAction() {
        return false;
    }

    /**
     * The advertiser's name, shown as the title.
     */
    public String getAdvertiserName() {
        return null;
    }

    /**
     * The body.
     */
    public String getAdBodyText() {
        return null;
    }

    /**
     * The call to action.
     */
    public String getAdCallToAction() {
        return null;
    }

    /**
     * The social context.
     */
    public String getAdSocialContext() {
        return null;
    }

    /**
     * The sponsored label.
     */
    public String getSponsoredTranslation() {
        return null;
    }

    /**
     * Does nothing: there is no ad to interact with.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
                                           List<View> clickableViews) {
    }
}
