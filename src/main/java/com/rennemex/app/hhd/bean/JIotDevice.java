/*
 * Describes one device and its sharing state: a name, a creation time kept as a string, an integer
 * status, the owner, shared and acceptInvitation integers, and the id, nickname and name of the
 * user it came from. Every field is set and read through plain accessors with no validation or
 * null handling, so the string getters can return null.
 */
package com.rennemex.app.hhd.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JIotDevice implements Serializable {

    /**
     * Gson reads the JSON key deviceId into id even with the blank line below, because the
     * annotation binds to the next declaration; getId and setId still use the name id.
     */
    @SerializedName("deviceId")

    private long id;

    private String deviceName;
    private String createTime;
    private int status;

    private int owner;
    /**
     * fromUserId is an int, while userId and id are longs.
     */
    private int fromUserId;
    private String fromNickname;
    private String fromUserName;

    private int shared;
    private int acceptInvitation;

    private long userId; //设备的所有者id

    public void setAcceptInvitation(int acceptInvitation) {
        this.acceptInvitation = acceptInvitation;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getOwner() {
        return owner;
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public int getAcceptInvitation() {
        return acceptInvitation;
    }

    public int getShared() {
        return shared;
    }

    public long getUserId() {
        return userId;
    }
}
