/*
 * Carries the state of a shared, online device as read from push JSON: ids, names, its Wi-Fi,
 * relay and connection status, a control command and a creation time. Gson maps each field by the
 * key in its SerializedName. The Expose marks take effect only when the Gson instance is built to
 * exclude fields without them.
 */
package com.rennemex.app.hhd.jpush.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  极光推送设备分享在线控制设备信息类
 */

public class DeviceOnline implements Serializable{

    /**
     * id and userId are long, so JSON numbers beyond int range still fit.
     */
    @SerializedName("id") @Expose private long id;
    @SerializedName("userId") @Expose private long userId;
    @SerializedName("deviceNickName") @Expose private String deviceNickName;
    @SerializedName("deviceName") @Expose private String deviceName;
    @SerializedName("wifiName") @Expose private String wifiName;
    /**
     * relayStatus, connectionStatus and controlCommand are plain ints, so a key missing from the
     * JSON leaves 0, which cannot be told apart from a sent 0.
     */
    @SerializedName("relayStatus") @Expose private int relayStatus;
    @SerializedName("connectionStatus") @Expose private int connectionStatus;
    @SerializedName("controlCommand") @Expose private int controlCommand;
    /**
     * createTime stays the string as received; nothing here parses it.
     */
    @SerializedName("createTime") @Expose private String createTime;

    public void setConnectionStatus(int connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setControlCommand(int controlCommand) {
        this.controlCommand = controlCommand;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setRelayStatus(int relayStatus) {
        this.relayStatus = relayStatus;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public int getRelayStatus() {
        return relayStatus;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public int getControlCommand() {
        return controlCommand;
    }

    public String getCreateTime() {
        return createTime;
    }
}
