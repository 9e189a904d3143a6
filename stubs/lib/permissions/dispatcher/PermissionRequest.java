// Stand-in for PermissionsDispatcher 2.x/3.x (only the AndroidX 4.x is served): handed to an
// @OnShowRationale method; proceed() asks for the permission again, cancel() gives up.
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
