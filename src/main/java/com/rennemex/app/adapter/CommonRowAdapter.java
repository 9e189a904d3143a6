/*
 * Binds a list of NormalQuestionBean to rows of adapter_search_listview and shows each entry's
 * getErrorName in titleTV. The list is held by reference, so setValueList, or any change to the
 * list, only shows after notifyDataSetChanged. Positions serve as item ids.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.NormalQuestionBean;

import java.util.List;

/**
 * One text row per entry (FAQ questions, pretreatment methods); the owner handles the taps.
 */
public class CommonRowAdapter extends BaseAdapter {
    /**
     * This is not copied and must not be null, because getCount reads its size.
     */
    private List<NormalQuestionBean> valueList;
    private LayoutInflater layoutInflater;

    public CommonRowAdapter(List<NormalQuestionBean> valueList, Context context) {
        this.valueList = valueList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void setValueList(List<NormalQuestionBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public NormalQuestionBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view to reuse.
            convertView = layoutInflater.inflate(R.layout.adapter_search_listview, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.titleTV);
        // The title is set on every bind, so a recycled row never shows a stale entry.
        title.setText(valueList.get(position).getErrorName());
        return convertView;
    }
}
