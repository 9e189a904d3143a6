package com.rennemex.app.bean;

import java.util.List;

/**
 * The "data" of FOOD_CATEGORY_ID: the foods of one second-level category.
 */
public class StanderFoodMaterialDetail {

    private List<FoodStoreThirdCategoryBean> foodStores;

    public List<FoodStoreThirdCategoryBean> getFoodStores() {
        return foodStores;
    }
}
