package com.rennemex.app.hhd.jpush.bean;

import java.io.Serializable;

/**
 * The user who shares a device, as a push message carries it.
 */
public class User implements Serializable {

    private long id;
    private String userName;
    private String nickName;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }
}
