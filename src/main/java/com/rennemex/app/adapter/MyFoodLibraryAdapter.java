/*
 * Shows foods from the food library as checkbox rows in one of two modes, fixed at construction.
 * In pick mode (isReturn true) the checkbox ignores taps, and tapping a row returns the food's
 * name and id to the hosting Activity with result code 2 and closes it. In the other mode each
 * check change is passed to Update.select with the row position. A long press offers three
 * deletions: this food, the selected foods, or the whole library. Deletions go through DBHelper or
 * Update, and the adapter relies on Update.update for the owner to reload the list.
 */
package com.rennemex.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.rennemex.app.R;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ListDialog;

import java.util.List;

public class MyFoodLibraryAdapter extends BaseAdapter {

    private List<MyFoodLibraryBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Decided at construction; all rows share one mode, so recycled rows never mix pick and edit
     * listeners.
     */
    private boolean isReturn;
    /**
     * Can be null, in which case selection changes and refresh requests are dropped.
     */
    private Update update;

    public MyFoodLibraryAdapter(List<MyFoodLibraryBean> valueList, Context context, boolean isReturn, Update update) {
        this.valueList = valueList;
        this.isReturn = isReturn;
        this.context = context;
        this.update = update;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<MyFoodLibraryBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<MyFoodLibraryBean> valueList) {
        // Only changes which list is read; observers are not notified here.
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
    public MyFoodLibraryBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as id, so ids move when the list is reordered or shortened.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_checkbox, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyFoodLibraryBean item = valueList.get(position);
        holder.checkBox.setText(item.getFoodName());
        // Turning clickability off in pick mode lets the tap reach the row's click listener
        // instead of toggling the box.
        holder.checkBox.setClickable(!isReturn);
        // Without this reset, setChecked on a recycled row would call the earlier listener with
        // the previous row's position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        // Each bind installs a listener bound to the current position, replacing the one cleared
        // above.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (update != null) {
                    update.select(position, isChecked);
                }

            }
        });

        Log.e("deviceName+id", item.getFoodName() + item.getId() + "");

        if (isReturn) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a non-Activity context there is no result to return, so nothing
                    // happens.
                    if (Activity.class.isInstance(context)) {
                        Intent i = new Intent();
                        i.putExtra("select", item.getFoodName());
                        i.putExtra("id", item.getId());
                        Activity activity = (Activity) context;
                        // The launching screen reads result code 2 with the select and id extras,
                        // then this screen closes.
                        activity.setResult(2, i);
                        activity.finish();
                    }
                }
            });
        } else {
            holder.checkBox.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    String[] mList = {"删除该食材", "删除选定食材", "删除所有食材"};
                    ListDialog.show(context, mList, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index tapped in mList: 0 removes this food through
                            // deleteMyFoodItem, 1 confirms and then hands the selected-set
                            // deletion to Update, 2 confirms and then calls deleteMyFood.
                            switch (which) {
                                case 0:
                                    // Only a true result leads to the refresh; on false a
                                    // different toast is shown and the list stays as it was.
                                    if (DBHelper.getInstance(context).deleteMyFoodItem(item)) {
                                        UtilApp.showToast("删除成功");
                                        if (update != null) {
                                            update.update();
                                        }
                                    } else {
                                        UtilApp.showToast("删除失败");
                                    }
                                    break;
                                case 1:
                                    // Nothing is removed unless the positive button is pressed;
                                    // cancelling leaves the selection as it was.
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
                                    CommonDialog.show(context, "删除所有食材", "确定", "取消", new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {
                                            // On success the owner is asked to reload, since the
                                            // rows still hold the deleted foods until then.
                                            if (DBHelper.getInstance(context).deleteMyFood()) {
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
                    // A true return consumes the long press, so no click follows it.
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * Callbacks the owner implements: select for each check change, delectSelected after the
     * confirmation for entry 1, and update after a successful database deletion.
     */
    public interface Update {
        void select(int position, boolean isCheck);

        void delectSelected();

        void update();
    }
}
