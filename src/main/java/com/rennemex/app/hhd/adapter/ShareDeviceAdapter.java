/*
 * Binds a list of devices offered for sharing, showing each device's name and its shared state,
 * and sends taps on the row container to the adapter's item-child click listener.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.hhd.bean.JIotDevice;

import java.util.List;

public class ShareDeviceAdapter extends BaseQuickAdapter<JIotDevice, BaseViewHolder> {

    public ShareDeviceAdapter(@Nullable List<JIotDevice> data) {
        super(R.layout.item_share_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JIotDevice item) {
        helper.setText(R.id.tvShareName, item.getDeviceName());
        // Only a shared value of 1 counts as shared; any other value shows 未分享 in the secondary
        // color. Both branches set the color because holders are recycled.
        if (item.getShared() == 1) {
            helper.setText(R.id.tvShare, "已分享");
            helper.setTextColor(R.id.tvShare, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_theme));
        } else {
            helper.setText(R.id.tvShare, "未分享");
            helper.setTextColor(R.id.tvShare, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_tv));
        }
        helper.addOnClickListener(R.id.clShareclShareDevice);
    }
}
