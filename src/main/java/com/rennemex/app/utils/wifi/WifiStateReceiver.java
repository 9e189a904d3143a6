/*
 * Maps the system's scan-finished and network-state broadcasts to WifiStateListener states; the
 * code that creates it registers it for those actions.
 */
package com.rennemex.app.utils.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Turns the system's Wi-Fi broadcasts into WifiStateListener states: scan results available, and
 * a network state change that ends connected.
 */
public class WifiStateReceiver extends BroadcastReceiver {

    private final WifiStateListener listener;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public WifiStateReceiver(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(action)) {
            listener.onCurrentState(WifiStateListener.State.SCAN_RESULT);
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // Connecting, disconnecting and disconnected states fall through silently, so the
            // listener hears only of a finished connection.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null && info.isConnected()) {
                listener.onCurrentState(WifiStateListener.State.CONNECTED);
            }
        }
    }
}
