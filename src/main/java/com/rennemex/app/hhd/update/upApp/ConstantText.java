/*
 * Holds shared display strings for the app name, downloading and download-error messages.
 */
package com.rennemex.app.hhd.update.upApp;

public class ConstantText {
    public static String MELIFE = "示例应用";
    public static String DOWNLOADING = "正在下载 ";
    public static String DOWNLOAD_ERROR = "下载出错";
}
