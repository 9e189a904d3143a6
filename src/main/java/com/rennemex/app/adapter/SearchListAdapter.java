/*
 * Shows the content of each SearchHisBean as a row and makes the whole row clickable. A tap opens
 * the recipe search result screen for that keyword through NavigationHelper. The row view itself
 * takes the click.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.db.SearchHisBean;
import com.rennemex.app.helper.NavigationHelper;

import java.util.List;

/**
 * The recipe search history; tapping a keyword searches it again.
 */
public class SearchListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is held by reference and must not be null, because getCount reads its size.
     */
    private List<SearchHisBean> valueList;

    public SearchListAdapter(Context context, List<SearchHisBean> valueList) {
        this.context = context;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public SearchHisBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_listview, parent, false);
        }
        // The keyword is captured on each bind, so a recycled row searches the keyword it shows
        // now.
        final String keyword = valueList.get(position).getContent();
        ((TextView) convertView.findViewById(R.id.titleTV)).setText(keyword);
        // The listener is set again on every bind and replaces the one from the row's previous
        // entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().startSearchRecipeResultActivity(keyword);
            }
        });
        return convertView;
    }
}
