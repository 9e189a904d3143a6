/*
 * Holds the wifiPrompt part of a prompt push: the Wi-Fi name and the prompt time, both kept as
 * strings exactly as Gson reads them from the wifiName and iralarmTime keys.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  极光推送提示消息解析实体类
 */

public class Prompt implements Serializable{

    @SerializedName("wifiName")
    @Expose
    private String wifiName;  //wifi名字
    @SerializedName("iralarmTime")
    @Expose
    private String iralarmTime;  //提示时间


    public void setIralarmTime(String iralarmTime) {
        this.iralarmTime = iralarmTime;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getIralarmTime() {
        return iralarmTime;
    }
}
