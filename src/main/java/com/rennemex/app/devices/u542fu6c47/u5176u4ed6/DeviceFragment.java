/*
 * Exposes a static file-name string and a static boolean flag as shared global state.
 */
package com.rennemex.app.devices.u542fu6c47.u5176u4ed6;

public class DeviceFragment{
    public static String saveFileName;//存储的文件名
    public static boolean fileFlag;
}
