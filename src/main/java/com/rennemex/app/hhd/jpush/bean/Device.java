/*
 * Holds a device parsed from push extras and compares it with a locally stored device. isSame
 * matches when name, ssid and deviceIp are all equal. isSameNameAndWifi matches when name and ssid
 * are equal but deviceIp differs, so for any one pair at most one of the two returns true.
 */
package com.rennemex.app.hhd.jpush.bean;

import java.io.Serializable;

/**
 * JPush 中Extras对象解析
 */

public class Device implements Serializable{

    private int id;
    private String name;
    private String ssid;
    private String deviceIp;
    private String phoneIp;
    private String shareTime;  //分享设备时间
    private String type;  //消息类型


    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneIp(String phoneIp) {
        this.phoneIp = phoneIp;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getPhoneIp() {
        return phoneIp;
    }

    public String getShareTime() {
        return shareTime;
    }

    public String getType() {
        return type;
    }

    //和本地的设备去比较
    public boolean isSame(Device bean){

        // A null argument counts as no match instead of throwing.
        if(bean == null){
            return false;
        }

        // This object's fields are the receivers of equals, so the match is case-sensitive: name
        // "lamp" against "Lamp" gives false.
        if(name.equals(bean.getName())&&ssid.equals(bean.getSsid())&&deviceIp.equals(bean.getDeviceIp())){
            return true;
        }
        return false;
    }

    //和本地的设备去比较,名字和wifi相同， 但是设备Ip不同。
    public boolean isSameNameAndWifi(Device bean){

        if(bean == null){
            return false;
        }

        // Example: same name and ssid with different IP strings returns true, while equal IPs
        // return false.
        if((name.equals(bean.getName()))&&(ssid.equals(bean.getSsid())) && (!deviceIp.equals(bean.getDeviceIp()))){
            return true;
        }
        return false;
    }

}
