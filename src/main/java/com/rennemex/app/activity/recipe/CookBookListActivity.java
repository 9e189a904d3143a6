/*
 * Shows a pull-to-refresh recipe list whose ordering comes from the launching intent's order
 * extra. initView maps that value to a title and then asks the list to load page 1 for it.
 */
package com.rennemex.app.activity.recipe;

import android.os.Bundle;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.view.MenuListPTRView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cook_book_list)
public class CookBookListActivity extends BusinessBaseActivity {
    @ViewInject(R.id.menuListPTRView)
    private MenuListPTRView menuListPTRView;
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        state = getIntent().getIntExtra("order", 0);
        switch (state) {
            case 1:
                getTitleDelegate().setTitle("最新菜式");
                break;
            case 2:
                getTitleDelegate().setTitle("最热菜式");
                break;
            case 3:
                getTitleDelegate().setTitle("推荐菜式");
                break;
            default:
                // Any other value, including 0 when the extra is absent, only shows the raw value
                // in a toast. The title stays unset, and the request below still runs with that
                // value.
                showToast("order=" + state);
                break;
        }
        menuListPTRView.requestData("requestData", null, state, null, 1);
    }
}
