package com.rennemex.app.helper.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user, in one system dialog, for every permission the manifest declares and the app does
 * not hold yet (on Android 6 and later these are the dangerous ones), and tells the action the
 * outcome.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    /**
     * action hears onGranted at once when nothing is missing; otherwise after the user answered,
     * onGranted or onDenied with the first permission refused. activity must be a FragmentActivity.
     */
    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : manifestPermissions(activity)) {
            if (state(activity, permission) == Permissions.DENIED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // A fragment without a view gets the answer, so the activity need not pass it on.
        RequestFragment fragment = new RequestFragment();
        fragment.action = action;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    private static String[] manifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return info.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new String[0];
    }

    /**
     * NOT_FOUND: the system does not know the permission, so there is nothing to ask for.
     */
    private static Permissions state(Context context, String permission) {
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Permissions.NOT_FOUND;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED;
    }

    public static class RequestFragment extends Fragment {
        private PermissionsResultAction action;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // After the activity was re-created the action is gone with the old instance; an
            // interrupted request answers nothing.
            if (action == null || grantResults.length == 0) {
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    action.onDenied(permissions[i]);
                    return;
                }
            }
            action.onGranted();
        }
    }
}
