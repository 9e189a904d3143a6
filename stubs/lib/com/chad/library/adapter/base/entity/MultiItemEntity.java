// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a list item that
// names its own view type, which BaseMultiItemQuickAdapter maps to a layout.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
