/*
 * Holds JIotDevice objects read from the JSON key userOwnerDeviceList; it has the same element
 * type as JIotDeviceList, which reads userAllDeviceList instead.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShareDeviceList {

    @SerializedName("userOwnerDeviceList")
    private List<JIotDevice> deviceList;

    public void setDeviceList(List<JIotDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public List<JIotDevice> getDeviceList() {
        return deviceList;
    }
}
