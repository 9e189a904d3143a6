package com.rennemex.app.hhd.bean;

/**
 * Reply of the JIot API to a sent message.
 */
public class JIotMsgRespond {

    private String msgid;

    public String getMsgid() {
        return msgid;
    }
}
