package com.rennemex.app.devices.esp;

import java.net.InetAddress;

/**
 * One configuration outcome. Check isSuc before using the bssid or address, and isCancelled to see
 * whether this device was set to stop.
 */
public interface IEsptouchResult {

    /**
     * 判断是否配置成功
     *
     * @return true, 配置成功; false, 配置失败
     */
    public boolean isSuc();

    /**
     * 获得当前配置成功的设备/手机的Bssid
     *
     * @return bssid
     */
    public String getBssid();

    /**
     * 获得当前配置成功的设备/手机的InetAddress
     *
     * @return InetAddress
     */
    public InetAddress getInetAddress();

    /**
     * 判断当前配置成功的设备/手机是否被设置为取消执行配置
     *
     * @return true, 取消配置; false, 继续配置
     */
    public boolean isCancelled();
}
