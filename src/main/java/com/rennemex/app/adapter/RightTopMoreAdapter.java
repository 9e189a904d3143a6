/*
 * Shows a list of Integers, one per row of adapter_search_listview, as text in titleTV. Rows are
 * inflated with the activity's own LayoutInflater. The list is held by reference.
 */
package com.rennemex.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;

import java.util.List;

/**
 * The values of the pop-up list (e.g. volume levels 0-5), one number per row.
 */
public class RightTopMoreAdapter extends BaseAdapter {
    private List<Integer> valueList;
    /**
     * It is typed as an Activity, not a plain Context, because rows are inflated with its
     * getLayoutInflater.
     */
    private Activity context;

    public RightTopMoreAdapter(List<Integer> valueList, Activity context) {
        this.valueList = valueList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Integer getItem(int position) {
        // The boxed value lets the owner read the chosen number directly by position.
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The text is set on every bind below, so a recycled row never keeps an old number.
            convertView = context.getLayoutInflater().inflate(R.layout.adapter_search_listview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.titleTV)).setText(String.valueOf(valueList.get(position)));
        return convertView;
    }
}
