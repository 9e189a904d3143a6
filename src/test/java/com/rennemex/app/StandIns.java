package com.rennemex.app;

import com.rennemex.stubs.Backend;
import com.rennemex.stubs.Machine;

import java.net.BindException;

/**
 * Starts the stand-ins of stubs/ once per JVM on the loopback ports that the pom's settings point
 * the app's fixed addresses at (backend 18090, machine TCP 15000 and discovery UDP 15001).
 */
public final class StandIns {

    public static Backend backend;
    public static Machine machine;

    public static synchronized void start() throws Exception {
        if (backend != null) {
            return;
        }
        try {
            backend = Backend.start(18090);
            machine = Machine.start(15000, 15001);
        } catch (BindException alreadyRunning) {
            // another Robolectric sandbox of this JVM started them
        }
    }
}
