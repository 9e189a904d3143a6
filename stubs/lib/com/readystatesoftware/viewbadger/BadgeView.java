// Stand-in for ViewBadger (com.readystatesoftware.viewbadger, not served by any registry): a small
// red TextView badge over a target view. The target is moved into a FrameLayout that takes its
// place (same index and layout params) in its parent, and the badge sits in that frame's corner.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;

    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        background.setCornerRadius(8 * density);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding((int) (5 * density), 0, (int) (5 * density), 0);
        setVisibility(GONE);
        if (target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(context);
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            parent.addView(frame, index, lp);
            applyLayout();
        }
    }

    /** POSITION_TOP_RIGHT (2) is the corner the app uses; 1 top left, 3 bottom left, 4 bottom right. */
    public void setBadgePosition(int position) {
        this.position = position;
        applyLayout();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyLayout();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void applyLayout() {
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = (position <= 2 ? Gravity.TOP : Gravity.BOTTOM)
                | (position % 2 == 0 ? Gravity.RIGHT : Gravity.LEFT);
        lp.leftMargin = lp.rightMargin = horizontalMargin;
        lp.topMargin = lp.bottomMargin = verticalMargin;
        setLayoutParams(lp);
    }
}
