/*
 * Shows a pull-to-refresh recipe list and, once the view exists, asks it to load data for the
 * category id read from the hosting activity; it passes 1 as the third requestData argument.
 */
package com.rennemex.app.fragment.fm_cookbook;

import android.os.Bundle;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.activity.recipe.CookBookCategoryListActivity;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.view.MenuListPTRView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 最新食谱
 */

@ContentView(R.layout.fragment_new_cook_book)
public class NewCookBookFragment extends BusinessBaseFragment {

    @ViewInject(R.id.menuListPTRView)
    private MenuListPTRView menuListPTRView;

    private int categoryId;// 当前类别id

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        categoryId = ((CookBookCategoryListActivity) getActivity()).getCategoryId();// 获取传过来的值
        // The host must be CookBookCategoryListActivity. A negative id sends null instead of a
        // category string, while 7 is sent as "7".
        if (categoryId >= 0) {
            menuListPTRView.requestData("requestData", "" + categoryId, 1, null, 1);
        } else {
            menuListPTRView.requestData("requestData", null, 1, null, 1);
        }

    }
}
