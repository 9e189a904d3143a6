package com.rennemex.app.bean;

import android.text.TextUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A machine the phone has reached: its name, the Wi-Fi it was on and its IP. Saved in the database
 * (DBHelper) and, as JSON, as the last device (PreferencesHelper.savePmsInfo).
 */
@Table(name = "rennemex_device")
public class DeviceNameAndIPBean {

    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "wifiName")
    private String wifiName;
    @Column(name = "ip")
    private String ip;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /** Same name, Wi-Fi and IP. */
    public boolean isSame(DeviceNameAndIPBean bean) {
        return bean != null && isSameNameAndWifi(bean) && TextUtils.equals(ip, bean.ip);
    }

    /** Same name and Wi-Fi but another IP: the older record is replaced. */
    public boolean isSameNameAndWifiName(DeviceNameAndIPBean bean) {
        return bean != null && isSameNameAndWifi(bean) && !TextUtils.equals(ip, bean.ip);
    }

    private boolean isSameNameAndWifi(DeviceNameAndIPBean bean) {
        return TextUtils.equals(name, bean.name) && TextUtils.equals(wifiName, bean.wifiName);
    }
}
