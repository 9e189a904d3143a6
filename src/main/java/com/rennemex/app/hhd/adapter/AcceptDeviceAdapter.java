/*
 * Binds each JIotDevice invitation row in item_accept_device, showing the device name and a
 * tvAccept button styled by getAcceptInvitation. A value of 1 shows the accepted state ("已接受") in
 * the js_tv color with no background. Any other value shows "接受邀请" in the js_theme color on the
 * bg_add drawable. Clicks on tvAccept reach the screen through the adapter's child-click listener.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.hhd.bean.JIotDevice;

import java.util.List;

public class AcceptDeviceAdapter extends BaseQuickAdapter<JIotDevice, BaseViewHolder> {

    public AcceptDeviceAdapter(@Nullable List<JIotDevice> data) {
        super(R.layout.item_accept_device, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JIotDevice item) {
        helper.setText(R.id.tvAcceptName, item.getDeviceName());
        TextView tvAccept = helper.getView(R.id.tvAccept);
        if (item.getAcceptInvitation() == 1) {
            tvAccept.setText("已接受");
            tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tvAccept.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.js_tv));
            // setBackground exists only from API 16 (JELLY_BEAN), so the call is guarded; on older
            // versions the background is left as it was.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tvAccept.setBackground(null);
            }
        } else {
            tvAccept.setText("接受邀请");
            helper.addOnClickListener(R.id.tvAccept);
            tvAccept.setTextColor(ContextCompat.getColor(BaseApp.getInstance(), R.color.js_theme));
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                tvAccept.setBackground(ContextCompat.getDrawable(BaseApp.getInstance(), R.drawable.bg_add));
            }

        }
        helper.addOnClickListener(R.id.tvAccept);

    }
}
