package com.rennemex.app.bean;

/**
 * A food of the standard food library.
 */
public class FoodStoreThirdCategoryBean {

    private int fsId;
    private String fsName;

    public int getFsId() {
        return fsId;
    }

    public String getFsName() {
        return fsName;
    }
}
