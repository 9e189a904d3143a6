/*
 * Fills row_system_msg rows from SystemMsgBean entries: title, content and creation time, each put
 * as given into its own TextView. The list is held by reference, and positions serve as ids.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.SystemMsgBean;

import java.util.List;

/**
 * The system messages: title, text and time of each.
 */
public class SystemMsgAdapter extends BaseAdapter {
    /**
     * This must not be null, because getCount reads its size.
     */
    private List<SystemMsgBean> valueList;
    private LayoutInflater layoutInflater;

    public SystemMsgAdapter(List<SystemMsgBean> valueList, Context context) {
        this.valueList = valueList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public SystemMsgBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled view. All three texts are set on
            // every bind, so nothing from a previous message stays.
            convertView = layoutInflater.inflate(R.layout.row_system_msg, parent, false);
        }
        SystemMsgBean item = valueList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.tv_msg_time)).setText(item.getCreateTime());
        return convertView;
    }
}
