/*
 * Binds a selectable food list for one step. Each row shows a food name and a selection mark that
 * follows the bean's select flag, and row taps go to the adapter's item-child click listener.
 */
package com.rennemex.app.hhd.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;

import java.util.List;

public class StepFoodAdapter extends BaseQuickAdapter<Food, BaseViewHolder> {


    public StepFoodAdapter(List<Food> data) {
        super(R.layout.item_step_food, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Food item) {
        helper.setText(R.id.tv_food, item.getFoodName());
        // The mark is shown or hidden in both cases, so recycled rows do not keep a stale mark.
        if (item.getSelect()) {
            helper.setVisible(R.id.tv_select, true);
        } else {
            helper.setVisible(R.id.tv_select, false);
        }
        helper.addOnClickListener(R.id.cv_step_food);
    }
}
