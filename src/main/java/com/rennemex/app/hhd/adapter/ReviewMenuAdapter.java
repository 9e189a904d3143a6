/*
 * Binds a read-only review list of a recipe built from four row kinds: ingredient and step section
 * headers, ingredient rows and cooking step rows. The constructor maps each type code to a layout.
 * convert switches on the holder's view type to cast and fill the item, so each item's class must
 * match the code it reports. The binding mirrors the matching rows of MenuDetailAdapter, without
 * the clickable detail header and the comment rows.
 */
package com.rennemex.app.hhd.adapter;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.R;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.utils.SizeUtils;
import com.rennemex.app.utils.MyLogger;

import java.util.List;

public class ReviewMenuAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private MyLogger hhdLog = MyLogger.HHDLog();

    public ReviewMenuAdapter(List<MultiItemEntity> data) {
        super(data);
        // Types 1 and 2 share one header layout; convert hides the subtitle for type 1 and colors
        // part of it for type 2.
        addItemType(1, R.layout.item_food_or_timenode);
        addItemType(2, R.layout.item_food_or_timenode);
        addItemType(11, R.layout.item_food);
        addItemType(21, R.layout.item_step);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 11:
                final Food food = (Food) item;
                helper.setText(R.id.tv_food, food.getFoodName());
                // The weight gets a gram suffix, so 250 shows as 250g.
                helper.setText(R.id.tv_weight, String.valueOf(food.getFoodWeight() + "g"));
                helper.setText(R.id.tv_add, food.getFoodProcessMethod());
                break;
            case 21:
                final Step node = (Step) item;
                // The step number comes from the bean's zero-based serial number, not from the
                // list position, so serial 0 shows as 步骤1.
                helper.setText(R.id.tv_order, String.valueOf("步骤" + (node.getSerialNumber() + 1)));
                // Logs the holder's several position values side by side for comparison only;
                // nothing shown depends on it.
                hhdLog.d("查看下标啦="+helper.getAdapterPosition()+"，"+helper.getOldPosition()+"，"+helper.getLayoutPosition()+"，"+helper.getPosition());
                try {
                    ImageView iv_index = helper.getView(R.id.iv_index);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_index.getLayoutParams();
                    // Both margins are written in every branch because recycled holders keep
                    // earlier margins. The first step gets 22dp above, the last step 22dp below
                    // and the others none, and a lone step takes the first-step branch.
                    if (node.getSerialNumber() == 0) {
                        layoutParams.topMargin = (SizeUtils.dp2px(22));
                        layoutParams.bottomMargin = 0;
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao_1);
                    } else if (node.getSerialNumber() == node.getDataSize() - 1) {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = (SizeUtils.dp2px(22));
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao_2);
                    } else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao__);
                    }
                } catch (Exception e) {
                    // A failure while styling the connector is only logged, and binding goes on
                    // with the food list and time.
                    hhdLog.e("错误，设置列表连接符=" + e);
                }

                // Food names are joined with 、 and get no trailing separator, so A, B and C give
                // A、B、C, and an empty list gives empty text.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < node.getFoods().size(); i++) {
                    if (node.getFoods().size() == 1) {
                        stringBuilder.append(node.getFoods().get(0).getFoodName());
                    } else {
                        stringBuilder.append(node.getFoods().get(i).getFoodName());
                        if (i < node.getFoods().size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                }
                String foods = stringBuilder.toString();
                helper.setText(R.id.tv_foods, foods);
                // Minutes and seconds come from division and remainder by 60; an integer time of
                // 135 shows as 2分15秒.
                helper.setText(R.id.tv_time, String.valueOf(node.getTime() / 60 + "分" + node.getTime() % 60 + "秒"));
                break;
            case 1:
                FoodItem foodItem = (FoodItem) item;
                helper.setText(R.id.tv_title, foodItem.getTitle());
                // The ingredient header shows only its title.
                helper.setVisible(R.id.tv_sub_title, false);
                break;
            case 2:
                MenuBookStepsItem stepsItem = (MenuBookStepsItem) item;
                helper.setText(R.id.tv_title, stepsItem.getTitle());
                TextView tv = helper.getView(R.id.tv_sub_title);
                SpannableString spannableString = new SpannableString(stepsItem.getSubTitle());
                int color = ContextCompat.getColor(tv.getContext(), R.color.js_theme);
                // Only the characters from index 6 to the end take the theme color, so the
                // subtitle needs at least six characters, or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(color), 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
                break;
        }
    }


}
