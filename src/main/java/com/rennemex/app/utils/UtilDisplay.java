package com.rennemex.app.utils;

import android.app.Activity;

/**
 * Size conversion with a screen's display metrics.
 */
public class UtilDisplay {

    /** sp to px, with the user's font scale. */
    public static int sp2px(Activity activity, int sp) {
        return (int) (sp * activity.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
