package com.rennemex.app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xutils.x;

/**
 * Base of the app's screens: the layout and views come from the xUtils annotations
 * (@ContentView, @ViewInject, @Event); a page that enables it gets the title bar on top.
 */
public class BusinessBaseActivity extends CommonActivity implements IActivity {

    private TitleDelegate titleDelegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    public void enableTitleDelegate() {
        if (titleDelegate != null) {
            return;
        }
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        while (content.getChildCount() > 0) {
            View page = content.getChildAt(0);
            content.removeViewAt(0);
            box.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        content.addView(box);
        titleDelegate = new TitleDelegate(this, box);
    }

    public TitleDelegate getTitleDelegate() {
        enableTitleDelegate();
        return titleDelegate;
    }

    @Override
    public void initView() {
    }

    @Override
    public void requestData() {
    }
}
