/*
 * Renders recipe categories as a grid of image tiles with titles, and opens a listing when a tile
 * is tapped. Each row maps to a slot: 0 and 9 are fixed entries with bundled images and their own
 * destinations, and every other slot loads its image over the network. The same slot value chooses
 * both the picture and the click target, so the two switches must be kept in step.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.CookBookCategoryBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.UrlApi;

import java.util.List;

/**
 * 菜谱分类
 */
public class RecipeCategoryAdapter extends BaseAdapter {
    private List<CookBookCategoryBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The context must be non-null; the inflater is looked up from it once.
     */
    public RecipeCategoryAdapter(List<CookBookCategoryBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<CookBookCategoryBean> getValueList() {
        return valueList;
    }

    /**
     * Swapping the list changes which position counts as last, and so which tile gets slot 9,
     * after the next notifyDataSetChanged.
     */
    public void setValueList(List<CookBookCategoryBean> valueList) {
        this.valueList = valueList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_cook_category_2, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.tv_title);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.layout_pic = (FrameLayout) convertView.findViewById(R.id.layout_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CookBookCategoryBean item = valueList.get(position);
        holder.fileName.setText(item.getName());
        // Positions 0 and 9 are fixed entries with bundled images; 9 is the last row, also when the
        // server sent fewer categories. Every other row loads its logo from UrlApi.projectUrl
        // followed by the item's path.
        final int slot = position == valueList.size() - 1 ? 9 : position;
        switch (slot) {
            case 0:
                holder.iv_logo.setImageResource(R.drawable.tu);
                break;
            case 9:
                holder.iv_logo.setImageResource(R.drawable.tu2);
                break;
            default:
                ImageHelper.getInstance().display(holder.iv_logo, UrlApi.projectUrl + item.getLogoPath());
                break;
        }
        // Slot 0 opens the food store, slot 9 opens the category list with id -1, and any other
        // slot opens the list filtered by this item's id; the item's name is passed as the title.
        holder.layout_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (slot) {
                    case 0:
                        NavigationHelper.getInstance().startFoodStoreActivity();
                        break;
                    case 9:
                        NavigationHelper.getInstance().startCookBookCategoryListActivity(item.getName(), -1);
                        break;
                    default:
                        NavigationHelper.getInstance().startCookBookCategoryListActivity(item.getName(), item.getId());
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the title, image and the frame that receives taps.
     */
    class ViewHolder {
        private TextView fileName;
        private ImageView iv_logo;
        private FrameLayout layout_pic;
    }
}
