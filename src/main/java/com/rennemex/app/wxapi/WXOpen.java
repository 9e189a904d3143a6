/*
 * Holds the access token and openid from that reply, read only through getters.
 */
package com.rennemex.app.wxapi;

/**
 * Reply of WeChat's oauth2/access_token.
 */
public class WXOpen {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
