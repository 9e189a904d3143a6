package com.rennemex.app.hhd.utils.data;

/**
 * Map keys of the F0 00 router data (EncodeDataF0).
 */
public class SessionConstant {

    public static final String WIFI_SSID = "WIFI_SSID";
    public static final String WIFI_PASSWORD = "WIFI_PASSWORD";
}
