/*
 * Android view helpers: detecting a large-screen device, asking the user to log in through a
 * confirm dialog that opens the login screen, and underlining the tail of a label.
 */
package com.rennemex.app.hhd.update.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

/**
 * view的操作
 */
public class UtilView {
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 是否是平板
     */
    public static boolean isPad(Context context) {
        // The mask isolates the screen-size bits, so both large and xlarge layouts count as a pad.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 弹出对话框，点击确定跳转到登录界面
     */
    public static void goLogin(final Context context) {
        // The login screen opens only from the confirm button.
        CommonDialog.show(context, "请先登录", "确定", "取消", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                NavigationHelper.getInstance().startLoginActivity();
            }
        });
    }

    /**
     * 将文字末尾4个字符设置为带下划线的样式
     */
    public static void upDataHint2(Activity activity, TextView mTvShow, String str) {
        //设置文字的颜色
        mTvShow.setTextColor(ContextCompat.getColor(activity, R.color.color_black));
        // The last four characters get the tv_manually appearance and an underline, so str needs
        // at least four characters; "Tap to edit" styles "edit".
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        //设置带颜色字体的样式
        style.setSpan(new TextAppearanceSpan(activity, R.style.tv_manually), str.length() - 4,
                str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置下划线
        style.setSpan(new UnderlineSpan(), str.length() - 4, str.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // SPANNABLE keeps the spans set above attached to the shown text.
        mTvShow.setText(style, TextView.BufferType.SPANNABLE);
    }

}
