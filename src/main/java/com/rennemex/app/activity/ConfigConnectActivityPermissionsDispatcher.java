/*
 * Runs ConfigConnectActivity.needLocation only while coarse location permission is held, asking
 * for it when missing. needLocationWithPermissionCheck calls it at once if granted, hands the
 * activity a request object to show a rationale when the system says so, and otherwise asks the
 * system directly. The activity must forward its onRequestPermissionsResult here so that request
 * code 1 can call needLocation once granted.
 */
package com.rennemex.app.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class ConfigConnectActivityPermissionsDispatcher {
  private static final int REQUEST_NEEDLOCATION = 1;

  private static final String[] PERMISSION_NEEDLOCATION = new String[] {"android.permission.ACCESS_COARSE_LOCATION"};

  private ConfigConnectActivityPermissionsDispatcher() {
  }

  /**
   * Entry point the activity calls instead of needLocation itself.
   */
  static void needLocationWithPermissionCheck(ConfigConnectActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_NEEDLOCATION)) {
      target.needLocation();
    } else {
      // The rationale path waits for the activity to call proceed or cancel on the request object.
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_NEEDLOCATION)) {
        target.onShowLocation(new ConfigConnectActivityNeedLocationPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATION, REQUEST_NEEDLOCATION);
      }
    }
  }

  static void onRequestPermissionsResult(ConfigConnectActivity target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_NEEDLOCATION:
      // A denial calls nothing, so needLocation runs only when every result is granted.
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.needLocation();
      }
      break;
      default:
      break;
    }
  }

  private static final class ConfigConnectActivityNeedLocationPermissionRequest implements PermissionRequest {
    /**
     * A weak reference keeps a pending request from holding the activity; proceed does nothing
     * once it is gone.
     */
    private final WeakReference<ConfigConnectActivity> weakTarget;

    private ConfigConnectActivityNeedLocationPermissionRequest(ConfigConnectActivity target) {
      this.weakTarget = new WeakReference<>(target);
    }

    @Override
    public void proceed() {
      ConfigConnectActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_NEEDLOCATION, REQUEST_NEEDLOCATION);
    }

    /**
     * Declining the rationale leaves needLocation uncalled and asks nothing further.
     */
    @Override
    public void cancel() {

    }
  }
}
