/*
 * Lets the user pick up to five Food items and set a weight and processing method for each one
 * picked. Tapping a row's select icon flips the Food's select flag, restyles the row in place and
 * reports the change through Update, with updateSelect followed by add or delete. The number
 * already picked is read from the host SelectFoodPretreatedActivity, so the adapter's context must
 * be that activity. A weight edit opens a CommonEditDialog, which returns its value in
 * editContent. editContent writes the value into the row that mPosition recorded when the dialog
 * was opened. On each bind, getView chooses bindForSelect or bindForUnSelect from the flag, so
 * redrawn rows match the data.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.activity.cookbook.edit.SelectFoodPretreatedActivity;
import com.rennemex.app.base.Basic;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonEditDialog;

import java.util.List;

/**
 * Implementing EditInterface lets the adapter itself receive the weight entered in
 * CommonEditDialog.
 */
public class FoodPretreatedAdapter extends BaseAdapter implements CommonEditDialog.EditInterface {

    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * The weight given to a food when it becomes selected. It is shown and stored on the Food. The
     * three-argument constructor leaves it at 0.
     */
    private int timeNodeWeightChange;
    private LayoutInflater layoutInflater;
    private List<Food> valueList;
    private Context context;
    private Update update;
    /**
     * Shared state between the weight-click listeners and editContent. It holds the row whose
     * weight dialog was opened last.
     */
    private int mPosition;

    public FoodPretreatedAdapter(int timeNodeWeightChange, List<Food> valueList, Context context, Update updateCallback) {
        this.timeNodeWeightChange = timeNodeWeightChange;
        this.valueList = valueList;
        this.context = context;
        this.update = updateCallback;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * timeNodeWeightChange is not set here, so a food selected through this adapter is given
     * weight 0.
     */
    public FoodPretreatedAdapter(List<Food> valueList, Context context, Update updateCallback) {
        this.update = updateCallback;
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The count comes from the held list, which must be non-null before the widget asks for
        // rows.
        return valueList.size();
    }

    class ViewHolder {
        private TextView tv_food_name;
        private TextView tv_food_weight;
        private TextView tv_g;
        private TextView tv_food_pretreated;
        private ImageView iv_food_select;
    }

    /**
     * Only the weight text and the select icon are cleared here. The name, the method, the colours
     * and the listeners are all set again by getView and the bind methods.
     */
    private void resetViewHolder(ViewHolder holder) {
        holder.tv_food_weight.setText(null);
        holder.iv_food_select.setBackground(null);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_foods_pretreated, parent, false);
            holder = new ViewHolder();
            holder.tv_food_name = (TextView) convertView.findViewById(R.id.tv_food_name);
            holder.tv_food_weight = (TextView) convertView.findViewById(R.id.tv_food_weight);
            holder.tv_g = (TextView) convertView.findViewById(R.id.tv_g);
            holder.tv_food_pretreated = (TextView) convertView.findViewById(R.id.tv_food_pretreated);
            holder.iv_food_select = (ImageView) convertView.findViewById(R.id.iv_food_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            resetViewHolder(holder);
        }
        final Food foodItem = valueList.get(position);
        String foodName = foodItem.getFoodName();
        int foodWeight = foodItem.getFoodWeight_();
        String foodPretreated = foodItem.getFoodProcessMethod();
        final boolean isSelect = foodItem.getSelect();

        holder.tv_food_name.setText(foodName);

        holder.tv_food_pretreated.setText(foodPretreated);

        // Weights of zero or less are shown as "0".
        if (foodWeight > 0) {
            holder.tv_food_weight.setText(String.valueOf(foodWeight));
        } else {
            holder.tv_food_weight.setText("0");
        }
        // Styling and listeners follow the Food's flag rather than the recycled view's last state,
        // so a reused row never keeps another food's look or dialogs.
        if (isSelect) {
            bindForSelect(holder, position, foodItem);
        } else {
            bindForUnSelect(holder);
        }

        if (update != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String foodName = foodItem.getFoodName();
                    CommonDialog.show(context, "删除食材：" + foodName + "?", "确定", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            if (update != null) {
                            }
                        }
                    });
                    return true;
                }
            });
        }

        // The handler reads the flag again at click time, because an earlier tap may have changed
        // it without the row being rebound.
        holder.iv_food_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = foodItem.getSelect();
                if (isSelect) {
                    if (update != null) {
                        // Deselecting needs the host to report at least one picked food. If
                        // getFoodSize returns -1 because context is null, the tap is refused and
                        // the toast is shown.
                        if (getFoodSize() > 0) {
                            // The row is restyled by hand to the unselected look, and its weight
                            // text is reset to "0", because the list is not rebound after the tap.
                            foodItem.setSelect(false);
                            holder.iv_food_select.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_radio_button_unselect));
                            holder.tv_food_name.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
                            holder.tv_food_weight.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
                            holder.tv_food_weight.setText("0");
                            holder.tv_g.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
                            holder.tv_food_pretreated.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
                            holder.tv_food_pretreated.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            holder.tv_food_weight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                            // The owner hears about the flag change first, then receives the Food
                            // taken from the list at this position to remove it from the picks.
                            update.updateSelect(position, false);
                            update.delete(valueList.get(position));
                        } else {
                            update.updateToast(Basic.getResources().getText(R.string.please_select_food).toString());
                        }
                    }
                } else {
                    if (update != null) {
                        // At most five foods can be picked. With 4 already picked, 4 < 5 allows
                        // this one, but with 5 the toast is shown instead. A count of -1 also
                        // passes this check.
                        if (getFoodSize() < 5) {
                            foodItem.setSelect(true);
                            holder.iv_food_select.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_radio_button_select));
                            holder.tv_food_name.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
                            holder.tv_food_weight.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
                            // The new pick shows the configured weight at once, and the same value
                            // is stored on the Food.
                            holder.tv_food_weight.setText(String.valueOf(timeNodeWeightChange));
                            holder.tv_g.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
                            holder.tv_food_pretreated.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
                            holder.tv_food_pretreated.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Passes null as the method for this position, then asks
                                    // NavigationHelper to start the deal-method selection for a
                                    // result.
                                    update.updatePretreated(position, null);
                                    NavigationHelper.getInstance().startSelectDealMethodForResult(2);
                                }
                            });
                            foodItem.setFoodWeight_(timeNodeWeightChange);

                            holder.tv_food_weight.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    int foodWeight = foodItem.getFoodWeight_();
                                    // The dialog gets the position as its index, which comes back
                                    // as foodIndex in editContent. mPosition records the same row
                                    // so the list entry can be updated.
                                    CommonEditDialog dialog = new CommonEditDialog(context, FoodPretreatedAdapter.this,
                                            position, String.valueOf(foodWeight), 18);
                                    mPosition = position;
                                    dialog.setTitle("食材用量(g)");
                                    dialog.setHintText("例：100");
                                    dialog.showIn(v);
                                }
                            });
                            // The flag change is reported before add, matching the order used when
                            // deselecting.
                            update.updateSelect(position, true);
                            update.add(valueList.get(position));
                        } else {
                            update.updateToast("不能超过5个食材");
                        }
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Gives a row whose Food is already selected the same colours and click actions that the
     * toggle sets on selection. It leaves the weight text as getView wrote it.
     */
    private void bindForSelect(ViewHolder holder, final int position, final Food foodItem) {
        holder.iv_food_select.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_radio_button_select));
        holder.tv_food_name.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
        holder.tv_food_weight.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
        holder.tv_g.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));
        holder.tv_food_pretreated.setTextColor(ContextCompat.getColor(context, R.color.font_color_6));

        holder.tv_food_pretreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update.updatePretreated(position, null);
                NavigationHelper.getInstance().startSelectDealMethodForResult(2);
            }
        });

        holder.tv_food_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int foodWeight = foodItem.getFoodWeight_();
                CommonEditDialog dialog = new CommonEditDialog(context, FoodPretreatedAdapter.this, position, String.valueOf(foodWeight), 18);
                mPosition = position;
                dialog.setTitle("食材用量(g)");
                dialog.setHintText("例：100");
                dialog.showIn(v);
            }
        });
    }

    /**
     * Swaps in do-nothing listeners, so a recycled row that was selected before cannot open the
     * method screen or the weight dialog for an unselected food.
     */
    private void bindForUnSelect(ViewHolder holder) {
        holder.iv_food_select.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_radio_button_unselect));
        holder.tv_food_name.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
        holder.tv_food_weight.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
        holder.tv_g.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));
        holder.tv_food_pretreated.setTextColor(ContextCompat.getColor(context, R.color.font_color_1));

        holder.tv_food_pretreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        holder.tv_food_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public List<Food> getValueList() {
        return valueList;
    }

    public void setValueList(List<Food> valueList) {
        this.valueList = valueList;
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
     * Reads the picked count from the host activity. A context of any other type fails the cast,
     * and a null context returns -1.
     */
    private int getFoodSize() {
        int foodSize = -1;
        if (context != null) {
            SelectFoodPretreatedActivity activity = (SelectFoodPretreatedActivity) context;
            foodSize = activity.getFiveFoodsListSize();
        }
        return foodSize;
    }

    /**
     * Implemented by the host, which keeps the list of picked foods and shows the messages
     * requested through updateToast.
     */
    public interface Update {
        public void delete(Food food);

        public void add(Food food);

        public void updateSelect(int position, boolean select);

        public void updatePretreated(int position, String pretreated);

        public void updateWeight(int position, int weight);

        public void updateToast(String string);
    }


    @Override
    public void editContent(String content, int foodIndex) {
        if (update != null) {
            // Integer.valueOf throws NumberFormatException for text that is not a number, and
            // weights of zero or less are ignored. For example, content "150" with foodIndex 3 and
            // mPosition 3 calls updateWeight(3, 150) and stores 150 on list item 3.
            int weight = Integer.valueOf(content);
            if (weight > 0) {
                update.updateWeight(foodIndex, weight);
                // The list write uses mPosition while the callback uses foodIndex. Both hold the
                // same position when the dialog was opened from that row.
                Food food = valueList.get(mPosition);
                food.setFoodWeight_(weight);
                HHDLog.i(mPosition + "测试选择食材，第=" + foodIndex + "个食材，重量变化=" + weight);
            }
        }
    }
}
