/*
 * Shows a focusable popup that lists integer values and reports the tapped row's value through
 * RightTopMoreInterface before closing. The constructor sets up one PopupWindow and a back-key
 * handler. layoutView binds the list and three image views. Each show method makes one image
 * visible and places the popup relative to the given view. The same popup is reused for every show
 * call, and nothing in this class hides an image again.
 */
package com.rennemex.app.view.dialog;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rennemex.app.R;
import com.rennemex.app.adapter.RightTopMoreAdapter;
import com.rennemex.app.base.Basic;
import com.rennemex.app.utils.UtilDisplay;

import java.util.List;

public class RightTopMoreDialog  extends Basic {


    private List<Integer> valuelist;

    /**
     * Images from the layout; the show methods only ever set them VISIBLE, so an image revealed by
     * one call stays visible for later calls.
     */
    private ImageView left, middle, right;

    private PopupWindow pop;

    private Activity context;

    private RightTopMoreInterface rightTopMoreInterface;

    public RightTopMoreDialog(Activity context, List<Integer> valuelist, RightTopMoreInterface rightTopMoreInterface) {

        this.context = context;
        this.rightTopMoreInterface = rightTopMoreInterface;
        this.valuelist = valuelist;

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_right_top_more, null);


        // The popup takes focus so its content can receive key events. With clipping off it may
        // extend past the screen edge. A non-null transparent background is what lets outside
        // touches dismiss it on older platform versions.
        pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.transparent));//去背景

        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//使PopUpWindow与软键盘无缝结合
        // Lets the content view hold focus, so the key listener below receives the back key while
        // the popup is showing.
        contentView.setFocusableInTouchMode(true);

        // Runs after valuelist and context are assigned, because the adapter is built from both.
        layoutView(contentView);

        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the back-key press is consumed: it dismisses the popup and stops the
                // activity from also handling back, while the key release and all other keys fall
                // through.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    pop.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void layoutView(View contentView) {
        left = (ImageView) contentView.findViewById(R.id.left);
        middle = (ImageView) contentView.findViewById(R.id.middle);
        right = (ImageView) contentView.findViewById(R.id.right);
        final ListView listView = (ListView) contentView.findViewById(R.id.lv_pretreated);
        final RightTopMoreAdapter rightTopMoreAdapter = new RightTopMoreAdapter(valuelist, context);
        listView.setAdapter(rightTopMoreAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The callback is optional, but the popup closes on every row tap either way.
                if (rightTopMoreInterface != null) {
                    rightTopMoreInterface.currentSelect(rightTopMoreAdapter.getItem(position));
                }
                pop.dismiss();
            }
        });

    }

    public void showIn(View view) {
        middle.setVisibility(View.VISIBLE);
        // Anchored to the top-right of the window that holds view and pushed down by
        // UtilDisplay.sp2px(context, 77).
        pop.showAtLocation(view, Gravity.TOP | Gravity.RIGHT, 0, UtilDisplay.sp2px(context, 77));
    }

    public void showInLeft(View view) {
        left.setVisibility(View.VISIBLE);
        pop.showAsDropDown(view);
    }

    /**
     * Reveals the same right image as showInRight but shifts the popup further left of the anchor,
     * -55 through sp2px against -40.
     */
    public void TitleshowIn(View view) {
        right.setVisibility(View.VISIBLE);
        pop.showAsDropDown(view, UtilDisplay.sp2px(context, -55), 0);
    }


    public void showInRight(View view) {
        right.setVisibility(View.VISIBLE);
        pop.showAsDropDown(view, UtilDisplay.sp2px(context, -40), 0);
    }


    public interface RightTopMoreInterface {
        void currentSelect(int value);
    }

}
