// Stand-in for Umeng share (not served by any registry): platform keys. The stand-in contacts no
// platform, so the WeChat id and secret are only kept.
package com.umeng.socialize;

public class PlatformConfig {
    private static String weixinId;
    private static String weixinSecret;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }
}
