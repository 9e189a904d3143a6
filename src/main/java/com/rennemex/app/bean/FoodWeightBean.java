package com.rennemex.app.bean;

import java.io.Serializable;

/**
 * A food with its weight in grams, its number and its treatment (deal), passed between screens.
 */
public class FoodWeightBean implements Serializable {

    private int id;
    private String foodName;
    private int weight;
    private int num;
    private String deal;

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

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getNum() {
        return num;
    }

    public void setDeal(String deal) {
        this.deal = deal;
    }
}
