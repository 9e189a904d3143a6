/*
 * Models a property response: SDK and app version strings, the latest desired and reported
 * timestamps and version numbers, and a list of per-property entries. Each Properties entry pairs
 * a desired value with a reported value, and each value has its own timestamp. The string
 * accessors turn null into an empty string, and getProperties turns a null list into an empty one,
 * so no getter here returns null.
 */
package com.rennemex.app.hhd.bean;

import java.util.ArrayList;
import java.util.List;

public class JIotPropertyRespond {

    private String sdk_ver;
    private String app_ver;
    private long last_desired_stime; //最近更新属性值的时间戳(秒)
    private long last_reported_stime; //最近状态上报时间戳(秒)
    private int last_desired_version; //当前期望属性值版本(期望属性版本号):
    private int last_reported_version; //当前状态属性值版本(状态上报版本号)
    private List<Properties> properties;

    /**
     * The empty list returned for null is new on each call and is not stored, so adding to it
     * leaves properties null.
     */
    public List<Properties> getProperties() {
        return properties == null ? new ArrayList<>() : properties;
    }

    public void setProperties(List<Properties> properties) {
        this.properties = properties;
    }

    public String getSdk_ver() {
        return sdk_ver == null ? "" : sdk_ver;
    }

    public void setSdk_ver(String sdk_ver) {
        this.sdk_ver = sdk_ver == null ? "" : sdk_ver;
    }

    public String getApp_ver() {
        return app_ver == null ? "" : app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver == null ? "" : app_ver;
    }

    public long getLast_desired_stime() {
        return last_desired_stime;
    }

    public void setLast_desired_stime(long last_desired_stime) {
        this.last_desired_stime = last_desired_stime;
    }

    public long getLast_reported_stime() {
        return last_reported_stime;
    }

    public void setLast_reported_stime(long last_reported_stime) {
        this.last_reported_stime = last_reported_stime;
    }

    public int getLast_desired_version() {
        return last_desired_version;
    }

    public void setLast_desired_version(int last_desired_version) {
        this.last_desired_version = last_desired_version;
    }

    public int getLast_reported_version() {
        return last_reported_version;
    }

    public void setLast_reported_version(int last_reported_version) {
        this.last_reported_version = last_reported_version;
    }

    /**
     * Non-static inner class, so building an entry in code needs a JIotPropertyRespond instance;
     * values are held as strings whatever the property's type.
     */
    public class Properties {

        private String name;
        private String desired_value;
        /**
         * desired_stime and reported_stime are longs, like the response-level timestamps.
         */
        private long desired_stime;
        private String reported_value;
        private long reported_stime;

        public String getName() {
            return name == null ? "" : name;
        }

        /**
         * As in the outer class, a null name is stored as an empty string.
         */
        public void setName(String name) {
            this.name = name == null ? "" : name;
        }

        public String getDesired_value() {
            return desired_value == null ? "" : desired_value;
        }

        public void setDesired_value(String desired_value) {
            this.desired_value = desired_value == null ? "" : desired_value;
        }

        public long getDesired_stime() {
            return desired_stime;
        }

        public void setDesired_stime(long desired_stime) {
            this.desired_stime = desired_stime;
        }

        public String getReported_value() {
            return reported_value == null ? "" : reported_value;
        }

        public void setReported_value(String reported_value) {
            this.reported_value = reported_value == null ? "" : reported_value;
        }

        public long getReported_stime() {
            return reported_stime;
        }

        public void setReported_stime(long reported_stime) {
            this.reported_stime = reported_stime;
        }
    }
}
