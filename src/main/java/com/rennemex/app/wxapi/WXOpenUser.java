package com.rennemex.app.wxapi;

/**
 * Reply of WeChat's sns/userinfo; it is only logged.
 */
public class WXOpenUser {
}
