/*
 * An expandable header with a title and subtitle whose children are the recipe's comment beans;
 * the item type lets a multi-type adapter pick this header's layout.
 */
package com.rennemex.app.hhd.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.bean.MenuBookCommentsBean;

/**
 * Header of the comments of a recipe in its detail list (item type 3).
 */
public class MenuDetailItem extends AbstractExpandableItem<MenuBookCommentsBean> implements MultiItemEntity {

    private String title;
    private String subTitle;

    public MenuDetailItem(String title, String subTitle) {
        this.title = title;
        this.subTitle = subTitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    @Override
    public int getItemType() {
        // Differs from FoodItem's 1 and MenuBookStepsItem's 2, so each header kind gets its own
        // layout.
        return 3;
    }
}
