package com.rennemex.app.hhd.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;

/**
 * Header of the steps of a recipe in the detail lists (item type 2); subTitle is coloured from its
 * seventh character on.
 */
public class MenuBookStepsItem extends AbstractExpandableItem<Step> implements MultiItemEntity {

    private String title;
    private String subTitle;

    public MenuBookStepsItem(String title, String subTitle) {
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
        return 2;
    }
}
