/*
 * Static helpers that reach the application through BaseApp.getInstance(): toasts, the package
 * name, the version code and the display width.
 */
package com.rennemex.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.rennemex.app.base.BaseApp;

/**
 * App-wide helpers: toasts from any thread, the package and version, the display width.
 */
public class UtilApp {

    public static void showToast(String msg) {
        showToast(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String msg) {
        showToast(BaseApp.getInstance(), msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String msg, final int duration) {
        // Posting to a main-looper Handler lets any thread call showToast, and the toast appears
        // after the call returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The toast uses the application context of whichever context was passed.
                Toast.makeText(context.getApplicationContext(), msg, duration).show();
            }
        });
    }

    public static String getAppPackageName() {
        return BaseApp.getInstance().getPackageName();
    }

    public static int getAppVersionCode() {
        try {
            return BaseApp.getInstance().getPackageManager().getPackageInfo(getAppPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for an unknown version when the package lookup fails.
            return 0;
        }
    }

    public static int getDisplayWidth() {
        return BaseApp.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
}
