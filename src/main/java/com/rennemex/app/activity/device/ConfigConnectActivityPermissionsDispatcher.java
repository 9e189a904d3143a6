/*
 * Handles the coarse-location permission for ConfigConnectActivity in the PermissionsDispatcher
 * style. needLocationWithPermissionCheck calls needLocation at once if the permission is held,
 * asks onShowLocation to explain first when the system suggests a rationale, and otherwise
 * requests the permission with code 2. The activity has to forward its onRequestPermissionsResult
 * here, which calls needLocation only when the grant check passes; a denial or another request
 * code does nothing.
 */
package com.rennemex.app.activity.device;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ConfigConnectActivityPermissionsDispatcher {
    private static final int REQUEST_NEEDLOCATION = 2;

    private static final String[] PERMISSION_NEEDLOCATION = new String[]{"android.permission.ACCESS_COARSE_LOCATION"};

    private ConfigConnectActivityPermissionsDispatcher() {
    }

    static void needLocationWithPermissionCheck(ConfigConnectActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDLOCATION)) {
            target.needLocation();
            return;
        }
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATION)) {
            // The activity decides whether to continue by calling proceed or cancel on the request
            // object it receives.
            target.onShowLocation(new ConfigConnectActivityNeedLocationPermissionRequest(target));
            return;
        }
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATION, REQUEST_NEEDLOCATION);
    }

    static void onRequestPermissionsResult(ConfigConnectActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_NEEDLOCATION:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.needLocation();
                    return;
                }
                break;
        }
    }

    private static final class ConfigConnectActivityNeedLocationPermissionRequest
            implements PermissionRequest {
        /**
         * Held weakly so a pending rationale prompt does not keep the activity alive; proceed does
         * nothing once it has been collected.
         */
        private final WeakReference<ConfigConnectActivity> weakTarget;

        private ConfigConnectActivityNeedLocationPermissionRequest(ConfigConnectActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void proceed() {
            ConfigConnectActivity activity = this.weakTarget.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, PERMISSION_NEEDLOCATION, REQUEST_NEEDLOCATION);
        }
    }
}
