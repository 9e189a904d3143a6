package com.rennemex.app.hhd.utils.data;

/**
 * One command for Encoder.decode: a 2-byte function code and its data (a Map for F0 00).
 */
public class FrameData {

    private byte[] functionCode;
    private Object data;

    public FrameData(byte[] functionCode, Object data) {
        this.functionCode = functionCode;
        this.data = data;
    }

    public byte[] getFunctionCode() {
        return functionCode;
    }

    public Object getData() {
        return data;
    }
}
