package com.rennemex.app.utils.wifi;

/**
 * Receives the Wi-Fi events WifiStateReceiver and WifiController report.
 */
public interface WifiStateListener {

    void onCurrentState(State state);

    enum State {
        /** The phone is connected to a Wi-Fi network. */
        CONNECTED,
        /** New scan results can be read with WifiController.getWifiScanResult(). */
        SCAN_RESULT
    }
}
