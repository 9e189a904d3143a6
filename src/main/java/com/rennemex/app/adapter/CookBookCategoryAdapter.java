package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rennemex.app.R;
import com.rennemex.app.bean.CookBookCategoryBean;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of cuisine or taste categories; any number of them can be checked. The checked ones are
 * handed back as comma-separated ids and names, in the order they were checked.
 */
public class CookBookCategoryAdapter extends BaseAdapter {
    private List<CookBookCategoryBean> valueList;
    private LayoutInflater layoutInflater;
    /**
     * id -> name of the checked categories. Kept by id, so it survives setValueList.
     */
    private Map<Integer, String> checked = new LinkedHashMap<>();

    public CookBookCategoryAdapter(List<CookBookCategoryBean> valueList, Context context) {
        this.valueList = valueList;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void setValueList(List<CookBookCategoryBean> valueList) {
        this.valueList = valueList;
    }

    /**
     * e.g. "3,7"; "" when nothing is checked.
     */
    public String getCheckedId() {
        StringBuilder ids = new StringBuilder();
        for (Integer id : checked.keySet()) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        return ids.toString();
    }

    public String getCheckedName() {
        StringBuilder names = new StringBuilder();
        for (String name : checked.values()) {
            names.append(names.length() == 0 ? "" : ",").append(name);
        }
        return names.toString();
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public CookBookCategoryBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_checkbox, parent, false);
        }
        final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
        final CookBookCategoryBean item = valueList.get(position);
        checkBox.setText(item.getName());
        // A recycled box keeps its old state, so it is reset from the checked map on every bind.
        checkBox.setChecked(checked.containsKey(item.getId()));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checked.put(item.getId(), item.getName());
                } else {
                    checked.remove(item.getId());
                }
            }
        });
        return convertView;
    }
}
