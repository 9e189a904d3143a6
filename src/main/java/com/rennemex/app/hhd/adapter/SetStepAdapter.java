/*
 * Binds the step list of a recipe editor, showing each step's number and a short summary of the
 * foods chosen for it. Taps on a step card go to the adapter's item-child click listener. Steps
 * with no foods show a prompt in a secondary color instead of the summary.
 */
package com.rennemex.app.hhd.adapter;

import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.utils.MyLogger;

import java.util.List;

public class SetStepAdapter extends BaseQuickAdapter<Step, BaseViewHolder> {
    private MyLogger hhdLog = MyLogger.HHDLog();

    public SetStepAdapter(List<Step> data) {
        super(R.layout.item_set_step, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Step item) {
        // Logs the holder's position values for comparison only.
        hhdLog.v("观察下标，布局中的下标=" + helper.getLayoutPosition() + "，弃用获取下标=" + helper.getPosition() + "，推荐获取下标=" + helper.getAdapterPosition());
        // Numbers steps by adapter position rather than by a bean field, so the labels follow the
        // current list order; position 0 shows 步骤1.
        helper.setText(R.id.tv_order, String.valueOf("步骤" + (helper.getAdapterPosition() + 1)));
        helper.addOnClickListener(R.id.cv_set_step);
        // The summary shows at most two names. One food gives A, two give A、B, and three or more
        // give A、B... with the rest dropped.
        if (item.getFoods() != null && !item.getFoods().isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            if (item.getFoods().size() == 1) {
                stringBuilder.append(item.getFoods().get(0).getFoodName());
            } else if (item.getFoods().size() == 2) {
                stringBuilder.append(item.getFoods().get(0).getFoodName());
                stringBuilder.append("、");
                stringBuilder.append(item.getFoods().get(1).getFoodName());
            } else if (item.getFoods().size() > 2) {
                stringBuilder.append(item.getFoods().get(0).getFoodName());
                stringBuilder.append("、");
                stringBuilder.append(item.getFoods().get(1).getFoodName());
                stringBuilder.append("...");
            }
            helper.setText(R.id.tv_select, stringBuilder.toString());
            // The color is set in both branches because a recycled holder keeps the text color of
            // the row it showed before.
            helper.setTextColor(R.id.tv_select, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_theme));
        } else {
            // A null or empty food list shows the 请选择食材 prompt in place of a summary.
            helper.setText(R.id.tv_select, "请选择食材");
            helper.setTextColor(R.id.tv_select, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_tv));
        }
    }
}
