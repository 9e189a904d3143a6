/*
 * Shows frequently used foods as checkbox rows in one of two modes, fixed at construction. In pick
 * mode (isReturn true) a row tap returns the food's name and id to the hosting Activity with
 * result code 2 and finishes it. In the other mode each check change goes to Update.select with
 * the row position. A long press opens a three-entry list dialog whose choices call Update
 * directly, after a confirmation, or after a DBHelper deletion. The adapter leaves its own list
 * unchanged; the owner refreshes it through setValueList.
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
import com.rennemex.app.bean.MyFoodFrequentlyBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ListDialog;

import java.util.List;

public class MyFoodFrequentlyAdapter extends BaseAdapter {

    private List<MyFoodFrequentlyBean> valueList;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Fixed for the adapter's lifetime, so each recycled row gets the same listeners as when it
     * was first bound.
     */
    private boolean isReturn;
    /**
     * Optional callback; when null, selection and deletion outcomes go unreported.
     */
    private Update update;

    public MyFoodFrequentlyAdapter(List<MyFoodFrequentlyBean> valueList, Context context, boolean isReturn, Update update) {
        this.valueList = valueList;
        this.isReturn = isReturn;
        this.context = context;
        this.update = update;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<MyFoodFrequentlyBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<MyFoodFrequentlyBean> valueList) {
        // Swaps the reference only; nothing here redraws the list.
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
    public MyFoodFrequentlyBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and are not tied to the food itself.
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
        final MyFoodFrequentlyBean item = valueList.get(position);
        holder.checkBox.setText(item.getFoodName());
        // With clicking off in pick mode, a tap on the checkbox falls through to the row listener.
        holder.checkBox.setClickable(!isReturn);
        // Detaching first keeps setChecked from triggering the listener left from this view's
        // previous item and reporting a stale position.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isSelected());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (update != null) {
                    // position is captured from this bind, so the owner learns which row changed
                    // along with its new state.
                    update.select(position, isChecked);
                }
            }
        });

        if (isReturn) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an Activity can take a result, so with any other context the tap is
                    // ignored.
                    if (Activity.class.isInstance(context)) {
                        Intent i = new Intent();
                        i.putExtra("select", item.getFoodName());
                        i.putExtra("id", item.getId());
                        Activity activity = (Activity) context;
                        // Code 2 and the select and id extras form the reply the launching screen
                        // reads.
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
                            // which indexes mList; entries 1 and 2 first open a confirmation
                            // dialog and act only on its positive button.
                            switch (which) {
                                case 0:
                                    UtilApp.showToast("删除成功");
                                    if (update != null) {
                                        update.update();
                                    }
                                    break;
                                case 1:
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
                                            // The returned boolean chooses the toast, and update
                                            // runs only on success.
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
                    // A true return consumes the long press.
                    return true;
                }
            });
        }
        return convertView;

    }


    /**
     * Owner callbacks: select per check change, delectSelected once the selected-set deletion is
     * confirmed, and update to reload after a deletion.
     */
    public interface Update {

        void select(int position, boolean isCheck);

        void delectSelected();

        void update();
    }
}
