/*
 * Renders a mixed recipe list in which header rows, food rows and cooking-step rows share one
 * RecyclerView. Each item's view type selects both the layout registered in the constructor and
 * the branch in convert. That branch casts the item to the matching bean: FoodItem or
 * MenuBookStepsItem for headers, and Food or Step for entries. Only step headers register a child
 * click, and it sits on their subtitle.
 */
package com.rennemex.app.hhd.adapter;

import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.R;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;

import java.util.List;

public class FoodOrStepAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * View-type ids that the items return and that key both addItemType and the switch in convert;
     * AddFoodAdapter and AddActionAdapter reuse TYPE_FOOD for their own rows.
     */
    public static final int TYPE_FOOD_ITEM = 1;
    public static final int TYPE_NODEITEM_TIME = 2;
    public static final int TYPE_COMMENT_TIME = 3;
    public static final int TYPE_FOOD = 11;
    public static final int TYPE_NODEITEM = 21;
    public static final int TYPE_COMMENT = 31;

    public FoodOrStepAdapter(List<MultiItemEntity> data) {
        super(data);
        // Both header types share item_food_or_timenode; the food header differs only in hiding
        // tv_sub_title in convert.
        addItemType(TYPE_FOOD_ITEM, R.layout.item_food_or_timenode);
        addItemType(TYPE_NODEITEM_TIME, R.layout.item_food_or_timenode);
        addItemType(TYPE_FOOD, R.layout.item_food);
        addItemType(TYPE_NODEITEM, R.layout.item_timenode);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case TYPE_FOOD_ITEM:
                helper.setText(R.id.tv_title, ((FoodItem) item).getTitle());
                helper.setVisible(R.id.tv_sub_title, false);
                break;
            case TYPE_NODEITEM_TIME:
                MenuBookStepsItem stepsItem = (MenuBookStepsItem) item;
                helper.setText(R.id.tv_title, stepsItem.getTitle());
                TextView view = helper.getView(R.id.tv_sub_title);
                // The whole subtitle is wrapped in one span in the js_theme color, so it stands
                // apart from the title; SPAN_INCLUSIVE_EXCLUSIVE matters only if text is later
                // inserted at the span's edges.
                SpannableString ss = new SpannableString(stepsItem.getSubTitle());
                int colorEnd = ContextCompat.getColor(view.getContext(), R.color.js_theme);
                ss.setSpan(new ForegroundColorSpan(colorEnd), 0, ss.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                view.setText(ss);
                // The subtitle is the only clickable part of a step header, and its id is what the
                // host's child-click listener receives.
                helper.addOnClickListener(R.id.tv_sub_title);
                break;
            case TYPE_FOOD:
                Food food = (Food) item;
                helper.setText(R.id.tv_food, food.getFoodName());
                // The weight is shown with a gram suffix, so a weight of 200 reads "200g".
                helper.setText(R.id.tv_weight, String.valueOf(food.getFoodWeight() + "g"));
                helper.setText(R.id.tv_add, food.getFoodProcessMethod());
                break;
            case TYPE_NODEITEM:
                Step node = (Step) item;
                // The parentheses make the addition numeric before concatenation: serial number 0
                // gives "步骤1", whereas without them it would read "步骤01".
                helper.setText(R.id.tv_order, String.valueOf("步骤" + (node.getSerialNumber() + 1)));
                // Summarises the step's foods. One food shows its name as it is, and two are
                // joined by "、". Three or more show the first two followed by "...", so foods A, B
                // and C give "A、B...". An empty list leaves tv_foods blank.
                StringBuilder sb = new StringBuilder();
                if (node.getFoods().size() == 1) {
                    sb.append(node.getFoods().get(0).getFoodName());
                } else if (node.getFoods().size() == 2) {
                    sb.append(node.getFoods().get(0).getFoodName());
                    sb.append("、");
                    sb.append(node.getFoods().get(1).getFoodName());
                } else if (node.getFoods().size() > 2) {
                    sb.append(node.getFoods().get(0).getFoodName());
                    sb.append("、");
                    sb.append(node.getFoods().get(1).getFoodName());
                    sb.append("...");
                }
                helper.setText(R.id.tv_foods, sb.toString());
                // Splits getTime into minutes and seconds with / 60 and % 60, so 125 shows as
                // "2分5秒".
                helper.setText(R.id.tv_time, String.valueOf(node.getTime() / 60 + "分" + node.getTime() % 60 + "秒"));

                break;
            default:
                break;
        }
    }
}
