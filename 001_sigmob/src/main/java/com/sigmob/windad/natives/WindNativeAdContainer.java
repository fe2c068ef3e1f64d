package com.sigmob.windad.natives;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view the app places for a native ad; connectAdToView puts the rendered ad into it.
 */
public class WindNativeAdContainer extends FrameLayout {

    public WindNativeAdContainer(Context context) {
        super(context);
    }

    public WindNativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
