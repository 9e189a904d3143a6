/*
 * Binds each HealthyType to item_health_type with a cover image, the name, the getTemp text in
 * tv_temp and a clickable card, cv_health_type. The image path is appended to UrlApi.projectUrl
 * before ImageHelper loads it. Card clicks go to the adapter's child-click listener.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.hhd.bean.HealthyType;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

public class HealthTypeAdapter extends BaseQuickAdapter<HealthyType, BaseViewHolder> {

    private MyLogger hhdLog = MyLogger.HHDLog();
    public HealthTypeAdapter(@Nullable List<HealthyType> data) {
        super(R.layout.item_health_type, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HealthyType item) {
        // When UtilCheck.isAvailable rejects the path, the img_thumbnail placeholder is set
        // instead, so a recycled row never keeps a previous type's image.
        if (UtilCheck.isAvailable(item.getImagePath())) {
            ImageHelper.getInstance().display((ImageView) helper.getView(R.id.iv_type_bg), UrlApi.projectUrl+item.getImagePath());
        } else {
            helper.setImageResource(R.id.iv_type_bg, R.drawable.img_thumbnail);
        }
        helper.setText(R.id.tv_name,item.getName());
        helper.setText(R.id.tv_temp,item.getTemp());
        helper.addOnClickListener(R.id.cv_health_type);

    }
}
