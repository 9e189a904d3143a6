/*
 * Parses the same three extras keys as JPushExtrasShare, but maps shareDevice to Device and
 * shareMsg to the nested MSG type, which holds only a permission int. The User type is shared with
 * the other beans.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * JPush 中Extras对象解析
 */

public class Jpush implements Serializable{

    @SerializedName("shareDevice")
    private Device shareDevice;
    @SerializedName("shareMsg")
    private MSG shareMsg;
    @SerializedName("shareUser")
    private User shareUser;


    public void setShareDevice(Device shareDevice) {
        this.shareDevice = shareDevice;
    }

    public void setShareMsg(MSG shareMsg) {
        this.shareMsg = shareMsg;
    }

    public void setShareUser(User shareUser) {
        this.shareUser = shareUser;
    }

    public User getShareUser() {
        return shareUser;
    }

    public Device getShareDevice() {
        return shareDevice;
    }

    public MSG getShareMsg() {
        return shareMsg;
    }

    /**
     * 分享消息
     */
     public class MSG {

        /**
         * Read from the permission key inside shareMsg; a missing key leaves 0.
         */
        @SerializedName("permission")
        private int permission;

    }



}
