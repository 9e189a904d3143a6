/*
 * Wraps the view injected by xUtils in a vertical LinearLayout. The page gets height 0 with weight
 * 1, so it fills whatever room a title bar above it leaves. The title delegate is created on
 * demand by enableTitleDelegate or getTitleDelegate and is attached to this box.
 */
package com.rennemex.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.xutils.x;

/**
 * Base of the app's fragments: the view comes from the xUtils annotations; a fragment that
 * enables it gets the title bar on top.
 */
public class BusinessBaseFragment extends CommonFragment {

    /**
     * This is the view returned from onCreateView, and it is null until onCreateView runs.
     */
    private LinearLayout box;
    private TitleDelegate titleDelegate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = x.view().inject(this, inflater, container);
        box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // A delegate enabled before this point was built with a null box, so it is built again on
        // the new one. A delegate enabled later uses this box directly.
        if (titleDelegate != null) {
            titleDelegate = new TitleDelegate(getActivity(), box);
        }
        return box;
    }

    public void enableTitleDelegate() {
        if (titleDelegate == null) {
            titleDelegate = new TitleDelegate(getActivity(), box);
        }
    }

    public TitleDelegate getTitleDelegate() {
        enableTitleDelegate();
        return titleDelegate;
    }

    protected void initView() {
    }

    protected void initData() {
    }

    public void requestData() {
    }
}
