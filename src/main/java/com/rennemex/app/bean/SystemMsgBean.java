/*
 * A read-only holder for one system message's title, content and creation time as the server sends
 * them.
 */
package com.rennemex.app.bean;

/**
 * A system message (SYSTEMMSG).
 */
public class SystemMsgBean {

    private String title;
    private String content;
    private String createTime;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
