// Stand-in for Umeng share (not served by any registry): the SDK's debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
