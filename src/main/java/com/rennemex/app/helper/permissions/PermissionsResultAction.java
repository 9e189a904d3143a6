package com.rennemex.app.helper.permissions;

/**
 * What to do once the permissions asked for by PermissionsManager are answered: onGranted when all
 * of them are granted, onDenied with the first one that is not.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
