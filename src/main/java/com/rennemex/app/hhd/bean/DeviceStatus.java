/*
 * Pairs one JIotDevice with one UserInfoBean in a Serializable holder; both fields start null and
 * change only through their setters, which do no checks.
 */
package com.rennemex.app.hhd.bean;

import com.rennemex.app.bean.UserInfoBean;

import java.io.Serializable;

public class DeviceStatus implements Serializable {

    private JIotDevice device;
    private UserInfoBean user;

    public void setDevice(JIotDevice device) {
        this.device = device;
    }

    public void setUser(UserInfoBean user) {
        this.user = user;
    }

    public UserInfoBean getUser() {
        return user;
    }

    public JIotDevice getDevice() {
        return device;
    }
}
