/*
 * Lists Food entries in the item_add_food row under FoodOrStepAdapter.TYPE_FOOD, so it shares that
 * adapter's view-type id. Each row shows the food name, and iv_c reports both clicks and
 * long-clicks to the listeners set on the adapter.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.R;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;

import java.util.List;

public class AddFoodAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public AddFoodAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(FoodOrStepAdapter.TYPE_FOOD, R.layout.item_add_food);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case FoodOrStepAdapter.TYPE_FOOD:
                // The cast depends on every TYPE_FOOD item being a Food; items of any other view
                // type fall to default and stay unbound.
                Food food = (Food) item;
                holder.setText(R.id.tv_food, food.getFoodName());
                //添加点击和长按Item
                holder.addOnClickListener(R.id.iv_c).addOnLongClickListener(R.id.iv_c);
                break;
            default:
                break;
        }
    }
}
