/*
 * RecyclerView adapter that lists nearby Wi-Fi networks. Each row shows the network name, its
 * cipher type as text, and a signal icon chosen from the bean's level. Clicks and long clicks on a
 * row go to an optional OnItemClickListener together with the row's current layout position. The
 * listener is read at bind time, so it must be set before rows are bound.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.bean.NearWifiBean;
import com.rennemex.app.utils.MyLogger;

import java.util.List;

/**
 * 周围wifi的adapter
 */
public class NearWifiAdapter extends RecyclerView.Adapter<NearWifiAdapter.ViewHolder> {

    private MyLogger HHDLog = MyLogger.HHDLog();
    private Context context;
    private List<NearWifiBean> nearWifiList;
    /**
     * Optional; when it is null at bind time, onBindViewHolder sets no click handlers on that row.
     */
    private OnItemClickListener onItemClickListener;

    /**
     * Takes effect only for rows bound after this call; rows already on screen get handlers when
     * they are next rebound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NearWifiAdapter(Context context, List<NearWifiBean> nearWifiList) {
        this.context = context;
        this.nearWifiList = nearWifiList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row the RecyclerView's layout params
        // without attaching it twice.
        View view = LayoutInflater.from(context).inflate(R.layout.item_near_wifi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NearWifiBean nearWifiBean = nearWifiList.get(position);
        holder.tv_wifi_name.setText(nearWifiBean.getName());
        String cipherType = nearWifiBean.getCipherType();
        holder.tv_wifi_cipher_type.setText(cipherType);
        // 根据信号强度变化设置自身drawableLeft 最大值为4
        int level = nearWifiBean.getLevel();
        // The level is clamped onto five icons: 0 or below shows icon_wifi_0, 1 to 3 show the
        // matching icon, and 4 or above shows icon_wifi_4. For example, level 7 shows icon_wifi_4
        // and level -2 shows icon_wifi_0.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_0);
        if (level <= 0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_0);
        } else if (level == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_1);
        } else if (level == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_2);
        } else if (level == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_3);
        } else if (level >= 4) {
            drawable = ContextCompat.getDrawable(context, R.drawable.icon_wifi_4);
        }
        // setCompoundDrawables draws nothing without bounds, so the icon is sized here to 50 by 50
        // pixels.
        drawable.setBounds(0, 0, 50, 50);
        holder.tv_wifi_level.setCompoundDrawables(drawable, null, null, null);

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not captured at bind time, so
                    // it stays right after items move.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so the framework may also
                    // deliver a normal click when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return nearWifiList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it looks up the three text views once per
     * inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_wifi_name;
        private TextView tv_wifi_cipher_type;
        private TextView tv_wifi_level;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_wifi_name = (TextView) itemView.findViewById(R.id.tv_wifi_name);
            tv_wifi_cipher_type = (TextView) itemView.findViewById(R.id.tv_wifi_cipher_type);
            tv_wifi_level = (TextView) itemView.findViewById(R.id.tv_wifi_level);
        }
    }

    /**
     * Callbacks the host sets to react to taps and long presses; both receive the row view and its
     * layout position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View parent, int position);
    }
}
