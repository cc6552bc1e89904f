/*
 * Stand-in for the Facebook Audience Network SDK: no ad server here, every load fails with no fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a native ad; stays empty here.
 */
public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
