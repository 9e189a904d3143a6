/*
 * Offers two shortcuts that each build one UpdateAppUtils request from an activity, an APK path
 * and the server version, then start it with update(). One overload adds update text, and the
 * other marks the update forced.
 */
package com.rennemex.app.hhd.update.upApp.util;

import android.app.Activity;

public class UtilUpdate {

    public static void upApp(Activity ctx, String url, int serverVersionCode, String serverVersionName,
                             String updateInfo) {
        UpdateAppUtils.from(ctx)
                .apkPath(url)
                .serverVersionCode(serverVersionCode)
                .serverVersionName(serverVersionName)
                .updateInfo(updateInfo)
                .update();
    }

    /**
     * This overload passes no update info and calls isForce(true) before update().
     */
    public static void upApp(Activity ctx, String url, int serverVersionCode, String serverVersionName) {
        UpdateAppUtils.from(ctx)
                .apkPath(url)
                .serverVersionCode(serverVersionCode)
                .serverVersionName(serverVersionName)
                .isForce(true)
                .update();
    }

}
