package com.rennemex.app.hhd.utils;

import android.app.Activity;

/**
 * Display measures of a screen.
 */
public class DisplayUtils {

    /** Width of the activity's display in px. */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
