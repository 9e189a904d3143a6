/*
 * Shows taste categories from the server in a grid and returns the checked ones to the caller. The
 * adapter is built on an empty list in initView, and requestData swaps in the server's list.
 * confirm returns the adapter's checked ids and names under "tasteIds" and "tasteNames", the keys
 * RegisterInfoActivity reads.
 */
package com.rennemex.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.adapter.CookBookCategoryAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.CookBookCategoryBean;
import com.rennemex.app.bean.MenuCategorysBean;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.view.CustomGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 口味
 */
@ContentView(R.layout.activity_taste)
public class TasteActivity extends BusinessBaseActivity {

    @ViewInject(R.id.gv_data)
    private CustomGridView customGridView;
    CookBookCategoryAdapter cookBookCategoryAdapter;
    /**
     * Starts empty so the adapter can exist before the response arrives.
     */
    List<CookBookCategoryBean> valuelist= new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("我的口味");
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        cookBookCategoryAdapter= new CookBookCategoryAdapter(valuelist,this);
        customGridView.setAdapter(cookBookCategoryAdapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        RequestUtils.getFoodTasteCategory(this, "2", new HttpCallBack<MenuCategorysBean>() {
            @Override
            public void success(MenuCategorysBean result) {
                // The field now points at a new list, so the adapter is given it with setValueList
                // before notifyDataSetChanged.
                valuelist=result.getMenuCategorys();
                cookBookCategoryAdapter.setValueList(valuelist);
                cookBookCategoryAdapter.notifyDataSetChanged();
            }
            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    @Event(R.id.btn_confirm)
    private void confirm(View view){
        Intent i = new Intent();
        // RESULT_OK is returned even when nothing is checked; the caller then gets whatever the
        // adapter reports for an empty selection.
        i.putExtra("tasteIds",cookBookCategoryAdapter.getCheckedId());
        i.putExtra("tasteNames",cookBookCategoryAdapter.getCheckedName());
        this.setResult(RESULT_OK,i);
        finish();
    }
}
