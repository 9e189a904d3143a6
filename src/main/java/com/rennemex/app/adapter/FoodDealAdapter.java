/*
 * Shows FoodDeal entries as rows with a name, a weight and a deal text. When an Update callback is
 * given, a long press asks for confirmation and then reports that row's position for deletion.
 * Rows are recycled through a ViewHolder tag with no reset step, so each bind sets every text and
 * visibility again. The adapter never changes its own list: removing the item and refreshing are
 * left to whoever implements Update.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.pmsfile.FoodDeal;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.List;

public class FoodDealAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<FoodDeal> valueList;
    private Context context;
    private Update update;
    /**
     * Set to false to hide the weight column. The three-argument constructor keeps the default of
     * true.
     */
    private boolean isShow = true;

    public FoodDealAdapter(List<FoodDeal> valueList, Context context, Update updateCallback) {
        // This constructor does not set isShow, so the weight column stays visible.
        this.update = updateCallback;
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public FoodDealAdapter(boolean isShow, List<FoodDeal> valueList, Context context, Update updateCallback) {
        this.isShow = isShow;
        this.valueList = valueList;
        this.context = context;
        this.update = updateCallback;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<FoodDeal> getValueList() {
        return valueList;
    }

    public void setValueList(List<FoodDeal> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public FoodDeal getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        private TextView fileName;
        private TextView weight;
        private TextView tv_pretreated;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_foods_me, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            holder.weight = (TextView) convertView.findViewById(R.id.weight);
            holder.tv_pretreated = (TextView) convertView.findViewById(R.id.tv_pretreated);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final FoodDeal item = valueList.get(position);
        holder.fileName.setText(item.foodName);
        // Zero and negative weights both show "适量". Positive weights appear as the bare number,
        // for example 120 shows as "120", with no unit appended.
        if (item.getWeight() > 0) {
            holder.weight.setText(String.valueOf(item.getWeight()));
        } else {
            holder.weight.setText("适量");
        }
        holder.tv_pretreated.setVisibility(View.VISIBLE);
        holder.tv_pretreated.setText(item.deal);
        // INVISIBLE keeps the weight view's space in the row, so names and deal texts stay aligned
        // with rows that do show a weight.
        if (!isShow) {
            holder.weight.setVisibility(View.INVISIBLE);
        } else {
            holder.weight.setVisibility(View.VISIBLE);
        }
        // The callback is fixed for the life of the adapter, so either every row gets a long-press
        // listener or none does.
        if (update != null) {
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The listener captures this bind's item and position. Because a recycled view
                    // gets a new listener each time it is bound, the dialog always names the food
                    // the row currently shows.
                    CommonDialog.show(context, "删除食材：" + item.foodName + "?", "确定", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Only the position is reported. The owner must remove the entry and
                            // refresh, or the row stays on screen.
                            update.delete(position);
                        }
                    });
                    return true;
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Implemented by the list's owner to act on a confirmed deletion at the given position.
     */
    public interface Update {
        public void delete(int position);
    }
}
