/*
 * Binds a list of MenuBookStepsBean records to rows of the adapter_menu_book_steps layout, one row
 * per step, and numbers the rows from 1 by list position. getView inflates a row only when no
 * recycled view is passed in, and keeps its child views in a ViewHolder stored as the view's tag.
 * Each bind then fills the minute, second and description text. When the step has foods, it also
 * fills a nested CustomListView through a new FoodsMeAdapter.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.MenuBookStepsBean;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.CustomListView;

import java.util.List;

public class MenuBookStepsAdapter extends BaseAdapter {


    /**
     * Backing list read by every count, item and bind call, so it must be non-null before the list
     * view asks for rows.
     */
    private List<MenuBookStepsBean> valueList;
    private LayoutInflater layoutInflater;
    /**
     * Holds only the nested adapter built by the most recent bind; earlier rows keep their own
     * instances through their CustomListView.
     */
    private FoodsMeAdapter foodsMeAdapter;
    private Context context;

    public MenuBookStepsAdapter(List<MenuBookStepsBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<MenuBookStepsBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<MenuBookStepsBean> valueList) {
        // Only swaps the reference; no observer is notified here.
        this.valueList = valueList;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {

        private TextView steps, minute, second, describe, tips;
        private CustomListView foods;
        private LinearLayout foods_view;
        private RelativeLayout tipsView;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public MenuBookStepsBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_menu_book_steps, parent, false);
            holder = new ViewHolder();
            holder.steps = convertView.findViewById(R.id.steps);
            holder.minute = convertView.findViewById(R.id.minute);
            holder.second = convertView.findViewById(R.id.second);
            holder.describe = convertView.findViewById(R.id.describe);
            holder.tips = convertView.findViewById(R.id.tips);
            holder.foods = convertView.findViewById(R.id.foods);
            holder.foods_view = convertView.findViewById(R.id.foods_view);
            holder.tipsView = convertView.findViewById(R.id.tips_view);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, because it was tagged when it was first
            // inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final MenuBookStepsBean item = valueList.get(position);
        // Concatenating with an empty string passes a String rather than an int, which setText
        // would read as a resource id; position 0 shows "1", position 4 shows "5".
        holder.steps.setText((position + 1) + "");
        holder.minute.setText(item.getMinute());
        holder.second.setText(item.getSecond());
        holder.describe.setText(item.getDescribes());
        // The tips block is hidden on every bind, whatever the step holds.
        holder.tipsView.setVisibility(View.GONE);
        // Both branches set visibility because a recycled row may still have the state of the step
        // it showed before.
        if (!UtilCheck.isAvailable(item.getFoods())) {
            holder.foods_view.setVisibility(View.GONE);
        } else {
            holder.foods_view.setVisibility(View.VISIBLE);
            // A fresh nested adapter is built on every bind of a row that has foods, so scrolling
            // back to a step rebuilds its food list.
            foodsMeAdapter = new FoodsMeAdapter(item.getFoods(), context, "|");
            holder.foods.setAdapter(foodsMeAdapter);
        }


        // Consumes row clicks without any action
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

}
