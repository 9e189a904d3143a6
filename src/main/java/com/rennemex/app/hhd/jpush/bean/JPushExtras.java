/*
 * Wraps the shareMsg object of push extras so Gson can parse a payload that carries only a
 * ShareMsg; the getter gives null when that key is absent.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享或者接收分享设备的消息
 *
 */
public class JPushExtras implements Serializable{

    @SerializedName("shareMsg")
    @Expose
    private ShareMsg shareMsg;

    public void setShareMsg(ShareMsg shareMsg) {
        this.shareMsg = shareMsg;
    }

    public ShareMsg getShareMsg() {
        return shareMsg;
    }
}
