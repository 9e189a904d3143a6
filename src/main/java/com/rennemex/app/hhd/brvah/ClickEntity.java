/*
 * A list row whose view type is whatever int is passed in, stored in the public Type field and
 * returned by getItemType.
 */
package com.rennemex.app.hhd.brvah;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * BaseRecyclerViewAdapterHelper clickEntity
 */

public class ClickEntity implements MultiItemEntity {

    public static final int CLICK_ITEM_VIEW = 1;

    public int Type;

    public ClickEntity(int type) {
        this.Type = type;
    }

    @Override
    public int getItemType() {
        return Type;
    }
}
