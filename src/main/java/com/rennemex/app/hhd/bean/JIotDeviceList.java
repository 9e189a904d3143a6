/*
 * Holds the JIotDevice list that Gson fills from the JSON key userAllDeviceList; getDeviceList
 * returns null until the list is set.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JIotDeviceList {

    @SerializedName("userAllDeviceList")
    private List<JIotDevice> deviceList;

    public void setDeviceList(List<JIotDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<JIotDevice> getDeviceList() {
        return deviceList;
    }
}
