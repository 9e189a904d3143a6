/*
 * Reads the density from Resources.getSystem(), so no Context is needed.
 */
package com.rennemex.app.hhd.utils;

import android.content.res.Resources;

/**
 * dp/px conversion with the device's display density.
 */
public class SizeUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 rounds: 3 dp at density 2.625 is 7.875, giving 8 rather than 7.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
