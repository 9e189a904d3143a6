package com.rennemex.app.bean;

/**
 * A recording of a cooking run, named by its file; date and noon are read off the name.
 */
public class LuboBean {

    private String name;
    private String date;
    private String noon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNoon() {
        return noon;
    }

    public void setNoon(String noon) {
        this.noon = noon;
    }
}
