/*
 * Dialog base whose two constructors both turn off cancel-on-outside-touch, so a tap beyond the
 * window does not close it; touch events go to Dialog's own handling unchanged.
 */
package com.rennemex.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.MotionEvent;

public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }


    public BaseDialog(@NonNull Context context,@StyleRes int themeResId) {
        super(context,themeResId);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
