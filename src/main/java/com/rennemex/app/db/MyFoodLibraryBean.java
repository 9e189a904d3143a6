/*
 * Maps one food entry of the prep list's ingredient library to the xUtils table
 * rennemex_myfoodlibrary, with a selection flag kept only in memory.
 */
package com.rennemex.app.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description: 备餐单-我的食材库-食材信息
 */
@Table(name = "rennemex_myfoodlibrary")
public class MyFoodLibraryBean {

    /**
     * Column i is the table's primary key, while id is a separate ordinary column, so nothing here
     * makes id unique.
     */
    @Column(name = "i", isId = true)
    private int i;
    @Column(name = "id")
    private int id;
    @Column(name = "foodName")
    public String foodName;
    @Column(name = "deal")
    public String deal;
    private boolean isSelected = false;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public MyFoodLibraryBean() {
    }

    public MyFoodLibraryBean(int id, String foodName) {
        this.id = id;
        this.foodName = foodName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getDeal() {
        return deal;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }
}
