/*
 * Builds a title bar from R.layout.base_title_bar and puts it first in the given LinearLayout,
 * keeping its three TextViews so a page can set the title and dress or hide the side buttons. The
 * left button finishes the activity until setLeftOnClick replaces that listener.
 */
package com.rennemex.app.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;

/**
 * The title bar put above a page: a left button (back by default), the title and a right button.
 */
public class TitleDelegate {

    private final TextView left;
    private final TextView title;
    private final TextView right;

    public TitleDelegate(final Activity activity, LinearLayout box) {
        // Inflated with attachToRoot false so it takes the box's layout params but is added by
        // hand at index 0, above any views the box already holds.
        View bar = LayoutInflater.from(activity).inflate(R.layout.base_title_bar, box, false);
        box.addView(bar, 0);
        left = (TextView) bar.findViewById(R.id.title_left);
        title = (TextView) bar.findViewById(R.id.title_text);
        right = (TextView) bar.findViewById(R.id.title_right);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This default back action is lost once setLeftOnClick installs another listener.
                activity.finish();
            }
        });
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setLeftText(String text) {
        left.setText(text);
        left.setVisibility(View.VISIBLE);
    }

    public void setLeftDrawable(int resId) {
        // The text is cleared so only the icon shows; setRightDrawable keeps any right text
        // instead.
        left.setText("");
        left.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        left.setVisibility(View.VISIBLE);
    }

    public void setLeftOnClick(View.OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void hideLeftBtn() {
        // INVISIBLE, not GONE, so the button still takes its space in the bar.
        left.setVisibility(View.INVISIBLE);
    }

    public void setRightText(String text) {
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    public void setRightDrawable(int resId) {
        right.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        right.setVisibility(View.VISIBLE);
    }

    public void setRightTextColor(int color) {
        right.setTextColor(color);
    }

    public void setRightOnClick(View.OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
