/*
 * Converts dp to pixels using the system display density, rounded to the nearest int.
 */
package com.u8.sdk.utils;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public class ScreenUtils {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
