package com.rennemex.app.bean;

import java.util.List;

/**
 * A step of a recipe in the old detail reply: minute and second are text, foods is
 * "x|name|weight|method;..", foodList the foods as beans and stateFlag the app-edit mark.
 */
public class MenuBookStepsBean {

    private String minute;
    private String second;
    private String describes;
    private String foods;
    private List<FoodWeightBean> foodList;
    private int stateFlag;

    public String getMinute() {
        return minute;
    }

    public String getSecond() {
        return second;
    }

    public String getDescribes() {
        return describes;
    }

    public String getFoods() {
        return foods;
    }

    public List<FoodWeightBean> getFoodList() {
        return foodList;
    }

    public int getStateFlag() {
        return stateFlag;
    }
}
