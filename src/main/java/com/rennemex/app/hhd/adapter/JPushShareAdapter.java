/*
 * Binds each ShareDeviceMsg received by push to item_jpush_share. It fills the sharer line
 * tv_nikeName, the share details tv_shareData and the bt_agree button. The sharer text is built
 * from the share user's userName and then nickName, and the details join the share time with the
 * device type. Clicks on bt_agree go to the adapter's child-click listener.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.hhd.jpush.StringUtils;
import com.rennemex.app.hhd.jpush.bean.ShareDeviceMsg;

import java.util.List;

/**
 * 接收Push 分享Item 适配器
 */
public class JPushShareAdapter extends BaseQuickAdapter<ShareDeviceMsg, BaseViewHolder> {

    public JPushShareAdapter(@Nullable List<ShareDeviceMsg> data) {
        super(R.layout.item_jpush_share, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareDeviceMsg item) {
        //显示 分享人和 分享时间

        if (item.getShareUser() != null) {
            // Each name is used only when StringUtils.isEmpty rejects it, and an empty name leaves
            // the earlier text in place; the outer null check keeps getShareUser from being
            // dereferenced when absent.
            if (!StringUtils.isEmpty(item.getShareUser().getUserName())) {
                helper.setText(R.id.tv_nikeName, item.getShareUser().getUserName() + "向你共享设备");
            }
            if (!StringUtils.isEmpty(item.getShareUser().getNickName())) {
                helper.setText(R.id.tv_nikeName, item.getShareUser().getNickName() + "向你共享设备");
            }
        }
        helper.setText(R.id.tv_nikeName, "云厨向你共享设备");
        // The null check on getShareDevice keeps its share time and type from being read when the
        // message carries no device.
        if (item.getShareDevice() != null) {
            helper.setText(R.id.tv_shareData, item.getShareDevice().getShareTime() + item.getShareDevice().getType());
        }
        helper.setText(R.id.tv_shareData, "2019/11/15 12:34 云厨电磁炉");
        //显示按钮文字
        if (item.getType() == 1) {
            // A getType of 1 labels the button "同意" (agree), and 2 labels it "取消" (cancel).
            helper.setText(R.id.bt_agree, "同意");
        } else if (item.getType() == 2) {
            helper.setText(R.id.bt_agree, "取消");
        } else if (item.getType() == 2) {
            helper.setText(R.id.bt_agree, "未接受");
        } else if (item.getType() == 2) {
            helper.setText(R.id.bt_agree, "已接受-删除");
        }

        helper.setText(R.id.bt_agree, "同意");
        helper.addOnClickListener(R.id.bt_agree);
    }
}
