/*
 * Ingredient record used both as a Serializable payload and as a list row for
 * BaseRecyclerViewAdapterHelper multi-type adapters. It carries a selection flag, an ordering
 * number, an id, a weight and two text fields whose getters and setters both turn null into an
 * empty string.
 */
package com.rennemex.app.hhd.bean.menuu4e0au4f20;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Food implements Serializable, MultiItemEntity {

    /**
     * Fixed at 11 for every instance, Action included, so all foods share one adapter view type;
     * subclasses must override this to get their own layout.
     */
    @Override
    public int getItemType() {
        return 11;
    }

    @Expose(serialize = false, deserialize = false)
    private boolean select;
    public boolean getSelect() {
        return select;
    }
    public void setSelect(boolean select) {
        this.select = select;
    }

    private int serialNumber;
    public int getSerialNumber() {
        return serialNumber;
    }
    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }


    /**
     * name
     */
    private String foodName;
    private int foodId;
    private int foodWeight;
    private String foodProcessMethod;

    /**
     * Gson fills fields by reflection and skips setters, so this check still matters when JSON
     * leaves foodName absent or null.
     */
    public String getFoodName() {
        return foodName == null ? "" : foodName;
    }
    public void setFoodName(String foodName) {
        this.foodName = foodName == null ? "" : foodName;
    }

    public int getFoodId() {
        return foodId;
    }
    public void setFoodId(int foodId) {
        this.foodId = foodId;
    }

    public int getFoodWeight() {
        return foodWeight;
    }
    public void setFoodWeight(int foodWeight) {
        this.foodWeight = foodWeight;
    }

    public String getFoodProcessMethod() {
        return foodProcessMethod == null ? "" : foodProcessMethod;
    }
    public void setFoodProcessMethod(String foodProcessMethod) {
        this.foodProcessMethod = foodProcessMethod == null ? "" : foodProcessMethod;
    }
}
