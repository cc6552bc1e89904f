/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The AdChoices badge of a native ad; empty here.
 */
public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
