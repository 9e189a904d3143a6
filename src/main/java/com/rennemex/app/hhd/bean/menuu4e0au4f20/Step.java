/*
 * One recipe step, used as a list row with item type 21. It holds a time, a description, the foods
 * used in that step, and an ordering number and data size.
 */
package com.rennemex.app.hhd.bean.menuu4e0au4f20;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class Step implements Serializable, MultiItemEntity {

    private int time;
    /**
     * describes starts as a fixed Chinese text rather than null, so getDescribes returns that text
     * until setDescribes replaces it.
     */
    private String describes = "事件提示汉字";
    private List<Food> foods;
    /**
     * These two fields are public and also have setters, so code can change them either way.
     */
    public int serialNumber;
    public int dataSize;

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setDescribes(String describes) {
        this.describes = describes;
    }

    public void setFoods(List<Food> foods) {
        this.foods = foods;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return 21;
    }

    public int getTime() {
        return time;
    }

    public String getDescribes() {
        return describes;
    }

    public List<Food> getFoods() {
        return foods;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getDataSize() {
        return dataSize;
    }
}
