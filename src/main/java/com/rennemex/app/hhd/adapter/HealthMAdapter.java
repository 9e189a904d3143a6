/*
 * Binds each HealthyMenu to item_healthy_menu with a cover image, the name and two clickable
 * views, the card cv_health_type and the button bt_c_type. Clicks on either view go to the
 * adapter's child-click listener. The image path is appended to UrlApi.projectUrl before
 * ImageHelper loads it.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.hhd.bean.HealthyMenu;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

public class HealthMAdapter extends BaseQuickAdapter<HealthyMenu, BaseViewHolder> {

    private MyLogger hhdLog = MyLogger.HHDLog();
    public HealthMAdapter(@Nullable List<HealthyMenu> data) {
        super(R.layout.item_healthy_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyMenu item) {
        // When UtilCheck.isAvailable rejects the path, the img_thumbnail placeholder is set
        // instead, which also replaces any image a recycled row still held.
        if (UtilCheck.isAvailable(item.getImagePath())) {
            ImageHelper.getInstance().display((ImageView) helper.getView(R.id.iv_type_bg), UrlApi.projectUrl+item.getImagePath());
        } else {
            helper.setImageResource(R.id.iv_type_bg, R.drawable.img_thumbnail);
        }
        helper.setText(R.id.tv_name,item.getName());
        helper.addOnClickListener(R.id.cv_health_type);
        helper.addOnClickListener(R.id.bt_c_type);

    }
}
