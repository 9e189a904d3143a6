/*
 * Binds each MenuBook to item_menu with a logo image or the img_thumbnail placeholder, the name
 * and an audit-state label. Unlike the health adapters, it passes the logo path to ImageHelper as
 * it is, without a UrlApi prefix. getAuditStatus is a string: "0" shows "审核不通过" (rejected) and "1"
 * shows "审核通过" (approved). Any other non-empty value shows "待审核" (pending), and each state has its
 * own color.
 */
package com.rennemex.app.hhd.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.hhd.bean.MenuBook;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.util.List;

public class MenuAdapter extends BaseQuickAdapter<MenuBook, BaseViewHolder> {

    private MyLogger hhdLog = MyLogger.HHDLog();

    public MenuAdapter(@Nullable List<MenuBook> data) {
        super(R.layout.item_menu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBook item) {
        if (UtilCheck.isAvailable(item.getLogoPath())) {
            ImageHelper.getInstance().display((ImageView) helper.getView(R.id.iv_type_bg), item.getLogoPath());
        } else {
            helper.setImageResource(R.id.iv_type_bg, R.drawable.img_thumbnail);
        }
        // The scale type is set on every bind, after either image branch, so both a loaded logo
        // and the placeholder are cropped to fill the view.
        ImageView imageView = (ImageView) helper.getView(R.id.iv_type_bg);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        helper.setText(R.id.tv_name, item.getName());
        // For a null or empty status, tv_state is cleared so no earlier text stays visible.
        if(!TextUtils.isEmpty(item.getAuditStatus())){
            // Putting the literal first, as in "0".equals(...), means the comparison itself cannot
            // throw, while the emptiness check above already routes null to the empty label.
            if("0".equals(item.getAuditStatus())){
                helper.setText(R.id.tv_state, "审核不通过");
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(BaseApp.getInstance(), R.color.theme_transparent_));
            }else if("1".equals(item.getAuditStatus())){
                helper.setText(R.id.tv_state, "审核通过");
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(BaseApp.getInstance(), R.color.color_addcard));
            }else {
                helper.setText(R.id.tv_state, "待审核");
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(BaseApp.getInstance(), R.color.js_tv));
            }
        }else {
            helper.setText(R.id.tv_state, "");
        }


    }
}
