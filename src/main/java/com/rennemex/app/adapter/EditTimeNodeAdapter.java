/*
 * Binds a list of TimeNode cooking steps to editable rows. Each row shows the step number, the
 * time split into minutes and seconds, a description and, for some steps, the step's foods. The
 * editIdentification value on each TimeNode decides which sections getView shows and which eye and
 * edit icons it uses. The adapter never changes that value itself: eye taps, description edits and
 * the descriptions found while binding all go back to the owner through the Update callback. The
 * optional pretreated food list supplies descriptions that are copied onto matching foods, and it
 * is also handed on when foods are added.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.update.util.UtilTimeNode;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.CustomListView;
import com.rennemex.app.view.dialog.CommonEditDialog;

import java.util.ArrayList;
import java.util.List;

public class EditTimeNodeAdapter extends BaseAdapter implements CommonEditDialog.EditInterface {

    /**
     * Logger used only to trace the weight change that is passed on when foods are added.
     */
    private MyLogger HHDLog = MyLogger.HHDLog();

    private Context context;
    private LayoutInflater layoutInflater;
    private List<TimeNode> valueList;
    /**
     * Owner callback. It may be null, and every call on it is guarded, so without it the adapter
     * only displays rows.
     */
    private EditTimeNodeAdapter.Update update;
    /**
     * Holds the food list adapter built for the most recently bound row that has identification
     * 165 and has foods. Each such bind replaces it.
     */
    private FoodTimeNodeListAdapter foodsMeAdapter;
    /**
     * Starts as an empty list so the size() scan in getView works when the three-argument
     * constructor is used. The four-argument constructor replaces it with the caller's list, and
     * that same list object is passed on when foods are added.
     */
    private List<Food> pretreatedList = new ArrayList<>();

    /**
     * context must be non-null, because it supplies the inflater here and the drawables and
     * dialogs later.
     */
    public EditTimeNodeAdapter(List<TimeNode> valueList, Context context, EditTimeNodeAdapter.Update update) {
        this.valueList = valueList;
        this.context = context;
        this.update = update;

        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    /**
     * Same as the other constructor, except that foodDealList is used directly as pretreatedList.
     * It must be non-null, because getView reads its size when a 165 row with foods is bound.
     */
    public EditTimeNodeAdapter(List<TimeNode> valueList, Context context, EditTimeNodeAdapter.Update update, List<Food> foodDealList) {
        this.valueList = valueList;
        this.context = context;
        this.update = update;
        pretreatedList = foodDealList;
        this.layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public List<TimeNode> getValueList() {
        return valueList;
    }

    /**
     * Only swaps the reference. The list view shows the new data after the caller invokes
     * notifyDataSetChanged.
     */
    public void setValueList(List<TimeNode> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // valueList must be non-null. An empty list gives no rows.
        return valueList.size();
    }

    @Override
    public TimeNode getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever items are inserted or removed.
        return position;
    }


    /**
     * Clears the text, icon and mask left over from the row this view showed before. Apart from
     * the description and foods views, section visibilities are not reset, so each branch in
     * getView sets its own.
     */
    protected void resetViewHolder(EditTimeNodeAdapter.ViewHolder holder) {
        holder.steps.setText(null);
        holder.minute.setText(null);
        holder.second.setText(null);
        holder.describe.setText(null);
        holder.describe.setHint(null);
        holder.describe.setVisibility(View.VISIBLE);
        holder.tips.setText(null);
        holder.left_text.setText(null);
        holder.iv_edit.setBackground(null);
        if (Build.VERSION.SDK_INT >= 23) {
            holder.rl.setForeground(null);
        }
        holder.foods.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Read before the view is inflated or recycled, so every listener below captures the
        // TimeNode shown at this position.
        final TimeNode item = valueList.get(position);
        EditTimeNodeAdapter.ViewHolder holder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_edit_time_node, parent, false);
            holder = new EditTimeNodeAdapter.ViewHolder();

            holder.rl = (LinearLayout) view.findViewById(R.id.rl);
            holder.add_foods_row = (LinearLayout) view.findViewById(R.id.add_foods_row);
            holder.foods = (CustomListView) view.findViewById(R.id.foods);
            holder.foods_view = (LinearLayout) view.findViewById(R.id.foods_view);

            holder.tipsView = (RelativeLayout) view.findViewById(R.id.tips_view);

            holder.ll_step = (LinearLayout) view.findViewById(R.id.ll_step);
            holder.ll_describe = (LinearLayout) view.findViewById(R.id.ll_describe);

            holder.describe = (TextView) view.findViewById(R.id.describe);
            holder.tips = (TextView) view.findViewById(R.id.tips);
            holder.left_text = (TextView) view.findViewById(R.id.left_text);
            holder.iv_eye = (ImageView) view.findViewById(R.id.iv_eye);
            holder.iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
            holder.steps = (TextView) view.findViewById(R.id.steps);
            holder.minute = (TextView) view.findViewById(R.id.minute);
            holder.second = (TextView) view.findViewById(R.id.second);
            holder.add_foods = (TextView) view.findViewById(R.id.add_foods);

            // Storing the holder as the tag lets a recycled view skip the findViewById lookups.
            view.setTag(holder);
        } else {
            holder = (EditTimeNodeAdapter.ViewHolder) view.getTag();

            // Only recycled views are reset, because a freshly inflated view has no leftover text
            // or mask.
            resetViewHolder(holder);
        }
        // Step numbers are 1-based and the time is in seconds: a time of 125 shows 2 minutes and 5
        // seconds.
        holder.steps.setText(String.valueOf(position + 1));
        holder.minute.setText(String.valueOf(item.getTime() / 60));
        holder.second.setText(String.valueOf(item.getTime() % 60));

        // A null description becomes an empty string, so trim and the later updateDescribe calls
        // always get a non-null value.
        String desc = item.getDescribes();
        if (desc == null) {
            desc = "";
        }
        desc = desc.trim();

        // timeNodeFoodSize stays 0 when the helper returns null or an empty list, so later checks
        // only need to test the size.
        List<Food> timeNodeFood = UtilTimeNode.getTimeNodeShowFood(item);
        int timeNodeFoodSize = 0;
        if (timeNodeFood != null && timeNodeFood.size() > 0) {
            timeNodeFoodSize = timeNodeFood.size();
        }

        // The trimmed description is kept on the item and also goes to the hint and the
        // updateDescribe calls below. The edit dialog opens with item.getDescribes().
        item.setDescribes(desc);
        holder.describe.setHint(desc);
        // The temperature change is shown as a positive number: a change of -12 displays as 12.
        int temp = item.getTemperatureChange();
        if (temp < 0) {
            temp *= -1;
        }
        int editIdentification = item.getEditIdentification();
        // These three identifications hide the step, description, foods and tips sections and the
        // edit icon, leaving the closed eye. The trimmed description is still reported to the
        // owner.
        if (editIdentification == 166 ||
                editIdentification == 168 ||
                editIdentification == 169) {
            //隐藏的步骤
            holder.ll_step.setVisibility(View.GONE);
            holder.ll_describe.setVisibility(View.GONE);
            holder.foods_view.setVisibility(View.GONE);
            holder.add_foods_row.setVisibility(View.GONE);
            holder.left_text.setVisibility(View.GONE);
            holder.tips.setVisibility(View.GONE);
            holder.iv_edit.setVisibility(View.GONE);
            holder.foods.setVisibility(View.GONE);
            holder.foods.setVisibility(View.GONE);
            holder.describe.setVisibility(View.GONE);
            if (update != null) {
                update.updateDescribe(position, desc);
            }
            holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_close));
        } else if (editIdentification == 0) {
            holder.ll_step.setVisibility(View.VISIBLE);
            holder.ll_describe.setVisibility(View.VISIBLE);
            holder.foods_view.setVisibility(View.VISIBLE);
            holder.add_foods_row.setVisibility(View.VISIBLE);
            holder.left_text.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.VISIBLE);
            holder.tipsView.setVisibility(View.VISIBLE);
            holder.describe.setHint(desc);
            if (update != null) {
                update.updateDescribe(position, desc);
            }
            holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
            holder.iv_edit.setVisibility(View.GONE);
            holder.iv_edit.setBackground(null);
            holder.foods.setVisibility(View.GONE);
            holder.tips.setText("食材重量：" + String.valueOf(item.getWeightChange()) + "g\n"
                    + "锅体温度下降：" + String.valueOf(temp) + "℃");
        } else if (editIdentification == 165) {
            holder.ll_step.setVisibility(View.VISIBLE);
            holder.ll_describe.setVisibility(View.VISIBLE);
            holder.foods_view.setVisibility(View.VISIBLE);
            holder.add_foods_row.setVisibility(View.VISIBLE);
            holder.left_text.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.VISIBLE);
            holder.tipsView.setVisibility(View.VISIBLE);

            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
            holder.iv_edit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_edited));


            holder.tips.setText("食材重量：" + String.valueOf(item.getWeightChange()) + "g\n"
                    + "锅体温度下降：" + String.valueOf(temp) + "℃");

            //处理食材前处理部分的文字内容
            final int foodSize = timeNodeFoodSize;
            if (foodSize > 0) {
                holder.foods.setVisibility(View.VISIBLE);
                // For each step food, a pretreated entry with the same uid and the same name
                // supplies its pretreated description. If several entries match, the last one in
                // the list wins, and foods with no match keep their own value.
                int foodPretreatedSize = pretreatedList.size();
                if (timeNodeFood != null && foodSize > 0) {
                    int UID;
                    String foodName;
                    for (int i = 0; i < foodSize; i++) {
                        UID = timeNodeFood.get(i).getFoodUid();
                        foodName = timeNodeFood.get(i).getFoodName_();
                        for (int k = 0; k < foodPretreatedSize; k++) {
                            if (UID == pretreatedList.get(k).getFoodUid() && foodName.equals(pretreatedList.get(k).getFoodName_())) {
                                timeNodeFood.get(i).setFoodPretreatedDescription(pretreatedList.get(k).getFoodPretreatedDescription());
                            }
                        }
                    }
                    // A new list adapter is created on every bind, built from the foods that were
                    // just given their pretreated descriptions.
                    foodsMeAdapter = new FoodTimeNodeListAdapter(true, timeNodeFood, context);
                    // Builds the hint from the food names: foods A and B give "放入A、B。". Empty
                    // names are skipped, and the full stop goes after the last name only.
                    StringBuilder foodsBuffer = new StringBuilder();
                    for (int i = 0; i < timeNodeFoodSize; i++) {
                        if (!TextUtils.isEmpty(timeNodeFood.get(i).getFoodName_())) {
                            if (foodsBuffer.length() == 0) {
                                foodsBuffer.append("放入");
                            } else {
                                foodsBuffer.append("、");
                            }
                            foodsBuffer.append(timeNodeFood.get(i).getFoodName_());
                        }
                    }
                    if (foodsBuffer.length() > 0) {
                        foodsBuffer.append("。");
                    }
                    // When foods are present, the food sentence replaces the stored description as
                    // the hint and is reported to the owner as this step's description.
                    holder.describe.setHint(foodsBuffer.toString());
                    if (timeNodeFoodSize > 0) {
                        if (update != null) {
                            update.updateDescribe(position, foodsBuffer.toString());
                        }
                    } else {
                        if (update != null) {
                            update.updateDescribe(position, desc);
                        }
                    }
                    holder.foods.setAdapter(foodsMeAdapter);
                    holder.foods.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> arg0, final View arg1,
                                                       final int arg2, long arg3) {
                            return false;
                        }
                    });
                }
            } else {
                // A 165 step with no foods hides the list and keeps the trimmed description as the
                // hint. The owner gets no updateDescribe call for this bind.
                holder.foods.setVisibility(View.GONE);
            }
        } else if (editIdentification == 167) {
            //参考步骤，显示遮罩
            holder.describe.setHint(desc);
            if (update != null) {
                update.updateDescribe(position, desc);
            }
            // The row gets the unedit icon and, on API 23 and later, a mask drawn over it with
            // setForeground, which is only available there. resetViewHolder clears the mask when
            // the view is reused.
            holder.iv_edit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_unedit));
            if (Build.VERSION.SDK_INT >= 23) {
                holder.rl.setForeground(ContextCompat.getDrawable(context, R.color.viewfinder_mask));
            }
            holder.ll_step.setVisibility(View.VISIBLE);
            holder.ll_describe.setVisibility(View.VISIBLE);
            holder.foods_view.setVisibility(View.VISIBLE);
            holder.add_foods_row.setVisibility(View.VISIBLE);
            holder.left_text.setVisibility(View.VISIBLE);
            holder.tips.setVisibility(View.VISIBLE);
            holder.tipsView.setVisibility(View.VISIBLE);

            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.foods.setVisibility(View.GONE);

            holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
            holder.iv_edit.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_unedit));
        }

        // Rows with identification 167 or 168 refuse editing with a toast. Other rows open an edit
        // dialog that holds the current description, with 18 passed as the limit and this adapter
        // passed as its EditInterface together with the position.
        holder.describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int editIdentification = item.getEditIdentification();
                if (editIdentification == 167 || editIdentification == 168) {
                    UtilApp.showToast("此步骤为参考步骤");
                    return;
                }
                CommonEditDialog commonEditDialog = new CommonEditDialog(context, EditTimeNodeAdapter.this, position, item.getDescribes(), 18);
                commonEditDialog.setTitle("步骤描述");
                commonEditDialog.setHintText("不超过18字");
                commonEditDialog.showIn(view);
            }
        });


        //点击加号
        holder.add_foods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int editIdentification = item.getEditIdentification();
                if (editIdentification == 167 || editIdentification == 168) {
                    UtilApp.showToast("此步骤为参考步骤");
                    return;
                }
                // Opens food selection with the step position, its weight change, the shared
                // pretreated list and the step's current foods. Steps with identification 167 or
                // 168 are blocked here the same way as for the description.
                NavigationHelper.getInstance().startFoodPretreatedActivity1(position, item.getWeightChange(), pretreatedList, item.getFoods());
                HHDLog.v("步骤重量变化，传值给选择清单=" + item.getWeightChange());
            }
        });

        // Setting a listener, even an empty one, makes the row clickable, so the row itself
        // consumes taps on it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        //切换步骤的显示/隐藏状态
        holder.iv_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Eye taps switch within pairs: 165 and 166, 167 and 168, 0 and 169. Only the eye
                // icon changes at once, plus the mask for 167 and 168. The owner receives the new
                // identification through updateShow, and the other sections change only when
                // getView runs again.
                int editIdentification = item.getEditIdentification();
                if (editIdentification == 165) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 166);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_close));
                } else if (editIdentification == 166) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 165);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
                } else if (editIdentification == 167) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 168);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_close));
                    if (Build.VERSION.SDK_INT >= 23) {
                        holder.rl.setForeground(ContextCompat.getDrawable(context, R.color.transparent));
                    }
                } else if (editIdentification == 168) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 167);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
                    if (Build.VERSION.SDK_INT >= 23) {
                        holder.rl.setForeground(ContextCompat.getDrawable(context, R.color.viewfinder_mask));
                    }
                } else if (editIdentification == 0) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 169);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_close));
                } else if (editIdentification == 169) {
                    if (EditTimeNodeAdapter.this.update != null) {
                        EditTimeNodeAdapter.this.update.updateShow(position, 0);
                    }
                    holder.iv_eye.setBackground(ContextCompat.getDrawable(context, R.drawable.icon_eye_open));
                }
            }
        });

        return view;
    }

    @Override
    public void editContent(String content, int position) {
        if (update != null) {
            update.updateDescribe(position, content);
        }
    }

    /**
     * Child views are looked up once per inflated row and reused on every later bind of that view.
     */
    class ViewHolder {
        private LinearLayout rl;
        private TextView steps;

        private LinearLayout ll_step;
        private LinearLayout ll_describe;

        private TextView describe;
        private RelativeLayout tipsView;
        private TextView tips;
        private TextView left_text;
        private ImageView iv_eye;
        private ImageView iv_edit;
        private TextView minute;
        private TextView second;

        private TextView ll_tv_m;
        private TextView ll_tv_d;
        private TextView ll_tv_f;
        private TextView ll_tv_b;

        private TextView ll_tv_bzms;
        private LinearLayout ll_tv_ksy;
        private TextView ll_tv_jrsc;


        private CustomListView foods;
        private LinearLayout foods_view;
        private LinearLayout add_foods_row;
        private TextView add_foods;

    }


    /**
     * Implemented by the owner of the step list, which applies the changes the adapter reports.
     */
    public interface Update {
        /**
         * show is the identification chosen by an eye tap for the step at position.
         */
        void updateShow(int position, int show);

        /**
         * Called with the trimmed description or the food sentence while binding, and with the
         * dialog text after an edit.
         */
        void updateDescribe(int position, String describe);

        void deleteFood(int position, int food);

    }

}
