/*
 * Shows custom foods as checkbox rows in one of two modes, fixed at construction. In pick mode
 * (isReturn true) the checkbox ignores taps, and a row tap hands the food's name and id back to
 * the hosting Activity with result code 2 and closes it. In the other mode each check change is
 * reported through Update.select with the row position. A long press there opens a three-entry
 * list dialog that deletes this food, the selected foods or all custom foods. The adapter never
 * edits its own list; after a deletion it calls Update so the owner can reload the data through
 * setValueList.
 */
package com.rennemex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennemex.app.R;
import com.rennemex.app.db.MyFoodCustomBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ListDialog;

import java.util.List;

public class MyFoodCustomAdapter extends BaseAdapter {

    private List<MyFoodCustomBean> valueList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Set once in the constructor, so every row of one adapter takes the same branch in getView,
     * and a recycled row never keeps listeners from the other mode.
     */
    private boolean isReturn;
    /**
     * May be null; then check changes and deletion results reach no one, and the list is not
     * refreshed.
     */
    private Update update;

    public MyFoodCustomAdapter(List<MyFoodCustomBean> valueList, Context context, boolean isReturn, Update update) {
        this.valueList = valueList;
        this.isReturn = isReturn;
        this.context = context;
        this.update = update;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<MyFoodCustomBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<MyFoodCustomBean> valueList) {
        // Replaces the backing list without notifying observers, so the view redraws only when the
        // owner asks it to.
        this.valueList = valueList;
    }

    class ViewHolder {
        private CheckBox checkBox;

    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public MyFoodCustomBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_checkbox, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyFoodCustomBean item = valueList.get(position);
        holder.checkBox.setText(item.getFoodName());
        // In pick mode the checkbox does not take the tap, so the tap reaches the row click
        // listener set below.
        holder.checkBox.setClickable(!isReturn);
        // Clearing the old listener first stops setChecked from firing it on a recycled row, which
        // would report the previous row's position with this item's state.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        // The new listener captures this bind's position, so select receives the index of the item
        // now shown.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (update != null) {
                    update.select(position, isChecked);
                }
            }
        });

        if (isReturn) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Results can only be returned to an Activity; with any other context the tap
                    // does nothing.
                    if (Activity.class.isInstance(context)) {
                        Intent i = new Intent();
                        i.putExtra("select", item.getFoodName());
                        i.putExtra("id", item.getId());
                        Activity activity = (Activity) context;
                        // The caller reads back result code 2 with the extras select and id.
                        activity.setResult(2, i);
                        activity.finish();
                    }
                }
            });
        } else {
            holder.checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String[] mList = {"删除该食材", "删除选定食材", "删除所有自定义食材"};
                    ListDialog.show(context, mList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped index in mList. Entry 0 deletes this row's bean
                            // at once, entry 1 confirms and then leaves the selected-set deletion
                            // to Update, and entry 2 confirms and then deletes all custom foods
                            // through DBHelper.
                            switch (which) {
                                case 0:
                                    // The boolean from DBHelper chooses between the two toasts,
                                    // and update runs only when it is true.
                                    if (DBHelper.getInstance(context).deleteMyCustomFoodItem(item)) {
                                        UtilApp.showToast("删除成功");
                                        if (update != null) {
                                            update.update();
                                        }
                                    } else {
                                        UtilApp.showToast("删除失败");
                                    }
                                    break;
                                case 1:
                                    // The deletion runs only from the dialog's positive button;
                                    // dismissing it changes nothing.
                                    CommonDialog.show(context, "是否删除选定食材？", "确定", "取消", new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {
                                            if (update != null) {
                                                update.delectSelected();
                                            }
                                        }
                                    });

                                    break;
                                case 2:
                                    CommonDialog.show(context, "删除所有自定义食材", "确定", "取消", new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {
                                            if (DBHelper.getInstance(context).deleteMyCustomFood()) {
                                                UtilApp.showToast("删除成功");
                                                if (update != null) {
                                                    update.update();
                                                }
                                            } else {
                                                UtilApp.showToast("删除失败");
                                            }

                                        }
                                    });

                                    break;
                            }
                        }
                    });
                    // A true return consumes the long press, so releasing does not toggle the box.
                    return true;
                }
            });
        }
        return convertView;

    }


    /**
     * Callbacks to the screen that owns the list: select for each check change, delectSelected
     * after the confirmation for entry 1, and update after a successful database deletion.
     */
    public interface Update {

        void select(int position, boolean isCheck);

        void delectSelected();

        void update();
    }
}
