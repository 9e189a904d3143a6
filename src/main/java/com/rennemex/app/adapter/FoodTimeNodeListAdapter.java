/*
 * Lists the Food items of one stage as rows of name, weight in grams and pretreatment description.
 * Each bind fills every field from the item after a recycled row's text has been cleared. The flag
 * given at construction decides whether the description column is laid out at all.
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

/**
 * 描述：食材列表，各个阶段的食材；
 */
public class FoodTimeNodeListAdapter extends BaseAdapter {

    private MyLogger HHDLog = MyLogger.HHDLog();
    private List<Food> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * True when built with the first constructor; when false the description view is GONE and
     * takes no space.
     */
    private boolean isPretreatedShow;


    public FoodTimeNodeListAdapter(List<Food> valueList, Context context) {
        this.isPretreatedShow = true;
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodTimeNodeListAdapter(boolean isPretreatedShow, List<Food> valueList, Context context) {
        this.isPretreatedShow = isPretreatedShow;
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
        return valueList.size();
    }

    @Override
    public Food getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears all three texts so nothing from the previously bound item can remain; getView calls
     * it only on the reuse path.
     */
    protected void resetViewHolder(ViewHolder vh) {
        vh.fileName.setText(null);
        vh.weight.setText(null);
        vh.tv_pretreated.setText(null);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_food_time_node_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.weight = (TextView) convertView.findViewById(R.id.weight);
            viewHolder.tv_pretreated = (TextView) convertView.findViewById(R.id.tv_pretreated);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // Reset before binding because the branches below overwrite each field, and the reset
            // keeps stale text out if that ever changes.
            resetViewHolder(viewHolder);
        }

        Food item = valueList.get(position);
        // Set on every bind so a recycled row follows the adapter's show flag.
        viewHolder.tv_pretreated.setVisibility(isPretreatedShow ? View.VISIBLE : View.GONE);
        String foodPretreatedDescription = item.getFoodPretreatedDescription();

        // A null and an empty description both fall back to the text 无, so the column is never
        // blank while shown.
        if (foodPretreatedDescription != null && !foodPretreatedDescription.equals("")) {
            viewHolder.tv_pretreated.setText(foodPretreatedDescription);
        } else {
            viewHolder.tv_pretreated.setText("无");
        }

        // Reads getFoodName_ and getFoodWeight_, not the getters used by
        // FoodPretreatedListAdapter.
        viewHolder.fileName.setText(item.getFoodName_());
        int weight = item.getFoodWeight_();
        // Any non-zero weight, negative ones included, gets the unit 克 appended, e.g. 250 becomes
        // "250克"; only 0 shows 适量.
        if (weight != 0) {
            StringBuffer sb = new StringBuffer();
            sb.append(String.valueOf(weight));
            sb.append("克");
            viewHolder.weight.setText(sb.toString());
        } else {
            viewHolder.weight.setText("适量");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView fileName, weight, tv_pretreated;
    }
}
