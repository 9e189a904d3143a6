/*
 * Carries one message: a sequence number, a device name, a message body and a ttl value.
 */
package com.rennemex.app.hhd.bean;

public class JIotMsg {

    private int seq_no;
    private String device_name;
    private String msg_body;
    private long ttl;

    public int getSeq_no() {
        return seq_no;
    }

    public void setSeq_no(int seq_no) {
        this.seq_no = seq_no;
    }

    /**
     * A null field reads as an empty string here and in getMsg_body, which covers fields never
     * set; the setters likewise store an empty string in place of null.
     */
    public String getDevice_name() {
        return device_name == null ? "" : device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name == null ? "" : device_name;
    }

    public String getMsg_body() {
        return msg_body == null ? "" : msg_body;
    }

    public void setMsg_body(String msg_body) {
        this.msg_body = msg_body == null ? "" : msg_body;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }
}
