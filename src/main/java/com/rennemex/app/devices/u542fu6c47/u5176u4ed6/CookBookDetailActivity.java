/*
 * Holds a static boolean and two static path strings as app-wide mutable state, with no instance
 * data.
 */
package com.rennemex.app.devices.u542fu6c47.u5176u4ed6;

/**
 * 菜谱详情
 */
public class CookBookDetailActivity {
    public static boolean stat;
    public static String filePath;
    public static String newFilePath;
}
