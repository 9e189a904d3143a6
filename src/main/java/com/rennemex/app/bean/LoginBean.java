package com.rennemex.app.bean;

/**
 * The "data" of a LOGIN reply.
 */
public class LoginBean {

    private UserInfoBean user;

    public UserInfoBean getUser() {
        return user;
    }
}
