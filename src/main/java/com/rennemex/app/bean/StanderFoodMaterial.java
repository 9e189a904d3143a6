package com.rennemex.app.bean;

import java.util.List;

/**
 * The "data" of FOOD_CATEGORY: the standard food library's categories.
 */
public class StanderFoodMaterial {

    private List<FoodStoreFirstCategoryBean> towFoodStoreCategorys;

    public List<FoodStoreFirstCategoryBean> getTowFoodStoreCategorys() {
        return towFoodStoreCategorys;
    }
}
