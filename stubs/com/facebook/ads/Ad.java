/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

/**
 * Marker for an ad.
 */
public interface Ad {
}
