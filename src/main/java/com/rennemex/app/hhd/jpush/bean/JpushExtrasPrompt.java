/*
 * Models a Wi-Fi switch prompt push, whose extras carry a ShareMsg under shareMsg and a Prompt
 * under wifiPrompt. Gson fills both from those keys; either getter returns null when its key is
 * absent.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  接解析极光消息， wifi切换提示极光消息实体类
 */

public class JpushExtrasPrompt implements Serializable{

    @SerializedName("shareMsg")
    @Expose
    private ShareMsg shareMsg;  //极光推送消息
    @SerializedName("wifiPrompt")
    @Expose
    private Prompt wifiPrompt; //极光推送提示信息类

    public void setShareMsg(ShareMsg shareMsg) {
        this.shareMsg = shareMsg;
    }

    public void setWifiPrompt(Prompt wifiPrompt) {
        this.wifiPrompt = wifiPrompt;
    }

    public ShareMsg getShareMsg() {
        return shareMsg;
    }

    public Prompt getWifiPrompt() {
        return wifiPrompt;
    }
}
