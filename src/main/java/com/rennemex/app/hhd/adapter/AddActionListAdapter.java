/*
 * Backs a ListView-style widget with the owner's list of Action objects; each row reuses the
 * recycled view when one is passed and shows only the action's food name in titleTV, so the
 * adapter itself keeps no state beyond the list and the inflater.
 */
package com.rennemex.app.hhd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Action;

import java.util.List;

/**
 * The actions the server offers for a recipe step, one name per row; the owner handles the taps.
 */
public class AddActionListAdapter extends BaseAdapter {
    /**
     * Held by reference, so the owner's changes to this list show once the adapter is told the
     * data changed.
     */
    private List<Action> valueList;
    private LayoutInflater layoutInflater;

    public AddActionListAdapter(List<Action> valueList, Context context) {
        this.valueList = valueList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Action getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an action when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given; attachToRoot is false because the list adds
        // the row itself.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_search_listview, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.titleTV)).setText(valueList.get(position).getFoodName());
        return convertView;
    }
}
