/*
 * Binds each JIotDevice to item_jiot_device with its name, an online state and, for shared
 * devices, the sharer's name. getStatus 1 shows "在线" in js_theme, and any other value shows "离线"
 * in js_tv. getOwner 0 shows tv_share, and any other value hides it. The whole cl_device row
 * reports clicks and long-clicks to the adapter's listeners.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.hhd.bean.JIotDevice;

import java.util.List;

public class JIotDeviceAdapter extends BaseQuickAdapter<JIotDevice, BaseViewHolder> {

    public JIotDeviceAdapter(@Nullable List<JIotDevice> data) {
        super(R.layout.item_jiot_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JIotDevice item) {
        helper.setText(R.id.tv_name, item.getDeviceName());
        if (item.getStatus() == 1) {
            helper.setText(R.id.tv_state, "在线");
            helper.setTextColor(R.id.tv_state, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_theme));
        } else {
            helper.setText(R.id.tv_state, "离线");
            helper.setTextColor(R.id.tv_state, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_tv));
        }
        TextView tv_share = helper.getView(R.id.tv_share);
        if (item.getOwner() == 0) {
            tv_share.setVisibility(View.VISIBLE);
            // The sharer name starts as a single space, is replaced by the user name, then by the
            // nickname, so the nickname wins when both are set. A user name U with nickname N
            // gives "来自N的分享", and with neither set the text reads "来自 的分享".
            String fromUser = " ";
            if (!TextUtils.isEmpty(item.getFromUserName())) {
                fromUser = item.getFromUserName();
            }
            if (!TextUtils.isEmpty(item.getFromNickname())) {
                fromUser = item.getFromNickname();
            }
            tv_share.setText("来自" + fromUser + "的分享");
            tv_share.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.js_theme));
        } else {
            // GONE rather than INVISIBLE also removes the line's space for rows whose owner value
            // is not 0.
            tv_share.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.cl_device);
        helper.addOnLongClickListener(R.id.cl_device);
    }
}
