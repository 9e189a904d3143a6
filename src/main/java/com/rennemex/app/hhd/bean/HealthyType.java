package com.rennemex.app.hhd.bean;

import java.io.Serializable;

/**
 * A kind of healthy cooking; its id asks HEALTHY_COOK for the programs. imagePath is server-relative.
 */
public class HealthyType implements Serializable {

    private int id;
    private String name;
    private String temp;
    private String imagePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTemp() {
        return temp;
    }

    public String getImagePath() {
        return imagePath;
    }
}
