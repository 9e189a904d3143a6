/*
 * Binds a recipe detail list made of mixed rows: section headers, ingredient rows, cooking step
 * rows and user comment rows. The constructor maps each numeric item type to a layout. The list
 * library then calls convert for each visible row, which switches on that same type and casts the
 * item to the matching bean class, so an item's class must agree with the type code it reports.
 * Step rows read their serial number and the step count from the Step bean to pick the connector
 * drawn between steps. Comment avatars with relative paths are resolved against the project server
 * URL.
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
import com.rennemex.app.bean.MenuBookCommentsBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.MenuDetailItem;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.utils.SizeUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

public class MenuDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * Types 1, 2 and 3 share one header layout and differ only in convert: 1 hides the subtitle, 2
     * colors part of it and 3 makes it clickable.
     */
    public MenuDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(1, R.layout.item_food_or_timenode);
        addItemType(2, R.layout.item_food_or_timenode);
        addItemType(3, R.layout.item_food_or_timenode);
        addItemType(11, R.layout.item_food);
        addItemType(21, R.layout.item_step);
        addItemType(31, R.layout.adapter_detail_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // The holder's view type is the code the item reported, so each case's cast holds only
        // when the item's class matches that code.
        switch (helper.getItemViewType()) {
            case 11:
                final Food food = (Food) item;
                helper.setText(R.id.tv_food, food.getFoodName());
                // The weight gets a gram suffix appended, so a weight of 250 shows as 250g.
                helper.setText(R.id.tv_weight, String.valueOf(food.getFoodWeight() + "g"));
                helper.setText(R.id.tv_add, food.getFoodProcessMethod());
                break;
            case 21:
                final Step node = (Step) item;
                // Serial numbers are zero-based, and adding one turns serial 0 into 步骤1.
                helper.setText(R.id.tv_order, String.valueOf("步骤" + (node.getSerialNumber() + 1)));
                // A failure while styling the connector, such as layout params that are not margin
                // params, is only logged, so the food list and time below are still bound.
                try {
                    ImageView iv_index = helper.getView(R.id.iv_index);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iv_index.getLayoutParams();
                    // Every branch writes both margins because a recycled holder keeps the margins
                    // of the row it last showed. The first step gets 22dp above, the last step
                    // gets 22dp below and middle steps get none. A lone step has serial 0, so it
                    // takes the first-step branch.
                    if (node.getSerialNumber() == 0) {
                        layoutParams.topMargin = (SizeUtils.dp2px(22));
                        layoutParams.bottomMargin = 0;
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao_1);
                    } else if (node.getSerialNumber() == node.getDataSize() - 1) {
                        layoutParams.bottomMargin = (SizeUtils.dp2px(22));
                        layoutParams.topMargin = 0;
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao_2);
                    } else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        iv_index.setLayoutParams(layoutParams);
                        helper.setBackgroundRes(R.id.iv_index, R.drawable.js_buzouxiantiao__);
                    }
                } catch (Exception e) {
                    hhdLog.e("错误，设置列表连接符=" + e);
                }

                // Joins the step's food names with 、 and adds no trailing separator. Foods A, B
                // and C give A、B、C, one food gives just its name, and an empty list leaves the
                // text empty.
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
                hhdLog.d("菜谱步骤食材=" + foods);
                helper.setText(R.id.tv_foods, foods);
                // Splits the time into minutes and seconds by division and remainder by 60; an
                // integer time of 135 shows as 2分15秒.
                helper.setText(R.id.tv_time, String.valueOf(node.getTime() / 60 + "分" + node.getTime() % 60 + "秒"));
                break;
            case 1:
                FoodItem foodItem = (FoodItem) item;
                helper.setText(R.id.tv_title, foodItem.getTitle());
                // The ingredient header uses only its title, so the shared layout's subtitle is
                // hidden.
                helper.setVisible(R.id.tv_sub_title, false);
                break;
            case 2:
                MenuBookStepsItem stepsItem = (MenuBookStepsItem) item;
                helper.setText(R.id.tv_title, stepsItem.getTitle());
                TextView tv = helper.getView(R.id.tv_sub_title);
                SpannableString spannableString = new SpannableString(stepsItem.getSubTitle());
                int color = ContextCompat.getColor(tv.getContext(), R.color.js_theme);
                // Colors the subtitle from index 6 to its end with the theme color, leaving the
                // first six characters in the default color. The subtitle therefore needs at least
                // six characters, or setSpan throws.
                spannableString.setSpan(new ForegroundColorSpan(color), 6, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv.setText(spannableString);
                break;
            case 3:
                MenuDetailItem menuDetailItem = (MenuDetailItem) item;
                helper.setText(R.id.tv_title, menuDetailItem.getTitle());
                helper.setText(R.id.tv_sub_title, menuDetailItem.getSubTitle());
                // Registers the subtitle as a child view, so taps on it reach the adapter's
                // item-child click listener rather than the row click.
                helper.addOnClickListener(R.id.tv_sub_title);
                break;
            case 31:
                final MenuBookCommentsBean data = (MenuBookCommentsBean) item;
                String img = "";
                // Each comment field is set when UtilCheck.isAvailable accepts its value, and cleared otherwise.
                if (UtilCheck.isAvailable(data.getUserNickName())) {
                    helper.setText(R.id.file_name, data.getUserNickName());
                } else {
                    helper.setText(R.id.file_name, "");
                }
                if (UtilCheck.isAvailable(data.getUserLogoPath())) {
                    img = data.getUserLogoPath();
                    // The http prefix check ignores case, so http and https URLs are kept as they
                    // are, while a relative path gets UrlApi.projectUrl put in front.
                    if (!img.toLowerCase().startsWith("http")) {
                        img = UrlApi.projectUrl + img;
                    }
                    ImageHelper.getInstance().display((ImageView) helper.getView(R.id.image), img);
                } else {
                    ((ImageView) helper.getView(R.id.image)).setImageDrawable(null);
                }
                if (UtilCheck.isAvailable(data.getContent())) {
                    helper.setText(R.id.content, data.getContent());
                } else {
                    helper.setText(R.id.content, "");
                }
                if (UtilCheck.isAvailable(data.getCreate_time())) {
                    helper.setText(R.id.time, data.getCreate_time());
                } else {
                    helper.setText(R.id.time, "");
                }
                break;
        }
    }


}
