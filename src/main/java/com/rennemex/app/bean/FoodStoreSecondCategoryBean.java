package com.rennemex.app.bean;

/**
 * Second level of the food library; its id asks FOOD_CATEGORY_ID for the foods.
 */
public class FoodStoreSecondCategoryBean {

    private int scId;
    private String scName;

    public int getScId() {
        return scId;
    }

    public String getScName() {
        return scName;
    }
}
