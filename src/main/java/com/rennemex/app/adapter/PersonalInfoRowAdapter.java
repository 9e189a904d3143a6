/*
 * Binds PersonalInfoRowBean items into label-and-value rows, each with an optional hint and a
 * right arrow. getView recycles rows through a ViewHolder kept in the view's tag. Every visual
 * property is set or cleared on each bind, so a recycled row never shows the previous item's text,
 * hint or arrow.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.PersonalInfoRowBean;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

/**
 * Plain BaseAdapter over a caller-owned list; setValueList only swaps the list, and the caller
 * must call notifyDataSetChanged.
 */
public class PersonalInfoRowAdapter extends BaseAdapter {
    private List<PersonalInfoRowBean> valueList;
    private Context context;
    private LayoutInflater layoutInflater;

    /**
     * The context must be non-null, because the layout inflater is fetched from it once.
     */
    public PersonalInfoRowAdapter(List<PersonalInfoRowBean> valueList, Context context) {
        this.valueList = valueList;
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<PersonalInfoRowBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<PersonalInfoRowBean> valueList) {
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public PersonalInfoRowBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Inflate only when nothing is offered for reuse; otherwise reuse the holder saved in the
        // tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_personal_info_row, parent, false);
            holder = new ViewHolder();
            holder.leftText = (TextView) convertView.findViewById(R.id.title_view);
            holder.rightText = (TextView) convertView.findViewById(R.id.right_text);
            holder.rightArrow = (ImageView) convertView.findViewById(R.id.right_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PersonalInfoRowBean item = valueList.get(position);

        // An empty or unavailable left text clears the label.
        if (UtilCheck.isAvailable(item.getLeftText())) {
            holder.leftText.setText(item.getLeftText());
        } else {
            holder.leftText.setText("");
        }

        // A null value clears the text; an empty string is still set, which lets the hint below show
        // through.
        if (item.getRightText() != null) {
            holder.rightText.setText(item.getRightText());
        } else {
            holder.rightText.setText(null);
        }

        // The hint is cleared when unavailable, so a recycled row does not keep the previous
        // item's hint.
        if (UtilCheck.isAvailable(item.getRightTextHint())) {
            holder.rightText.setHint(item.getRightTextHint());
        } else {
            holder.rightText.setHint(null);
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so the right text stays in the same
        // place whether or not the arrow shows.
        if (!item.isShowRightArrow()) {
            holder.rightArrow.setVisibility(View.INVISIBLE);
        } else {
            holder.rightArrow.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the label, value and arrow views found when the row was inflated.
     */
    class ViewHolder {
        private TextView leftText;
        private TextView rightText;
        private ImageView rightArrow;
    }
}
