/*
 * Shows saved food-search history entries as a simple text list and reruns a search when one is
 * tapped. The two flags given at construction decide which navigation call the tap makes and are
 * passed on to the result screen unchanged.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.db.SearchFoodHisBean;
import com.rennemex.app.helper.NavigationHelper;

import java.util.List;

/**
 * 搜索适配器
 */
public class SearchFoodListAdapter extends BaseAdapter {

    private Context context;
    /**
     * When true, a tap starts the result screen in for-result mode; otherwise it starts it
     * normally.
     */
    private boolean isReturn = false;
    private List<SearchFoodHisBean> valueList;
    /**
     * Passed straight through to the result screen; this adapter does not read it otherwise.
     */
    private boolean pageFlag = false;

    /**
     * The list is stored by reference and must hold SearchFoodHisBean items, since getItem and
     * getView use them as that type.
     */
    public SearchFoodListAdapter(Context context, List values, boolean isReturn, boolean pageFlag) {
        this.valueList = values;
        this.isReturn = isReturn;
        this.context = context;
        this.pageFlag = pageFlag;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public SearchFoodHisBean getItem(int i) {
        return valueList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Inflated with no parent, and no holder is kept, so the title view is looked up again on
        // every bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_search_listview, null);
        }
        TextView title = (TextView) view.findViewById(R.id.titleTV);
        title.setText(valueList.get(i).getContent());
        // 条目点击
        selecteItem(i, view);
        return view;
    }

    /**
     * The content is read from the list when the tap happens, so it reflects the list at that
     * moment, not at bind time.
     */
    private void selecteItem(final int i, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isReturn) {
                    NavigationHelper.getInstance().startSearchFoodResultForResultActivity(valueList.get(i).getContent(), isReturn, pageFlag);
                } else {
                    NavigationHelper.getInstance().startSearchFoodResultActivity(valueList.get(i).getContent(), isReturn, pageFlag);
                }
            }
        });
    }
}
