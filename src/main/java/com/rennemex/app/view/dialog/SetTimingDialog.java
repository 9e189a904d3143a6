/*
 * Asks for a whole number from 0 to 240 in a centered popup and passes the parsed value to
 * TimingInterface.setTiming on confirm. Building the object dims the hosting activity's window to
 * half opacity, and the dismiss listener restores full opacity. The dim therefore lasts from
 * construction until the popup closes by cancel, confirm or an outside tap. The context must be an
 * Activity, since it is cast for window access both here and on dismiss.
 */
package com.rennemex.app.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.Basic;
import com.rennemex.app.utils.InputFilterMinMax;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;

public class SetTimingDialog extends Basic {

    private Context context;

    private PopupWindow pop;
    private TimingInterface timingInterface;

    /**
     * The dim is applied here, when the object is built, not when showIn runs; only the dismiss
     * listener undoes it.
     */
    public SetTimingDialog(final Context context, TimingInterface editInterface) {

        this.context = context;
        timingInterface = editInterface;

        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);

        // The popup width is 80% of the display width taken from getResources(); for example, a
        // display 1080 pixels wide gives (int)(1080 * 0.8) = 864.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        View contenview = LayoutInflater.from(context).inflate(R.layout.dialog_set_timing, null);

        //创建一个PopuWidow对象
        pop = new PopupWindow(contenview, (int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        //使其聚集
        pop.setFocusable(true);
        // 设置允许在外点击消失
        pop.setOutsideTouchable(true);

        pop.setTouchable(true);

        initlistener(contenview);

        //设置背景
        pop.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));

        // Every way of closing passes through here, which undoes the dimming set in the
        // constructor.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1.0f;
                ((Activity) context).getWindow().setAttributes(params);

            }
        });

    }

    private void initlistener(View contenview) {


        TextView cancel = (TextView) contenview.findViewById(R.id.dealdate_cancel);

        TextView commit = (TextView) contenview.findViewById(R.id.dealdate_commit);

        final EditText timeET = (EditText)contenview.findViewById(R.id.time_et);
        //限制输入范围。0-240
        timeET.setFilters(new InputFilter[]{new InputFilterMinMax("0", "240")});

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();

            }
        });

        // Text that fails UtilCheck.isAvailable shows a toast and keeps the popup open. Otherwise
        // the text is parsed with Integer.parseInt, so "90" reaches the callback as 90.
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置时间时先校验
                if (!UtilCheck.isAvailable(timeET.getText().toString())){
                    UtilApp.showToast("请输入时间");
                    return;
                }
                if (timingInterface != null) {
                    timingInterface.setTiming(Integer.parseInt(timeET.getText().toString()));
                }
                // Dismissal comes after the callback and then fires the listener that restores the
                // window alpha.
                pop.dismiss();
            }
        });
    }


    public void showIn(View view ) {
        pop.showAtLocation(view, Gravity.CENTER, 0, 0);
    }



    public interface TimingInterface {

        void setTiming( int timing );

    }

}
