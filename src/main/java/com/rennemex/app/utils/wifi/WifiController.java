package com.rennemex.app.utils.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi through WifiManager: current network, scans and joining a scanned network.
 */
public class WifiController {

    private static WifiController instant;

    private final Context context;
    private final WifiManager wifiManager;

    private WifiController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiController getInstant(Context context) {
        Context app = context.getApplicationContext();
        if (instant == null || instant.context != app) {
            instant = new WifiController(app);
        }
        return instant;
    }

    /** The SSID in the double quotes WifiInfo.getSSID() uses; null stays null. */
    public static String appendSlash(String ssid) {
        return ssid == null ? null : "\"" + ssid + "\"";
    }

    public static SecurityMode getSecurityMode(ScanResult scanResult) {
        String capabilities = scanResult.capabilities == null ? "" : scanResult.capabilities;
        if (capabilities.contains("WEP")) {
            return SecurityMode.WEP;
        } else if (capabilities.contains("WPA") || capabilities.contains("PSK") || capabilities.contains("RSN")) {
            return SecurityMode.WPA;
        }
        return SecurityMode.OPEN;
    }

    /** The connected SSID in double quotes, as WifiInfo reports it. */
    public String getCurrentSsid() {
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getSSID();
    }

    /** Starts a scan; WifiStateReceiver reports SCAN_RESULT when it ends. */
    public void scanAround() {
        wifiManager.startScan();
    }

    public List<ScanResult> getWifiScanResult() {
        return wifiManager.getScanResults();
    }

    public boolean isWifiEnabled() {
        return wifiManager.isWifiEnabled();
    }

    /**
     * Joins the scanned network with the password its security needs. The connection is reported
     * by WifiStateReceiver, or here at once when the phone is already on it.
     */
    public void connectWifi(ScanResult scanResult, String pwd, WifiStateListener listener) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = appendSlash(scanResult.SSID);
        switch (getSecurityMode(scanResult)) {
            case OPEN:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            case WEP:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                config.wepKeys[0] = appendSlash(pwd);
                config.wepTxKeyIndex = 0;
                break;
            case WPA:
                config.preSharedKey = appendSlash(pwd);
                break;
        }
        int networkId = wifiManager.addNetwork(config);
        wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        if (config.SSID.equals(getCurrentSsid()) && listener != null) {
            listener.onCurrentState(WifiStateListener.State.CONNECTED);
        }
    }

    public enum SecurityMode {
        OPEN, WEP, WPA
    }
}
