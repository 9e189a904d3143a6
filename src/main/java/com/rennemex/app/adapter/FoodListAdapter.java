/*
 * Presents Food items as rows with a name, a weight and a processing method, and can offer
 * long-press deletion through an Update callback. getView inflates a row once, keeps its views in
 * a ViewHolder tag, and rewrites every shown text and visibility on each bind, so recycled rows
 * need no separate reset. The adapter only reads its list. Removal happens in the callback's
 * owner, which must also update the list and refresh.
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
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.List;

public class FoodListAdapter extends BaseAdapter {
    private MyLogger HHDLog = MyLogger.HHDLog();
    private LayoutInflater layoutInflater;
    private List<Food> foodList;
    private Context context;
    private Update update;
    /**
     * When false, the weight view is made INVISIBLE in every row. Only the four-argument
     * constructor can change it from true.
     */
    private boolean isShow = true;

    /**
     * Leaves isShow at true, so weights are shown.
     */
    public FoodListAdapter(List<Food> foodList, Context context, Update updateCallback) {
        this.update = updateCallback;
        this.foodList = foodList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodListAdapter(boolean isShow, List<Food> foodList, Context context, Update updateCallback) {
        this.isShow = isShow;
        this.foodList = foodList;
        this.context = context;
        this.update = updateCallback;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Food> getFoodList() {
        return foodList;
    }

    /**
     * Replaces the list reference only. The caller must notify the widget so it redraws with the
     * new items.
     */
    public void setFoodList(List<Food> foodList) {
        this.foodList = foodList;
    }

    @Override
    public int getCount() {
        // The row count follows the held list, which must not be null.
        return foodList.size();
    }

    @Override
    public Food getItem(int position) {
        return foodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id equals the position, so ids are not stable when the list changes.
        return position;
    }

    class ViewHolder {
        private TextView fileName;
        private TextView weight;
        private TextView tv_pretreated;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_food_list, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.tv_pretreated = (TextView) convertView.findViewById(R.id.tv_pretreated);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Food item = foodList.get(position);
        holder.fileName.setText(item.getFoodName());
        // Only positive weights are shown as a number, for example 80 as "80". Zero or less shows
        // "适量".
        if (item.getFoodWeight_() > 0) {
            holder.weight.setText(String.valueOf(item.getFoodWeight_()));
        } else {
            holder.weight.setText("适量");
        }
        holder.tv_pretreated.setVisibility(View.VISIBLE);
        // The processing method is written on every bind, so a recycled row never shows the
        // previous food's method.
        holder.tv_pretreated.setText(item.getFoodProcessMethod());
        // INVISIBLE rather than GONE keeps the row layout the same whether or not weights are
        // shown.
        if (!isShow) {
            holder.weight.setVisibility(View.INVISIBLE);
        } else {
            holder.weight.setVisibility(View.VISIBLE);
        }
        // Without a callback, no long-press listener is added, and the long press falls through to
        // the view's default handling.
        if (update != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The food name in the prompt comes from the item captured at bind time, which
                    // stays right because recycled rows are rebound with a new listener.
                    CommonDialog.show(context, "删除食材：" + item.getFoodName() + "?", "确定", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Only the position goes to the owner. Taking the item out of foodList
                            // and refreshing are its job.
                            update.delete(position);
                        }
                    });
                    return true;
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * The owner implements this to delete the Food at the position reported after the user
     * confirms.
     */
    public interface Update {
        public void delete(int position);
    }
}
