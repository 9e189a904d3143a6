/*
 * Fills adapter_detail_comment rows from MenuBookCommentsBean entries: nickname, content and
 * creation time as given, plus the avatar loaded through ImageHelper. An avatar path that does not
 * start with http is prefixed with UrlApi.projectUrl. An entry without a usable path gets its
 * image view cleared, so a recycled row does not show another user's avatar.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.bean.MenuBookCommentsBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

/**
 * The comments under a recipe: author, avatar, text and time.
 */
public class MenuBookCommentsAdapter extends BaseAdapter {
    /**
     * This is held by reference, not copied, and must not be null.
     */
    private List<MenuBookCommentsBean> valueList;
    private LayoutInflater layoutInflater;

    public MenuBookCommentsAdapter(List<MenuBookCommentsBean> valueList, Context context) {
        this.valueList = valueList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public MenuBookCommentsBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_detail_comment, parent, false);
        }
        MenuBookCommentsBean item = valueList.get(position);
        ((TextView) convertView.findViewById(R.id.file_name)).setText(item.getUserNickName());
        ((TextView) convertView.findViewById(R.id.content)).setText(item.getContent());
        ((TextView) convertView.findViewById(R.id.time)).setText(item.getCreate_time());
        String img = item.getUserLogoPath();
        // When isAvailable finds no path to load, the else branch empties the image view instead.
        if (UtilCheck.isAvailable(img)) {
            // Relative avatar paths are served under projectUrl.
            if (!img.toLowerCase().startsWith("http")) {
                img = UrlApi.projectUrl + img;
            }
            ImageHelper.getInstance().display((ImageView) convertView.findViewById(R.id.image), img);
        } else {
            // This cancels any Glide load still pending for this recycled view, so it cannot land
            // after the image is cleared on the next line.
            Glide.clear((View) convertView.findViewById(R.id.image));
            ((ImageView) convertView.findViewById(R.id.image)).setImageDrawable(null);
        }
        return convertView;
    }
}
