/*
 * Searches cloud recipes by name as the user types, so one can be chosen for matching. The keyword
 * starts from the "keyword" extra and is replaced on each text change, after which requestData
 * either runs a search in the MenuListPTRView or clears it. A dialog explains the task when the
 * page opens, and the cancel button closes it.
 */
package com.rennemex.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.MenuListPTRView;
import com.rennemex.app.view.dialog.CommonDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：导入食谱
 */
@ContentView(R.layout.activity_caipu_pipei)
public class CaipuPipeiActivity extends BusinessBaseActivity {
    @ViewInject(R.id.menuListPTRView)
    private MenuListPTRView menuListPTRView;
    private String keyword;//关键字
    @ViewInject(R.id.search_et)
    private EditText searchET;

    /**
     * 进行智能匹配
     *
     * @param savedInstanceState 数据对象
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Puts the list view into its matching mode before any search runs.
        menuListPTRView.setPipei();
        // Adds this page to the shared static activity list in AppEnter.
        AppEnter.listActivity.add(this);
        initView();
        CommonDialog.show(this, "请输入菜谱名并选定云端菜谱进行智能匹配", "确定", null);
    }

    @Override
    public void initView() {
        super.initView();
        // The extra only seeds keyword; the watcher below overwrites it on every edit.
        keyword = getIntent().getStringExtra("keyword");
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit triggers a new search, so typing "abc" sends three requests.
                keyword = s.toString();
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Text that fails UtilCheck.isAvailable, such as after deleting everything, clears the
        // list instead of searching; each search starts at page 1.
        if (UtilCheck.isAvailable(keyword)) {
            menuListPTRView.searchRecipe("searchRecipe", keyword, 1);
        } else {
            menuListPTRView.clearData();
        }
    }

    /**
     * 描述：取消
     *
     * @param view 控件
     */
    @Event(R.id.cancel)
    private void cancelSearch(View view) {
        finish();
    }
}
