/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

/**
 * Callbacks of an InterstitialAd; only onError is ever called here.
 */
public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void d(Ad ad);

    void e(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
