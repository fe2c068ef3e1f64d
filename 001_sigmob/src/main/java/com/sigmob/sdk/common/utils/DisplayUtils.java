/*
 * Converts dips to whole pixels by the context's screen density, rounding to nearest; 10 dips at
 * density 2.5 give 25.
 */
package com.sigmob.sdk.common.utils;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtils {

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics()));
    }
}
