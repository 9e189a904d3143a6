package com.rennemex.app.bean;

import com.google.gson.annotations.SerializedName;
import com.rennemex.app.hhd.bean.JIotDevice;

import java.util.List;

/**
 * The devices others have shared with the user (ALL_ACCEPT_DEVICES); Gson fills the list from the
 * JSON key userAcceptDeviceList, named like its siblings in JIotDeviceList and ShareDeviceList.
 */
public class AcceptList {


    @SerializedName("userAcceptDeviceList")
    private List<JIotDevice> deviceList;

    public List<JIotDevice> getDeviceList() {
        return deviceList;
    }
}
