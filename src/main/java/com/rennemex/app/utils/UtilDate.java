package com.rennemex.app.utils;

import com.rennemex.app.hhd.utils.DataUtil;

/**
 * Time values and the byte payloads the machine is sent with F200 and F000.
 */
public class UtilDate {

    /** F200 payload: [ss, mm, HH, dd, MM, yy - 2000]. */
    public static byte[] getCurrentTime() {
        return DataUtil.getCurrentTime2Bytes();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getOneDayTimeMillis() {
        return 24L * 60 * 60 * 1000;
    }

    /** [ssid length][password length][ssid][password], GB2312. */
    public static byte[] getSsidAndPasswordByByte(String ssid, String password) {
        return DataUtil.ssidAndPassword2Bytes(ssid, password);
    }

    /** The user id as decimal text, NUL-padded to 20 bytes. */
    public static byte[] userIdTo20Byte(int userId) {
        return DataUtil.string2Byte(String.valueOf(userId), 20);
    }

    /** F000 payload: Wi-Fi block, user id block, server address block, back to back. */
    public static byte[] appendWifiAndUserIdAndServerIp(byte[] wifi, byte[] userId, byte[] serverIp) {
        return DataUtil.mergerByte(DataUtil.mergerByte(wifi, userId), serverIp);
    }
}
