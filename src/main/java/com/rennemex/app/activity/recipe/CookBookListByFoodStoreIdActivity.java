/*
 * Lists the recipes for the foodStoreId passed in the launching intent, using the intent's title
 * extra as the screen title.
 */
package com.rennemex.app.activity.recipe;

import android.os.Bundle;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.MenuListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cook_book_list_by_food_store_id)
public class CookBookListByFoodStoreIdActivity extends BusinessBaseActivity {
    @ViewInject(R.id.menuListView)
    private MenuListView menuListView;

    private String title;
    private int foodStoreId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        title = getIntent().getStringExtra("title");
        // A missing extra defaults to 0. The check below then skips the request, so the list is
        // never loaded.
        foodStoreId = getIntent().getIntExtra("foodStoreId", 0);
        // setTitle is called only when UtilCheck.isAvailable accepts the title; otherwise it is
        // not called at all.
        if (UtilCheck.isAvailable(title)) {
            getTitleDelegate().setTitle(title);
        }
        if (foodStoreId > 0) {
            menuListView.requestDataByFoodStoreId(foodStoreId);
        }
    }
}
