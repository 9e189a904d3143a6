/*
 * Shows third-level food store categories as checkbox rows, with the row behaviour chosen by two
 * constructor flags. When neither flag is set, tapping a row opens the recipe list for that
 * category. When isReturn is set, tapping stores the category in the local food library and
 * returns it to the calling Activity. Checkbox state is tracked in checkedItems separately from
 * those taps, and the optional MultiSelect callback mirrors every check and uncheck so the caller
 * can keep its own selection in step with the adapter's set.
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
import android.widget.CompoundButton;

import com.rennemex.app.R;
import com.rennemex.app.bean.FoodStoreThirdCategoryBean;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FoodStoreAdapter extends BaseAdapter {
    /**
     * Passed straight to the checkbox's setClickable; together with isReturn it also decides which
     * row click handler is installed.
     */
    private boolean isClickable;
    /**
     * When true the return-to-caller click handler is installed whatever isClickable is.
     */
    private boolean isReturn;
    private List<FoodStoreThirdCategoryBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    private MultiSelect multiSelect;
    /**
     * Outlives row recycling, unlike the checkbox view itself; membership relies on the bean's
     * equals and hashCode, and replacing the list through setValueList does not clear it.
     */
    private Set<FoodStoreThirdCategoryBean> checkedItems = new HashSet<>();

    public FoodStoreAdapter(List<FoodStoreThirdCategoryBean> valueList, Context context, boolean isClickable, boolean isReturn) {
        this.valueList = valueList;
        this.context = context;
        this.isClickable = isClickable;
        this.isReturn = isReturn;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodStoreAdapter(List<FoodStoreThirdCategoryBean> valueList, Context context, boolean isClickable, boolean isReturn, MultiSelect multiSelect) {
        this.valueList = valueList;
        this.context = context;
        this.isClickable = isClickable;
        this.isReturn = isReturn;
        this.multiSelect = multiSelect;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<FoodStoreThirdCategoryBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<FoodStoreThirdCategoryBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public FoodStoreThirdCategoryBean getItem(int position) {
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
            convertView = layoutInflater.inflate(R.layout.item_checkbox, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final FoodStoreThirdCategoryBean item = valueList.get(position);

        viewHolder.checkBox.setText(item.getFsName());
        viewHolder.checkBox.setClickable(isClickable);
        // With both flags false the row navigates using the category name and id; with isClickable
        // true and isReturn false this method sets no row click handler.
        if (!isClickable&&!isReturn) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationHelper.getInstance().startCookBookListByFoodStoreIdActivity(item.getFsName(),item.getFsId());
                }
            });
        }
        if (isReturn) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is written to the local database before the Activity check, so it
                    // is saved even when the context is not an Activity and the screen stays open.
                    MyFoodLibraryBean myFoodLibraryBean=new MyFoodLibraryBean(item.getFsId(),item.getFsName());
                    DBHelper.getInstance(context).insertMyFood(myFoodLibraryBean);
                    // Only an Activity context can receive a result: it gets result code 2 with
                    // the name under "select" and the id under "id", and is then finished.
                    if (Activity.class.isInstance(context)) {
                        Intent i = new Intent();
                        i.putExtra("select", item.getFsName());
                        i.putExtra("id", item.getFsId());
                        Activity activity = (Activity) context;
                        activity.setResult(2, i);
                        activity.finish();
                    }
                }
            });
        }

        // Clearing the listener first stops setChecked from firing the previous item's listener on
        // a recycled row, which would add or remove the wrong bean and send a false MultiSelect
        // event.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // Check state comes from checkedItems, not from the view, so a row scrolled away and back
        // shows the same state.
        viewHolder.checkBox.setChecked(checkedItems.contains(item));
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The set is updated before the callback, so a MultiSelect implementation that
                // reads the adapter sees the new state.
                if (isChecked) {
                    checkedItems.add(item);
                    if (multiSelect != null) {
                        multiSelect.selectItem(item);
                    }
                } else {
                    checkedItems.remove(item);
                    if (multiSelect != null) {
                        multiSelect.deleteItem(item);
                    }
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        private CheckBox checkBox;
    }

    /**
     * Optional listener told of each check through selectItem and each uncheck through deleteItem.
     */
    public interface MultiSelect {
        void selectItem(FoodStoreThirdCategoryBean item);
        void deleteItem(FoodStoreThirdCategoryBean item);
    }
}
