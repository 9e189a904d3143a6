/*
 * Describes one scanned Wi-Fi network. All four values are set through setters after the empty
 * constructor, and being Serializable it can be put in a Bundle or Intent as an extra.
 */
package com.rennemex.app.bean;

import java.io.Serializable;

/**
 * A Wi-Fi network seen by the phone: name (SSID), cipher type, signal level 0-4 and whether it is on
 * 2.4 GHz.
 */
public class NearWifiBean implements Serializable {

    private String name;
    private String cipherType;
    private int level;
    private boolean is24G;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCipherType() {
        return cipherType;
    }

    public void setCipherType(String cipherType) {
        this.cipherType = cipherType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getIs24G() {
        return is24G;
    }

    public void setIs24G(boolean is24G) {
        this.is24G = is24G;
    }

    /**
     * Lists all four fields for logging.
     */
    @Override
    public String toString() {
        return "NearWifiBean{name=" + name + ", cipherType=" + cipherType + ", level=" + level
                + ", is24G=" + is24G + "}";
    }
}
