/*
 * Lists food search results as checkbox rows and saves a tapped food to the local food library. In
 * return mode, a tap inserts the food at once and, when hosted by an Activity, hands a
 * FoodWeightBean back to the caller and closes the screen. Otherwise a confirmation dialog comes
 * first, and a toast reports whether the insert succeeded.
 */
package com.rennemex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennemex.app.R;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.bean.SearchFoodBean;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.List;

/**
 * 搜索适配器
 */
public class SearchFoodResultAdapter extends BaseAdapter {
    private List<SearchFoodBean> valueList;
    private Context context;
    /**
     * Fixed at construction; it chooses which of the two click behaviours each row gets.
     */
    private boolean isReturn;
    private LayoutInflater layoutInflater;

    public SearchFoodResultAdapter(List<SearchFoodBean> valueList, Context context, boolean isReturn) {
        this.valueList = valueList;
        this.isReturn = isReturn;
        this.context = context;
        // The context is used for the inflater, the database helper and, in return mode, to finish
        // the hosting Activity.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<SearchFoodBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<SearchFoodBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public SearchFoodBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            // Each row is a single CheckBox whose label is the food name; the box is only used to
            // show the name here.
            convertView = layoutInflater.inflate(R.layout.item_checkbox, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchFoodBean item = valueList.get(position);
        holder.checkBox.setText(item.getName());
        if (isReturn) {

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyFoodLibraryBean bean = new MyFoodLibraryBean();
                    bean.setFoodName(item.getName());
                    bean.setId(item.getId());
                    // In this mode the insert result is not checked, so the screen still returns
                    // even if the food was not stored.
                    DBHelper.getInstance(context).insertMyFood(bean);

                    // With a non-Activity context, the food is only saved to the library and the
                    // screen stays open.
                    if (Activity.class.isInstance(context)) {
                        Intent i = new Intent();
                        FoodWeightBean foodWeightBean = new FoodWeightBean();
                        foodWeightBean.setFoodName(item.getName());
                        foodWeightBean.setId(item.getId());
                        i.putExtra("foodWeightBean", foodWeightBean);
                        Activity activity = (Activity) context;
                        // Result code 2 with the "foodWeightBean" extra is what the caller
                        // receives in its result callback; finishing right after returns control
                        // to it.
                        activity.setResult(2, i);
                        activity.finish();
                    }

                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is written unless the user confirms; a cancel leaves the library
                    // unchanged.
                    CommonDialog.show(context, "添加到我的食材库？", "确定", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            MyFoodLibraryBean bean = new MyFoodLibraryBean();
                            bean.setFoodName(item.getName());
                            bean.setId(item.getId());
                            // insertMyFood returns whether the insert succeeded, and that choice
                            // picks the toast shown.
                            if (DBHelper.getInstance(context).insertMyFood(bean)) {
                                UtilApp.showToast("添加成功");
                            } else {
                                UtilApp.showToast("添加失败");
                            }
                        }
                    });
                }
            });
        }

        return convertView;
    }


    /**
     * Holds the row's single CheckBox so recycled rows skip the lookup.
     */
    class ViewHolder {
        private CheckBox checkBox;
    }
}
