package com.rennemex.app.bean;

/**
 * The number of device shares the user has not accepted yet.
 */
public class NoAcceptNumber {

    private int number;

    public int getNumber() {
        return number;
    }
}
