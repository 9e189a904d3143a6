/*
 * Lists LuboBean entries as rows with a file name, a date and a meal icon. getView reuses rows
 * through a ViewHolder kept in the view tag. A long press on a row calls onDelete, and a tap on
 * its right view calls onDownload. Both pass the row position to the PmsFileInterface given at
 * construction, which holds the actual delete and download logic.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.LuboBean;

import java.util.List;

public class CookbookLuboAdapter extends BaseAdapter{

    private Context context;
    private List<LuboBean> valueList;
    private LayoutInflater layoutInflater;
    private CookbookLuboAdapter.PmsFileInterface pmsFileInterface;

    /**
     * Callbacks get only the row position; the implementer looks the entry up, for example with
     * getItem, against the list the adapter holds at that moment.
     */
    public interface PmsFileInterface{
        void onDelete(int position);
        void onDownload(int position);
    }

    /**
     * The listener may be null; taps and long presses are then ignored.
     */
    public CookbookLuboAdapter(List<LuboBean> valueList, Context context, CookbookLuboAdapter.PmsFileInterface pmsFileInterface) {
        this.valueList = valueList;
        this.context = context;
        this.pmsFileInterface = pmsFileInterface;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<LuboBean> getValueList() {
        return valueList;
    }

    public void setValueList(List<LuboBean> valueList) {
        // Swaps the reference only; positions passed to the callbacks refer to the new list after
        // notifyDataSetChanged.
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        // A null list makes this throw; an empty list shows no rows.
        return valueList.size();
    }

    @Override
    public LuboBean getItem(int position) {
        return valueList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_cookbook_lubo, parent, false);
            holder = new ViewHolder();
            holder.fileName = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_noon = (ImageView) convertView.findViewById(R.id.iv_noon);
            holder.rightView = (RelativeLayout) convertView.findViewById(R.id.right_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LuboBean item = valueList.get(position);
        holder.fileName.setText(item.getName());
        // A missing date shows a fixed placeholder text instead of being left blank.
        if (item.getDate() == null) {
            holder.tv_date.setText("未知");
        } else {
            holder.tv_date.setText(item.getDate());
        }
        // The icon is picked by an exact string match against three meal labels, which map to
        // icon_breakfast, icon_lunch and icon_dinner. A null or any other value falls back to
        // icon_pms_file.
        if (item.getNoon() == null) {
            // The icon is set as the view's background, not its image source.
            holder.iv_noon.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_pms_file));
        } else if (item.getNoon().equals("早餐")) {
            holder.iv_noon.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_breakfast));
        } else if (item.getNoon().equals("午餐")) {
            holder.iv_noon.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_lunch));
        } else if (item.getNoon().equals("晚餐")) {
            holder.iv_noon.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_dinner));
        } else {
            holder.iv_noon.setBackground(ContextCompat.getDrawable(context,R.drawable.icon_pms_file));
        }
        // The listener goes on the whole row; returning true consumes the long press, so no
        // ordinary click follows it.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (pmsFileInterface != null) {
                    pmsFileInterface.onDelete(position);
                }
                return true;
            }
        });

        // The position captured here is the one from this bind; rebinding a recycled row replaces
        // the listener with the new position.
        holder.rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pmsFileInterface != null) {
                    pmsFileInterface.onDownload(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView fileName;
        private TextView tv_date;
        private ImageView iv_noon;
        private RelativeLayout rightView;
    }
}
