/*
 * Fills the first-level category column of the food store screen and highlights the selected
 * entry. The highlight comes from each bean's selected flag. setSelected moves that flag from the
 * index stored in currSel to a new index and redraws, so callers should go through it rather than
 * set flags directly, which keeps currSel in step.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.FoodStoreFirstCategoryBean;

import java.util.List;

/**
 * 食材仓库首页，一级菜单栏
 */
public class FoodStoreFirstCategoryAdapter extends BaseAdapter {
    private List<FoodStoreFirstCategoryBean> valueList;//按钮名称

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Index of the bean whose flag was last set by setSelected; it starts at 0, so index 0 is
     * cleared on the first call even if it was never marked.
     */
    private int currSel = 0;

    public FoodStoreFirstCategoryAdapter(List<FoodStoreFirstCategoryBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;

        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<FoodStoreFirstCategoryBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<FoodStoreFirstCategoryBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public FoodStoreFirstCategoryBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_food_store_first_category, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FoodStoreFirstCategoryBean item = valueList.get(position);

        viewHolder.name.setText(item.getFcName());
        // Both branches set a background so a recycled row does not keep a previous row's
        // highlight.
        if (item.isSelected()) {
            viewHolder.name.setBackgroundResource(R.color.normal_bg);
        } else {
            viewHolder.name.setBackgroundResource(R.color.white);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView name;
    }


    /**
     * Clears the old flag before setting the new one, so choosing the same index twice leaves it
     * selected. Example: with currSel 0, setSelected(3) clears item 0, marks item 3 and stores 3.
     * Both indices must be valid in the current list, including after setValueList.
     */
    public void setSelected(int position) {
        valueList.get(currSel).setSelected(false);
        valueList.get(position).setSelected(true);
        currSel = position;
        notifyDataSetChanged();
    }
}
