/*
 * Holds the message part common to share and prompt pushes: a function string, a permission flag,
 * the message text and a time string. JPushExtras, JPushExtrasShare and JpushExtrasPrompt embed
 * it, and ShareDeviceMsg extends it.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 接收分享设备信息
 */

public class ShareMsg implements Serializable {

    @SerializedName("function")
    @Expose
    private String function;  //功能消息
    /**
     * An int, so a missing permission key parses as 0.
     */
    @SerializedName("permission")
    @Expose
    private int permission;  //发送消息中权限标志
    @SerializedName("msg")
    @Expose
    private String msg;   // 消息内容
    /**
     * currentTime is kept as the raw string; nothing here parses it.
     */
    @SerializedName("currentTime")
    @Expose
    private String currentTime;

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public String getFunction() {
        return function;
    }

    public int getPermission() {
        return permission;
    }

    public String getMsg() {
        return msg;
    }

    public String getCurrentTime() {
        return currentTime;
    }
}
