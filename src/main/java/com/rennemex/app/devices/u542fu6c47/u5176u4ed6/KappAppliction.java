/*
 * Holds one static int, starting at 0, that any code can read or change.
 */
package com.rennemex.app.devices.u542fu6c47.u5176u4ed6;

public class KappAppliction {
    public static int state=0;
}
