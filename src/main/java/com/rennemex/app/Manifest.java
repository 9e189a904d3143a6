package com.rennemex.app;

public final class Manifest {
    /**
     * Holds the custom permission names declared by this app's manifest.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rennemex.app.permission.JPUSH_MESSAGE";
    }
}
