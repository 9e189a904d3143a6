/*
 * startConnect carries a tip string; the success and failure callbacks take no arguments.
 */
package com.rennemex.app.hhd;

/**
 * 直连过程的回调接口
 */
public interface IDirectConnect {
    void startConnect(String tip);
    void connectSucceed();
    void connectFail();
}
