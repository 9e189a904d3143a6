// Stand-in for BaseRecyclerViewAdapterHelper 2.x: an item whose sub items the adapter inserts
// right after it when it is expanded (BaseQuickAdapter.expandAll).
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth of the item; AbstractExpandableItem answers 0. */
    int getLevel();
}
