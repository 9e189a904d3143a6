package com.rennemex.app.hhd.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;

/**
 * Header of the foods of a recipe in the detail lists (item type 1); the foods follow it when it is
 * expanded.
 */
public class FoodItem extends AbstractExpandableItem<Food> implements MultiItemEntity {

    private String title;

    public FoodItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
