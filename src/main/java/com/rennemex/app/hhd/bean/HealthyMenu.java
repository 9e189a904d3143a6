package com.rennemex.app.hhd.bean;

import java.io.Serializable;

/**
 * A healthy-cooking program; functionCode and subFunctionCode are two hex digits each of the frame
 * that starts it on the machine. imagePath is server-relative.
 */
public class HealthyMenu implements Serializable {

    private String name;
    private String temp;
    private String imagePath;
    private String functionCode;
    private String subFunctionCode;

    public String getName() {
        return name;
    }

    public String getTemp() {
        return temp;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public String getSubFunctionCode() {
        return subFunctionCode;
    }
}
