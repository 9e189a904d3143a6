/*
 * Binds a list of Food items to list rows, and each row shows the name, a weight text and a
 * processing description. getView reuses a row's views through a ViewHolder kept in the view's
 * tag. Before a recycled row is filled again, resetViewHolder clears its texts. The list is held
 * by reference, and setValueList only swaps that reference, so the caller must still ask the
 * widget to redraw.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.utils.MyLogger;

import java.util.List;

public class FoodAdapter extends BaseAdapter {

    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * When false, the description view is hidden with GONE on every bind. The two-argument
     * constructor sets it to true.
     */
    private boolean isShowPretreated;
    private LayoutInflater layoutInflater;
    private List<Food> valueList;
    private Context context;

    public FoodAdapter(List<Food> valueList, Context context) {
        this.isShowPretreated = true;
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodAdapter(boolean isShowPretreated, List<Food> valueList, Context context) {
        this.isShowPretreated = isShowPretreated;
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Food> getValueList() {
        return valueList;
    }

    public void setValueList(List<Food> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // The count comes straight from the held list, so a list passed in as null fails here.
        return valueList.size();
    }

    @Override
    public Food getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts whenever items are inserted or removed.
        return position;
    }

    class ViewHolder {
        private TextView tv_food_name;
        private TextView tv_weight_or_pretreated;
        private TextView tv_pretreated;
    }

    /**
     * Clears all three texts so that a recycled row cannot show the previous food's values if a
     * later step leaves one unset.
     */
    protected void resetViewHolder(ViewHolder holder) {
        holder.tv_food_name.setText(null);
        holder.tv_weight_or_pretreated.setText(null);
        holder.tv_pretreated.setText(null);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_food, parent, false);
            holder = new ViewHolder();
            holder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
            holder.tv_weight_or_pretreated = (TextView) convertView.findViewById(R.id.tv_weight_or_pretreated);
            holder.tv_pretreated = (TextView) convertView.findViewById(R.id.tv_pretreated);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            resetViewHolder(holder);
        }
        Food item = valueList.get(position);
        String foodName = item.getFoodName_();
        int foodWeight = item.getFoodWeight_();
        String foodPretreated = item.getFoodPretreatedDescription();
        holder.tv_food_name.setText(foodName);
        // A weight of 0 means no amount was given. For example, 250 is shown as "250克" and 0 is
        // shown as "适量".
        if (foodWeight != 0) {
            StringBuffer weightSb = new StringBuffer();
            weightSb.append(String.valueOf(foodWeight)).append("克");
            holder.tv_weight_or_pretreated.setText(weightSb.toString());
        } else {
            holder.tv_weight_or_pretreated.setText("适量");
        }
        // Set on every bind so a recycled row never keeps another row's visibility.
        holder.tv_pretreated.setVisibility(isShowPretreated ? View.VISIBLE : View.GONE);
        // A null or empty description both fall back to "无", so the view is never left blank.
        if (foodPretreated != null && !foodPretreated.equals("")) {
            holder.tv_pretreated.setText(foodPretreated);
        } else {
            holder.tv_pretreated.setText("无");
        }

        return convertView;
    }
}
