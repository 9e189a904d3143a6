/*
 * Lists string keys, most of them names for stored values; UtilDevice_ reads UID through
 * PreferencesHelper.find with a default of 0.
 */
package com.rennemex.app.config;

public class Key {
    public final static String ICON = "icon";
    public final static String NICKNAME = "nickname";
    public final static String JIOT_DEVICE_NAME = "jiot_device_name";                           // 厨电名称
    public final static String JIOT_DEVICE_STATUS = "jiot_device_status";                       // 厨电在线状态

    public final static String UP_DEVICE_FIRMWARE = "up_device_firmware";                       // 固件升级信息
    /**
     * When no UID has been stored, the default 0 passed by UtilDevice_ is what gets sent to the
     * server.
     */
    public final static String UID = "uid";

    public final static String TOKEN = "token";
    public final static String ACCOUNT = "account";
    public final static String VERSIONCODE = "versioncode";
    public final static String PMS_IP = "pms_ip";
    public final static String PMS_NAME = "pms_name";
    public final static String PWD = "pwd";
    public final static String PMS_WIFI_NAME = "pms_wifi_name";
    public final static String ACTION_PMS_STATUS = "action_pms_status";
    public final static String ACCEPT_AGREEMENT = "accept_agreement";
}
