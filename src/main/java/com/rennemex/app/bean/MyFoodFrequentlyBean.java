package com.rennemex.app.bean;

import com.rennemex.app.db.MyFoodLibraryBean;

/**
 * A food of the fixed frequently-used list: a MyFoodLibraryBean made in one call, never stored.
 */
public class MyFoodFrequentlyBean extends MyFoodLibraryBean {

    public MyFoodFrequentlyBean(String foodName, int id, String deal, boolean selected) {
        super(id, foodName);
        setDeal(deal);
        setSelected(selected);
    }
}
