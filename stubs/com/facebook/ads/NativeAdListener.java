/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

/**
 * Callbacks of a NativeAd; only onError is ever called here.
 */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);

    void onError(Ad ad, AdError adError);
}
