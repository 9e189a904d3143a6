// Stand-in for PermissionsDispatcher 2.x/3.x (only the AndroidX 4.x is served): marks an activity
// whose *PermissionsDispatcher is already in the app's sources (no annotation processor runs).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
