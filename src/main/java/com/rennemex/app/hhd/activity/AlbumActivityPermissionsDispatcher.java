/*
 * Runs the read-external-storage permission flow for AlbumActivity. When the permission is already
 * held, it calls storagePermission directly. When the system says a rationale should be shown, it
 * hands storageShowRationale a request object that can proceed or cancel. Otherwise it asks the
 * system. The answer comes back through onRequestPermissionsResult and is routed to the grant,
 * denial or never-ask-again method.
 */
package com.rennemex.app.hhd.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AlbumActivityPermissionsDispatcher {
  /**
   * The request code checked in onRequestPermissionsResult; results with any other code are
   * ignored.
   */
  private static final int REQUEST_STORAGEPERMISSION = 0;

  private static final String[] PERMISSION_STORAGEPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};

  private AlbumActivityPermissionsDispatcher() {
  }

  static void storagePermissionWithPermissionCheck(AlbumActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGEPERMISSION)) {
      target.storagePermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEPERMISSION)) {
        target.storageShowRationale(new AlbumActivityStoragePermissionPermissionRequest(target));
      } else {
        ActivityCompat.requestPermissions(target, PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(AlbumActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STORAGEPERMISSION:
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.storagePermission();
        } else {
          // After a denial, a rationale flag of false is treated as the user having chosen not to
          // be asked again.
          if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGEPERMISSION)) {
            target.storageNeverAskAgain();
          } else {
            target.storagePermissionDenied();
          }
        }
        break;
      default:
        break;
    }
  }

  private static final class AlbumActivityStoragePermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep a finished activity in memory; proceed and
     * cancel do nothing once the activity has been collected.
     */
    private final WeakReference<AlbumActivity> weakTarget;

    private AlbumActivityStoragePermissionPermissionRequest(AlbumActivity target) {
      this.weakTarget = new WeakReference<AlbumActivity>(target);
    }

    @Override
    public void proceed() {
      AlbumActivity target = weakTarget.get();
      if (target == null) return;
      ActivityCompat.requestPermissions(target, PERMISSION_STORAGEPERMISSION, REQUEST_STORAGEPERMISSION);
    }

    @Override
    public void cancel() {
      AlbumActivity target = weakTarget.get();
      if (target == null) return;
      target.storagePermissionDenied();
    }
  }
}
