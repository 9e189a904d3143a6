/*
 * Lists the number of each MyDeviceBean in row_my_device rows. A tap on a row's delete view is
 * passed to the OnReceiver with the row's position. The adapter itself changes nothing, so
 * removing the entry and calling notifyDataSetChanged is up to the receiver.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.MyDeviceBean;

import java.util.List;

/**
 * The user's devices by number; the delete button of a row is reported to the owner with its
 * position.
 */
public class MyDeviceAdapter extends BaseAdapter {
    private List<MyDeviceBean> valueList;
    private LayoutInflater layoutInflater;
    /**
     * This must not be null, because every delete tap calls it.
     */
    private OnReceiver onReceiver;

    public MyDeviceAdapter(Context context, List<MyDeviceBean> valueList, OnReceiver onReceiver) {
        this.valueList = valueList;
        this.onReceiver = onReceiver;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public MyDeviceBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_my_device, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_device_number)).setText(valueList.get(position).getNumber());
        // The listener is replaced on every bind, so a recycled row reports the position it shows
        // now, not the one it was first built for.
        convertView.findViewById(R.id.tv_device_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is correct only while the list matches what was last drawn.
                onReceiver.onClick(position);
            }
        });
        return convertView;
    }

    /**
     * Delete callback. The position indexes the adapter's valueList.
     */
    public interface OnReceiver {
        void onClick(int position);
    }
}
