package com.rennemex.app.hhd.bean;

/**
 * The msg_body of a JIot message: a frame as hex text, its length and the mode.
 */
public class JIotData {

    private String mode;
    private int dataLen;
    private String data;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDataLen(int dataLen) {
        this.dataLen = dataLen;
    }

    public void setData(String data) {
        this.data = data;
    }
}
