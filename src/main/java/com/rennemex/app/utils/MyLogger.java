/*
 * A single shared logger that writes every message through android.util.Log under one tag.
 */
package com.rennemex.app.utils;

import android.util.Log;

/**
 * The app's log, tagged "HHD".
 */
public class MyLogger {

    private static final String TAG = "HHD";
    private static final MyLogger hhdLog = new MyLogger();

    public static MyLogger HHDLog() {
        return hhdLog;
    }

    public void v(String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.v(TAG, String.valueOf(msg));
    }

    public void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void e(String msg, Exception e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
