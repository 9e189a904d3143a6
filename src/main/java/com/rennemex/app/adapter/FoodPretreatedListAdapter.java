/*
 * Binds a list of Food items to rows that show name, weight and processing method, and lets the
 * caller delete an item through a long-press confirmation. The list is held by reference and
 * exposed through a getter and setter. The adapter never edits the list itself; deletion is handed
 * to the Update callback along with the row position. The flag passed to the second constructor
 * decides whether the weight column is visible, and the first constructor leaves it visible.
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
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.List;

/**
 * 描述：预处理
 */
public class FoodPretreatedListAdapter extends BaseAdapter {

    private MyLogger HHDLog = MyLogger.HHDLog();
    private List<Food> foodList;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to true so the first constructor shows the weight column; only the second
     * constructor can turn it off.
     */
    private boolean isShow=true;
    /**
     * Optional; when null no long-press handler is attached, so rows cannot be deleted from this
     * adapter.
     */
    private Update update;

    public FoodPretreatedListAdapter(List<Food> foodList, Context context,Update update) {
        this.update=update;
        this.foodList = foodList;
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodPretreatedListAdapter(boolean isShow, List<Food> foodList, Context context,Update update) {
        this.isShow = isShow;
        this.foodList = foodList;
        this.context = context;
        this.update=update;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<Food> getFoodList() {
        return foodList;
    }

    public void setFoodList(List<Food> foodList) {
        this.foodList = foodList;
    }

    @Override
    public int getCount() {
        return foodList.size();
    }

    @Override
    public Food getItem(int position) {
        return foodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder viewHolder;
        // Inflates the row and looks up the three text views only for a fresh row; recycled rows
        // reuse the holder stored in the view tag.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.adapter_food_pretreated_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_food_name = (TextView) view.findViewById(R.id.tv_food_name);
            viewHolder.tv_weight_pretreated = (TextView) view.findViewById(R.id.tv_weight_pretreated);
            viewHolder.tv_pretreated = (TextView) view.findViewById(R.id.tv_pretreated);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Food item = foodList.get(position);
        viewHolder.tv_food_name.setText(item.getFoodName());

        int weight = item.getFoodWeight();
        // Zero or negative weights show the fixed text 适量 instead of a number, e.g. 150 shows
        // "150" while 0 shows 适量.
        if (weight > 0) {
            viewHolder.tv_weight_pretreated.setText(String.valueOf(weight));
        } else {
            viewHolder.tv_weight_pretreated.setText("适量");
        }

        // Made visible on every bind so a recycled row never keeps a hidden state.
        viewHolder.tv_pretreated.setVisibility(View.VISIBLE);
        viewHolder.tv_pretreated.setText(item.getFoodProcessMethod());

       // INVISIBLE rather than GONE keeps the weight column's space, so names and methods stay
       // aligned whether or not weights are shown; the else branch restores visibility on recycled
       // rows.
       if(isShow==false){
           viewHolder.tv_weight_pretreated.setVisibility(View.INVISIBLE);
       }else{
           viewHolder.tv_weight_pretreated.setVisibility(View.VISIBLE);
       }

        // The dialog only calls update.delete with the position captured at bind time; removing
        // the item and refreshing the list are the callback's job. The listener is replaced on
        // each bind, so a recycled row points at its new position.
        if (update!= null) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommonDialog.show(context,"删除食材："+item.getFoodName()+"?","确定", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            update.delete(position);
                        }
                    });
                    // Returning true consumes the long press so it does not also count as a click.
                    return true;
                }
            });
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    class ViewHolder {
        private TextView tv_food_name, tv_weight_pretreated, tv_pretreated;
    }

    /**
     * Implemented by the owner of the list; delete receives the adapter position of the confirmed
     * row.
     */
    public interface Update{
        void delete(int position);
    }
}
