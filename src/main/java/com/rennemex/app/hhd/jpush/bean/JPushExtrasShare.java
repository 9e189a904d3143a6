/*
 * Models a share push whose extras hold three objects under the keys shareDevice, shareMsg and
 * shareUser, which Gson parses into DeviceOnline, ShareMsg and User. Each getter returns what was
 * parsed, or null when its key was missing, so callers check each part on its own.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  极光推送分享消息实体类
 */

public class JPushExtrasShare implements Serializable{

    @SerializedName("shareDevice")
    @Expose
    private DeviceOnline shareDevice; //极光推送设备信息
    @SerializedName("shareMsg")
    @Expose
    private ShareMsg shareMsg;  //极光推送设备分享信息
    @SerializedName("shareUser")
    @Expose
    private User shareUser;  //极光推送用户信息


    public void setShareDevice(DeviceOnline shareDevice) {
        this.shareDevice = shareDevice;
    }

    public void setShareMsg(ShareMsg shareMsg) {
        this.shareMsg = shareMsg;
    }

    public void setShareUser(User shareUser) {
        this.shareUser = shareUser;
    }

    public ShareMsg getShareMsg() {
        return shareMsg;
    }

    public User getShareUser() {
        return shareUser;
    }

    public DeviceOnline getShareDevice() {
        return shareDevice;
    }
}
