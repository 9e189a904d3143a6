package com.rennemex.app;

import com.rennemex.stubs.Backend;
import com.rennemex.stubs.Machine;

import java.net.BindException;

/**
 * Starts the stand-ins of stubs/ once per JVM on the loopback ports that the pom's settings point
 * the app's fixed addresses at (backend.port, machine.port, discovery.port and esptouch.port).
 */
public final class StandIns {

    public static Backend backend;
    public static Machine machine;

    public static synchronized void start() throws Exception {
        // the support library's LocalBroadcastManager outlives a test's Application: drop the
        // receivers that earlier tests' screens left registered
        java.lang.reflect.Field instance = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // xUtils drops a click within 300 ms of the last one it saw, in any earlier test too
        java.lang.reflect.Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.set(null, 0L);
        if (backend != null) {
            return;
        }
        try {
            backend = Backend.start(port("rennemex.server"));
            machine = Machine.start(port("host.192.168.4.1"), port("host.224.0.0.255"), port("host.255.255.255.255:7001"));
        } catch (BindException alreadyRunning) {
            // another Robolectric sandbox of this JVM started them
        }
    }

    private static int port(String setting) {
        String value = System.getProperty(setting);
        return Integer.parseInt(value.substring(value.lastIndexOf(':') + 1));
    }
}
