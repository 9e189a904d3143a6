/*
 * Static Wi-Fi helpers built on the Android WifiManager and ConnectivityManager. Each method looks
 * up the system service again from the passed Context, so the class keeps no connection state of
 * its own. They filter scan results down to open networks whose SSID starts with "MYL_", sort scan
 * results by signal, classify frequency bands and map RSSI to display levels. They also build
 * open-network configurations and enable them: createWifiConfiguration removes any saved network
 * with the same SSID, and connectWifi(context, ssid, ...) then adds and enables the new one.
 * getLocalIP is the only method that writes shared state, storing the local address, a port and a
 * broadcast address in ConfigDevice static fields.
 */
package com.rennemex.app.utils.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilAbStr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class UtilWifi {
	
	/**
	 * Lower RSSI bound in dBm for calculateSignalLevel: any reading at or below this maps to level
	 * 0.
	 */
	private static final int MIN_RSSI = -100;
	/**
	 * Upper RSSI bound in dBm: any reading at or above this maps to the top level, numLevels - 1.
	 */
	private static final int MAX_RSSI = -55;
	
	private static MyLogger HHDLog = MyLogger.HHDLog();
	
	/**
	 * Builds a new list in input order, keeping each result that is both an open network and has
	 * the "MYL_" SSID prefix; the input list is left as it is, and empty input gives an empty
	 * list.
	 */
	public static List<ScanResult> getNearDevice(List<ScanResult> scanResults){
		List<ScanResult> nearDevice = new ArrayList<ScanResult>();
		for(int i = 0; i < scanResults.size(); i++){
			ScanResult scanResult = scanResults.get(i);
			
			if(WifiController.SecurityMode.OPEN == WifiController.getSecurityMode(scanResult) 
					&& isMYLDevice(scanResult)){
				nearDevice.add(scanResult);
			}
		}
		return nearDevice;
	}

	/**
	 * 判断连接的WiFi是否已经存在列表里，如果存在返回它的WifiConfiguration,
	 * 如果不存返回null,<strong>用来做提交前的判断</strong>
	 * 
	 * @param SSID
	 * @return
	 */
	private static WifiConfiguration isExsits(Context context, String SSID) {
		// Saved configurations store the SSID wrapped in double quotes, so the argument is wrapped
		// the same way before comparing, and the first match is returned.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiConfiguration tempConfiguration;

		List<WifiConfiguration> existingConfigs = mWifiManager
				.getConfiguredNetworks();
		// A null list from getConfiguredNetworks is treated the same as no match.
		if (existingConfigs == null) {
			return null;
		}
		for (Iterator<WifiConfiguration> iterator = existingConfigs.iterator(); iterator
				.hasNext();) {
			tempConfiguration = iterator.next();
			if (tempConfiguration.SSID.equals("\"" + SSID + "\"")) {
				return tempConfiguration;
			}
		}
		return null;
	}

	/**
	 * 判断是否Enable
	 * @param context
	 * @return
	 */
	public static boolean isEnable(Context context){
		// Only WIFI_STATE_ENABLED counts, so the enabling and disabling transition states both
		// return false.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		return (mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}
	
	/**
	 * 已经被弃用，查询当前网络连接是否可用
	 * 
	 * @return
	 */
	@Deprecated
	public static boolean isWifiContected(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A device without a Wi-Fi network entry gets null here, which yields false.
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (info != null && info.isConnected());
	}

	/**
	 * 查询当前的Wifi连接是否可用
	 * @param context
	 * @return
	 */
	public static boolean isWifiConnected(Context context) {
		
		// Null network info, meaning no Wi-Fi network type, is reported as not connected.
		NetworkInfo mWiFiNetworkInfo = getWifiNetworkInfo(context);
		if (mWiFiNetworkInfo != null){
			return  mWiFiNetworkInfo.isConnected();
		}

		return false;
	}
	
	/**
	 * 是否为MYL设备热点
	 * @param scanResult
	 * @return
	 */
	public static boolean isMYLDevice(ScanResult scanResult) {
		
		// Case-sensitive prefix test on the raw SSID.
		return scanResult.SSID.startsWith("MYL_");
	}
	
	/**
	 * 是否为5G Wifi
	 * @param scanResult
	 * @return
	 */
	public static boolean is5G(ScanResult scanResult){
		// Tests the first decimal digit of the frequency in MHz: 5180 gives "5180" and so true,
		// while 2437 gives false.
		return (String.valueOf(scanResult.frequency).startsWith("5"));
	}
	
	/**
	 * 是否为5G Wifi
	 * @param context
	 * @return
	 */
	public static boolean is5G(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		
		// getSSID returns the name in double quotes; a length of 2 or less (an empty or
		// quotes-only value) cannot hold a name, so it returns false.
		String tempSsidString = wifiInfo.getSSID();
		if(tempSsidString == null || tempSsidString.length() <= 2){
			return false;
		}
		// Drops the first and last characters, so "\"Home\"" becomes "Home".
		String tempSsid = tempSsidString.substring(1,tempSsidString.length()-1);
		// Returns true if any scan result with the same SSID sits on a frequency starting with 5,
		// using the last scan the system holds.
		List<ScanResult> scanResults = wifiManager.getScanResults();
		for(ScanResult scanResult: scanResults){
			if(scanResult.SSID.equals(tempSsid) && (String.valueOf(scanResult.frequency).startsWith("5"))){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 是否为24G Wifi
	 * @return
	 */
	public static boolean is24G(Context context){
		// WifiInfo.getFrequency only exists from API 21, so older devices are reported as 2.4 GHz
		// without a check.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			return true;
		}
		
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		return is24GHz(wifiInfo.getFrequency());
	}
	
	/**
	 * 是否为2.4GHz
	 */
	public static boolean is24GHz(int freq){		
		// Exclusive bounds: the 2.4 GHz channel range 2412 to 2484 passes, while 2400 and 2500
		// themselves fail.
		return (freq > 2400 && freq < 2500);
	}
	
	/**
	 * 新建指定SSID的开放网络配置并连接
	 * 
	 * @param ssid
	 *            要连接的网络SSID
	 */
	public static boolean connectWifi(Context context, String ssid, Boolean disableOthers) {

		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Any saved network with this SSID is removed inside createWifiConfiguration before the
		// new one is added.
		WifiConfiguration config = createWifiConfiguration(context, ssid);
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		// addNetwork returns the new network id, or -1 if the system rejects the configuration.
		int netID = mWifiManager.addNetwork(config);
		// disableOthers is unboxed here, so passing null throws NullPointerException.
		return mWifiManager.enableNetwork(netID, disableOthers);
	}

	/** 
	 * Calculates the level of the signal. This should be used any time a
	 * signal is being shown.
	 * 
	 * @param rssi
	 *            The power of the signal measured in RSSI.
	 * @param numLevels
	 *            The number of levels to consider in the calculated level.
	 * @return A level of the signal, given in the range of 0 to numLevels-1
	 *         (both inclusive).
	 */

	public static int calculateSignalLevel(int rssi, int numLevels) {
		// Worked example with numLevels 5: rssi -70 gives (30 * 4) / 45 = 2.67, which truncates to
		// 2; -56 still gives only 3, so the top level needs -55 or better.
		if (rssi <= MIN_RSSI) {
			return 0;
		} else if (rssi >= MAX_RSSI) {
			return numLevels - 1;
		} else {
			float inputRange = (MAX_RSSI - MIN_RSSI);
			float outputRange = (numLevels - 1);
			return (int) ((float) (rssi - MIN_RSSI) * outputRange / inputRange);
		}
	}
	
	/**
	 * 根据信号等级排序
	 * @param target
	 */
	public static void sortWifiLevel(List<ScanResult> target) {
		Collections.sort(target, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult lhs, ScanResult rhs) {
				// Sorts the list in place with the strongest signal first; dBm levels are small,
				// so the subtraction cannot overflow.
				return rhs.level - lhs.level;
			}
		});
	}
	
	
	/**
	 * 获取本地WLAN的IP信息
	 * 
	 * @return 有网络时为true，无网络时为false
	 */
	@SuppressWarnings("deprecation")
	public static boolean getLocalIP(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// If Wi-Fi is off, it returns without touching ConfigDevice.
		if (!mWifiManager.isWifiEnabled()) {
			return false;
		}
		int IP;
		// 获取网络状态信息
		WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
		// 获取ip
		IP = mWifiInfo.getIpAddress();
		// An address of 0 means no address is assigned yet, so ConfigDevice keeps its previous
		// values.
		if (IP == 0) {
			return false;
		}
		/*Update IP and Port*/
		ConfigDevice.LOCAL_IP =UtilAbStr.getIp(IP);
		// The port stored here is derived from the same integer address through
		// UtilAbStr.getIpEndByte.
		ConfigDevice.clientPort =UtilAbStr.getIpEndByte(IP);
		/*Update broadcast ip*/
		ConfigDevice.BROADCAST_IP = ConfigDevice.LOCAL_IP.substring(0,
				ConfigDevice.LOCAL_IP.lastIndexOf('.') + 1) + "255";

		return true;
	}
	
	
	
	/**
	 * 提示用户打开Wifi设置界面
	 */
	public static void openWifiSetting(Context context) {
		// Opens the system Wi-Fi settings screen by its action string.
		Intent intern = new Intent("android.settings.WIFI_SETTINGS");
		context.startActivity(intern);
	}
	
	/**
	 * 尝试打开Wifi
	 * @return 返回之前的状态
	 */
	public static boolean openWifi(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		
		// The value returned is the state before the call, not whether enabling succeeded; the
		// result of setWifiEnabled is ignored.
		boolean result = mWifiManager.isWifiEnabled();
		if (!result) {
			mWifiManager.setWifiEnabled(true);
		}
		return result;
	}
	

	/**
	 * 获取WiFi连接信息
	 * @return
	 */
	public static WifiInfo getWifiInfo(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getConnectionInfo();
	}
	
	/**
	 * 触发Wifi扫描事件
	 */
	public static void startScan(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		mWifiManager.startScan();
	}
	
	/**
	 * 连接上指定的WiFiConfiguration
	 * @param wifiConfig
	 * @param disableOthers
	 * @return
	 */
	public static boolean connectWifi(Context context, WifiConfiguration wifiConfig, Boolean disableOthers) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The configuration must already be known to the system, since only its networkId is
		// passed to enableNetwork.
		return mWifiManager.enableNetwork(wifiConfig.networkId, disableOthers);
	}
	
	/**
	 * 获取Wifi状态
	 * @return
	 */
	public static int getWifiStatus(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// Returns one of the WifiManager.WIFI_STATE_* constants.
		return mWifiManager.getWifiState();
	}
	
	/**
	 * 获取Wifi列表
	 * @return
	 */
	public static List<ScanResult> getWifiList(Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getScanResults();
	}
	
	/**
	 * 获取配置好网络
	 * @return
	 */
	public static List<WifiConfiguration> getWifiConfigurationList(
			Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		return mWifiManager.getConfiguredNetworks();
	}
	
	/**
	 * 新建一个开放WiFi配置；若系统中已存在相同SSID的配置，先将其删除。
	 * 返回的配置尚未添加到系统。
	 * 
	 * @param SSID
	 */
	public static WifiConfiguration createWifiConfiguration(Context context, String SSID) {
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The allowed-option bit sets are cleared, and the SSID is quoted the way saved
		// configurations store it.
		WifiConfiguration config = new WifiConfiguration();
		config.allowedAuthAlgorithms.clear();
		config.allowedGroupCiphers.clear();
		config.allowedKeyManagement.clear();
		config.allowedPairwiseCiphers.clear();
		config.allowedProtocols.clear();
		config.SSID = "\"" + SSID + "\"";

		// Removing a saved network with the same SSID happens here, even if the caller never adds
		// the returned configuration.
		WifiConfiguration tempConfig = isExsits(context, SSID);
		if (tempConfig != null) {
			mWifiManager.removeNetwork(tempConfig.networkId);
		}
		// An empty key management set plus NONE makes this an open network with no password.
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

		return config;
	}

	/**
     * Get the SSID with which you are now connecting
     * @param context The current context.
     * @return SSID of the current WifiInfo
     */
    public static String getConnectedSsid(Context context) {
        // A null context returns null instead of failing on the service lookup.
        if(context == null) return null;
        
        WifiInfo mWifiInfo = getConnectionInfo(context);
        if (mWifiInfo != null && isWifiConnected(context)) {
            // Strips the surrounding quotes when both are present, so "\"MYL_01\"" gives "MYL_01";
            // an unquoted value is returned unchanged.
            int len = mWifiInfo.getSSID().length();
            if (mWifiInfo.getSSID().startsWith("\"") && mWifiInfo.getSSID().endsWith("\"")){
                return mWifiInfo.getSSID().substring(1, len-1);
            }
            else{
                return mWifiInfo.getSSID();
            }
        }
        
        return null;
    }

    /**
     * Get the BSSID with which you are now connecting
     * @param context The current context.
     * @return BSSID of the current WifiInfo
     */
    public static String getConnectedBssid(Context context) {
        String ssid = null;
        // Returns null unless Wi-Fi is connected, otherwise the access point's BSSID.
        WifiInfo mWifiInfo = getConnectionInfo(context);
        if (mWifiInfo != null && isWifiConnected(context)) {
            ssid = mWifiInfo.getBSSID();
        }
        return ssid;
    }

	private static WifiInfo getConnectionInfo(Context context) {
		// Shared lookup for getConnectedSsid and getConnectedBssid.
		WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return mWifiManager.getConnectionInfo();
	}

    private static NetworkInfo getWifiNetworkInfo(Context context) {
        // Backs both isWifiConnected and the null handling that follows it.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }

}
