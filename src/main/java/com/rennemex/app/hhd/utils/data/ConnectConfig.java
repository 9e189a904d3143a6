/*
 * Holds the phone IP statically so Encoder can take its frame address byte from the last octet.
 */
package com.rennemex.app.hhd.utils.data;

/**
 * 连接配置
 *
 */
public class ConnectConfig {

    public ConnectConfig() {

    }

    /**
     * 手机IP
     */
    public static String phoneIp;
}
