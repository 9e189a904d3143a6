/*
 * A read-only wrapper whose single list holds the categories of that reply.
 */
package com.rennemex.app.bean;

import java.util.List;

/**
 * The "data" of FOOD_TASTE_CATEGORY.
 */
public class MenuCategorysBean {

    private List<CookBookCategoryBean> menuCategorys;

    public List<CookBookCategoryBean> getMenuCategorys() {
        return menuCategorys;
    }
}
