// Stand-in for PermissionsDispatcher 2.x/3.x (only the AndroidX 4.x is served): marks the method
// the pre-generated *PermissionsDispatcher in the app calls (no annotation processor runs).
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface NeedsPermission {
    String[] value();
}
