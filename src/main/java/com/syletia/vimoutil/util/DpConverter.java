/*
 * Converts dp to pixels and back using static display metrics, which must be assigned before
 * either method is called.
 */
package com.syletia.vimoutil.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class DpConverter {
    static public Context mContext;
    static public DisplayMetrics mDisplayMetric;

    static public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, mDisplayMetric);
    }

    static public float pxToDp(float px) {
        // Density factor is densityDpi / 160: at 480 dpi, 30 px gives 10 dp.
        return px / (mDisplayMetric.densityDpi / 160f);	//DisplayMetrics.DENSITY_DEFAULT
    }
}
