package com.sigmob.windad.natives;

import android.content.Context;
import android.view.View;

/**
 * The app's layout for a native ad: createView builds it for the ad's pattern type, renderAdView
 * fills it from the ad.
 */
public interface WindNativeAdRender {

    View createView(Context context, int adPatternType);

    void renderAdView(View view, NativeADData adData);
}
