/*
 * Shows a pull-to-refresh recipe list and, once the view exists, asks it to load data for the
 * category id taken from the hosting activity; it passes 2 as the third requestData argument.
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
 * 热门食谱
 */
@ContentView(R.layout.fragment_hot_cook_book)
public class HotCookBookFragment extends BusinessBaseFragment {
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
        // The cast requires the host to be CookBookCategoryListActivity; any other host throws
        // ClassCastException.
        categoryId = ((CookBookCategoryListActivity) getActivity()).getCategoryId();// 获取传过来的值
        // A negative id such as -1 sends null in place of the category; 0 and above go as text, so
        // 5 becomes "5".
        if (categoryId >= 0) {
            menuListPTRView.requestData("requestData", "" + categoryId, 2, null, 1);
        } else {
            menuListPTRView.requestData("requestData", null, 2, null, 1);
        }
    }
}
