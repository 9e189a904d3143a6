package com.rennemex.app.bean;

/**
 * A device of the user (URL_MY_DEVICES); number is the device's serial number.
 */
public class MyDeviceBean {

    private String id;
    private String number;

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }
}
