/*
 * Supplies list rows for a list of TimeNode values. Each row shows a 1-based index, the node's
 * time split into minutes and seconds, and its description. When UtilTimeNode yields foods for the
 * node, the row also shows a nested list of those foods. getView inflates the row layout only when
 * no recycled view is given, caches its child views in a ViewHolder kept as the view's tag, and
 * rebinds every shown field from the current list on each call.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.hhd.update.util.UtilTimeNode;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CustomListView;

import java.util.List;

public class ShowTimeNodeAdapter extends BaseAdapter {

	private MyLogger HHDLog = MyLogger.HHDLog();
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so replacing it
	 * through setValueList changes what later calls see.
	 */
	private List<TimeNode> timeNodeStaticList;
	private LayoutInflater mLayoutInflater;
	private Context mContext;
	private FoodAdapter foodAdapter;

	public ShowTimeNodeAdapter(List<TimeNode> valueList, Context context) {
		this.timeNodeStaticList = valueList;
		this.mContext = context;
		this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public List<TimeNode> getValueList() {
		return timeNodeStaticList;
	}

	public void setValueList(List<TimeNode> valueList) {
		this.timeNodeStaticList = valueList;
	}

	@Override
	public int getCount() {
		return timeNodeStaticList.size();
	}

	@Override
	public TimeNode getItem(int position) {
		return timeNodeStaticList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false so the ListView itself adds the row, while the parent still
			// supplies layout params.
			convertView = mLayoutInflater.inflate(R.layout.adapter_show_time_node, parent, false);
			holder = new ViewHolder();
			holder.tv_time_node_number = (TextView) convertView.findViewById(R.id.tv_time_node_number);
			holder.tv_time_node_minute = (TextView) convertView.findViewById(R.id.tv_time_node_minute);
			holder.tv_time_node_second = (TextView) convertView.findViewById(R.id.tv_time_node_second);
			holder.tv_time_node_description = (TextView) convertView.findViewById(R.id.tv_time_node_description);
			holder.tv_time_node_prompt_view = (TextView) convertView.findViewById(R.id.tv_time_node_prompt_view);
			holder.lv_time_node_food_list = (CustomListView) convertView.findViewById(R.id.lv_time_node_food_list);
			holder.ll_time_node_food_view = (LinearLayout) convertView.findViewById(R.id.ll_time_node_food_view);
			holder.rl_time_node_prompt_view = (RelativeLayout) convertView.findViewById(R.id.rl_time_node_prompt_view);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TimeNode timeNode = timeNodeStaticList.get(position);
		// Numbers are 1-based for display: position 0 shows "1".
		holder.tv_time_node_number.setText(String.valueOf(position + 1));
		// When getTime() returns a whole-number type, a time of 125 gives 2 minutes here and 5
		// seconds on the next line.
		holder.tv_time_node_minute.setText(String.valueOf(timeNode.getTime() / 60));
		holder.tv_time_node_second.setText(String.valueOf(timeNode.getTime() % 60));
		holder.tv_time_node_description.setText(timeNode.getDescribes());
		// The prompt section is hidden on every bind, so a recycled row never keeps it visible.
		holder.rl_time_node_prompt_view.setVisibility(View.GONE);
		List<Food> foodList = UtilTimeNode.getTimeNodeShowFood(timeNode);
		// Visibility is set in both branches because a recycled row may still carry the previous
		// item's food section state.
		if (foodList.size() > 0) {
			holder.ll_time_node_food_view.setVisibility(View.VISIBLE);
			// A new FoodAdapter is built for each bind, and the field keeps only the most recently
			// created one.
			foodAdapter = new FoodAdapter(true,foodList, mContext);
			holder.lv_time_node_food_list.setAdapter(foodAdapter);
		} else {
			holder.ll_time_node_food_view.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_time_node_number;
		private TextView tv_time_node_minute;
		private TextView tv_time_node_second;
		private TextView tv_time_node_description;
		private TextView tv_time_node_prompt_view;
		private CustomListView lv_time_node_food_list;
		private LinearLayout ll_time_node_food_view;
		private RelativeLayout rl_time_node_prompt_view;

	}
}
