package com.rennemex.app.bean;

import java.util.List;

/**
 * First level of the food library, with its second-level categories; selected marks the row shown
 * in the list and is no part of the reply.
 */
public class FoodStoreFirstCategoryBean {

    private String fcName;
    private List<FoodStoreSecondCategoryBean> secondCategorieList;
    private boolean selected;

    public String getFcName() {
        return fcName;
    }

    public List<FoodStoreSecondCategoryBean> getSecondCategorieList() {
        return secondCategorieList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
