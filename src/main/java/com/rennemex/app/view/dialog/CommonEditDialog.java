/*
 * Shows a centered PopupWindow with a title, one text field and cancel/commit buttons, and hands
 * the entered text back through EditInterface together with the caller's id. Both constructors dim
 * the host Activity's window to half opacity, build the popup at 80% of the screen width and wire
 * the views via initlistener; the dismiss listener restores full opacity. The context must be an
 * Activity because it is cast to one. After construction, callers may set the title and hint and
 * then call showIn.
 */
package com.rennemex.app.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.customlistener.MaxLengthWatcher;

/**
 * description：通用弹出窗口
 */
public class CommonEditDialog extends Basic {
    private Context context;
    /**
     * Echoed back unchanged to editContent so one callback can tell several edit fields apart.
     */
    private int id;
    private String content;
    private EditInterface editInterface;
    private PopupWindow pop;
    private TextView title;
    private EditText editText;
    /**
     * Zero or less means the default limit of 20 characters is used.
     */
    private int maxLength = 0;

    /**
     * @param context
     * @param editInterface 回传值接口
     * @param id            回传时区分编辑框的id
     * @param content       显示的内容
     */
    public CommonEditDialog(final Context context, EditInterface editInterface, int id, String content) {
        // Leaves maxLength at 0, so the field gets the 20-character limit.
        this.context = context;
        this.editInterface = editInterface;
        this.id = id;
        this.content = content;
        // Lowering alpha on the Activity's own window attributes produces the dimmed backdrop
        // while the popup is up.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The layout is inflated without a parent; the popup width is 0.8 of the screen width in
        // pixels, for example 1080 px gives 864 px, and the height wraps the content.
        View contenview = LayoutInflater.from(context)
                .inflate(R.layout.add_product_popu, null);// 外部布局

        //生成窗口对象
        pop = new PopupWindow(contenview, (int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable lets the EditText receive input and the soft keyboard; together with outside
        // touch and the background drawable, a tap outside closes the popup.
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        initlistener(contenview);
        pop.setBackgroundDrawable(ContextCompat
                .getDrawable(context, R.color.transparent));// 背景透明
        // Runs on every close path, whether cancel, successful commit or outside tap, so the
        // Activity window always returns to alpha 1.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * @param context
     * @param editCallBack 回传值接口
     * @param id           回传时区分编辑框的id
     * @param content      显示的内容
     * @param maxLength    最大输入长度，不大于0时为20
     */
    public CommonEditDialog(final Context context, EditInterface editCallBack, int id, String content, int maxLength) {
        this.context = context;
        this.editInterface = editCallBack;
        this.id = id;
        this.content = content;
        // maxLength is stored before initlistener runs, since that method reads it to choose the
        // watcher's limit.
        this.maxLength = maxLength;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        View contenview = LayoutInflater.from(context)
                .inflate(R.layout.add_product_popu, null);// 外部布局

        //生成窗口对象
        pop = new PopupWindow(contenview, (int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);

        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setTouchable(true);
        initlistener(contenview);
        pop.setBackgroundDrawable(ContextCompat
                .getDrawable(context, R.color.transparent));// 背景透明
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) context).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Binds the view fields used by setTitle and setHintText, so those methods only work after a
     * constructor has called this.
     */
    private void initlistener(View contenview) {
        TextView cancel = (TextView) contenview.findViewById(R.id.dealdate_cancel);
        TextView commit = (TextView) contenview.findViewById(R.id.dealdate_commit);
        title = (TextView) contenview.findViewById(R.id.title_tv);
        editText = (EditText) contenview.findViewById(R.id.product_name_tv);
        // Prefills the field only when the content passes UtilCheck.isAvailable; the cursor is
        // then placed after the last character, or at 0 for an empty field.
        if (UtilCheck.isAvailable(content)) {
            editText.setText(content);
        }
        //设置光标移到最后一位
        Editable b = editText.getText();
        editText.setSelection(b.length());

        // A positive maxLength, for example 50, becomes the watcher's limit; 0 or a negative value
        // falls back to 20.
        if (maxLength > 0) {
            editText.addTextChangedListener(new MaxLengthWatcher(maxLength, editText));
        } else {
            editText.addTextChangedListener(new MaxLengthWatcher(20, editText));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that fails UtilCheck.isAvailable shows a toast and keeps the popup open;
                // otherwise the text and id are sent to the listener, if there is one, before the
                // popup closes.
                if (!UtilCheck.isAvailable(editText.getText().toString())) {
                    UtilApp.showToast("请输入信息");
                } else {
                    if (editInterface != null) {
                        editInterface.editContent(editText.getText().toString(), id);
                    }
                    pop.dismiss();
                }
            }
        });
    }

    /**
     * Centers the popup over the window of the given view, shifted 30 pixels up by the negative y
     * offset.
     */
    public void showIn(View view) {
        //  将窗口显示在屏幕正中间
        pop.showAtLocation(view, Gravity.CENTER, 0, -30);
    }

    /**
     * 设置标题名字
     *
     * @param str 标题字符串
     */
    public void setTitle(String str) {
        title.setText(str);
    }

    /**
     * 设置编辑框提示字符串
     *
     * @param str 提示字符串
     */
    public void setHintText(String str) {
        editText.setHint(str);
    }

    public interface EditInterface {
        void editContent(String content, int id);
    }
}
