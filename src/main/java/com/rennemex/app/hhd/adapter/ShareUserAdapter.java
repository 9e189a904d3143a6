/*
 * Binds a list of share records. Each row shows the recipient's display name, the share time and
 * an avatar, plus a delete button whose taps go to the adapter's item-child click listener. The
 * recipient's nickname is preferred over the user name, and relative avatar paths are resolved
 * against UrlApi.projectUrl.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.hhd.bean.ShareList;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

public class ShareUserAdapter extends BaseQuickAdapter<ShareList.ShareBean, BaseViewHolder> {
    private MyLogger hhdLog = MyLogger.HHDLog();
    private View.OnClickListener listener;
    public ShareUserAdapter(@Nullable List<ShareList.ShareBean> data) {
        super(R.layout.item_share_user, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareList.ShareBean item) {
        if (item != null) {
            // The name starts empty, so a missing user still renders as 共享至 alone. The nickname
            // check runs second and overrides the user name: user name u1 with nickname N gives
            // 共享至N.
            String userName = "";
            if (item.getBeSharedUser() != null && !TextUtils.isEmpty(item.getBeSharedUser().getUserName())) {
                userName = item.getBeSharedUser().getUserName();
            }
            if (item.getBeSharedUser() != null && !TextUtils.isEmpty(item.getBeSharedUser().getNickName())) {
                userName = item.getBeSharedUser().getNickName();
            }
            helper.setText(R.id.tvShareUName, "共享至" + userName);
            String time = item.getSharedTime();
            helper.setText(R.id.tvShareTime, time);
        }
        // The avatar is loaded only when the view exists, the item and its user are present and
        // the logo path is available; otherwise the image view is left untouched.
        if (helper.getView(R.id.civShareUAvatar) != null) {
            if (item != null && item.getBeSharedUser() != null){
                if (UtilCheck.isAvailable(item.getBeSharedUser().getLogoPath())) {
                    String img = item.getBeSharedUser().getLogoPath();
                    // The case-insensitive http check keeps absolute URLs and prefixes relative
                    // paths with UrlApi.projectUrl.
                    if (!img.toLowerCase().startsWith("http")) {
                        img = UrlApi.projectUrl + img;
                    }
                    ImageHelper.getInstance().display((ImageView) helper.getView(R.id.civShareUAvatar), img);

                }
            }
        }
        // The delete button is registered for every row, including rows whose item is null.
        helper.addOnClickListener(R.id.tvDelete);
    }
}
