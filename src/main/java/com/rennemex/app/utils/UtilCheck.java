package com.rennemex.app.utils;

/**
 * Input checks.
 */
public class UtilCheck {

    /** True for a string that holds more than white space. */
    public static boolean isAvailable(String str) {
        return str != null && str.trim().length() > 0;
    }
}
