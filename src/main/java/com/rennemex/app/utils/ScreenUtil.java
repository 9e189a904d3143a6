package com.rennemex.app.utils;

/**
 * Screen measures.
 */
public class ScreenUtil {

    /** Width of the screen in px. */
    public static int getScreenWidth() {
        return UtilApp.getDisplayWidth();
    }
}
