/*
 * Runs a food search for the keyword the screen is started with, shows the hits in a grid, and
 * lets the user search again from the same screen. Each search first stores the keyword in the
 * history through addSH, then calls requestData. The pageFlag extra picks the source: false sends
 * the keyword to the server through RequestUtils.searchFood, and true searches the local food
 * library and custom food tables through DBHelper. Both paths put their hits into resultList and
 * hand it to the one adapter, which initView creates with the isReturn extra.
 */
package com.rennemex.app.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.SearchFoodResultAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.SearchFoodBean;
import com.rennemex.app.db.MyFoodCustomBean;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.UtilCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_food_result)
public class SearchFoodResultActivity extends BusinessBaseActivity {
    @ViewInject(R.id.gridview1)
    private GridView gridViewRecent;
    @ViewInject(R.id.search_et)
    private EditText searchET;
    private String keyword;
    //搜索结果
    private List<SearchFoodBean> resultList = new ArrayList<>();
    private SearchFoodResultAdapter searchFoodResultAdapter;
    boolean isReturn = false;
    private boolean pageFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // initView must run first because it reads keyword from the intent, which addSH and
        // requestData then use.
        addSH();
        requestData();
    }


    @Override
    public void initView() {
        super.initView();
        keyword = getIntent().getStringExtra("keyword");
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        pageFlag=getIntent().getBooleanExtra("pageFlag", false);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    // Same punctuation rule as the entry screen: listed characters are removed from
                    // the field and the keyword.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(textView.getText().toString().trim());
                    if (m.find()) {
                        textView.setText(m.replaceAll(""));
                    }
                    // The new keyword replaces the old one for addSH and requestData. The grid is
                    // not cleared first, so the old hits stay until new ones are set.
                    keyword = textView.getText().toString().trim();
                    if (textView.getText().toString().trim() != null) {
                        addSH();
                    }
                    requestData();
                    return true;
                }
                return false;
            }
        });
        // A missing keyword extra leaves the field empty, and the first requestData from onCreate
        // then runs with a null keyword.
        if (keyword != null) {
            searchET.setText(keyword);
        }
        //区分添加结果调用
        searchFoodResultAdapter = new SearchFoodResultAdapter(resultList, this, isReturn);
        gridViewRecent.setAdapter(searchFoodResultAdapter);

    }

    @Override
    public void requestData() {
        super.requestData();
        // pageFlag false asks the server with the stored uid (0 when none is saved). pageFlag true
        // searches the two local tables synchronously on this thread.
        if(!pageFlag){
            RequestUtils.searchFood(this, PreferencesHelper.find("uid", 0),keyword, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    // A null body is ignored and the grid is left unchanged.
                    if(result!=null){
                        Gson gson=new Gson();
                        try {
                            // Expects the hits under data.foodStores. On a parse error, resultList
                            // is replaced with an empty list.
                            JSONObject obj=new JSONObject(result.trim());
                            // The array is turned back into a string so Gson can map it with the
                            // List<SearchFoodBean> type token.
                            resultList=gson.fromJson(obj.getJSONObject("data").getJSONArray("foodStores").toString(),
                                    new TypeToken<List<SearchFoodBean>>(){}.getType());

                        } catch (JSONException e) {
                            e.printStackTrace();
                            resultList = new ArrayList<>();
                        }
                        // With no hits only a toast is shown and the adapter is not updated.
                        if (resultList.size() == 0) {
                            showToast("无搜索结果");

                        }else{
                            searchFoodResultAdapter.setValueList(resultList);
                            searchFoodResultAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void failure(String errorMsg, int code) {
                    // Errors only show the message, and resultList and the grid are left as they
                    // were.
                    showToast(errorMsg);

                }
            });
        }else{
            // The empty lists made here are replaced at once by the DBHelper results, which may be
            // null and are checked below.
            List<MyFoodLibraryBean> mylist = new ArrayList<>();
            mylist=DBHelper.getInstance(this).searchMyFood(keyword);
            List<MyFoodCustomBean> myCustomlist = new ArrayList<>();
            myCustomlist=DBHelper.getInstance(this).searchCustomFood(keyword);
            // Library matches come first, then custom foods. Only name and id are copied into each
            // SearchFoodBean, so two library hits and one custom hit give three rows in that
            // order.
            resultList.clear();
            if(mylist!=null){
                for(int i=0;i<mylist.size();i++){
                    SearchFoodBean searchFoodBean=new SearchFoodBean();
                    searchFoodBean.setName(mylist.get(i).getFoodName());
                    searchFoodBean.setId(mylist.get(i).getId());
                    resultList.add(searchFoodBean);
                }
            }
            if(myCustomlist!=null){
                for(int i=0;i<myCustomlist.size();i++){
                    SearchFoodBean searchFoodBean=new SearchFoodBean();
                    searchFoodBean.setName(myCustomlist.get(i).getFoodName());
                    searchFoodBean.setId(myCustomlist.get(i).getId());
                    resultList.add(searchFoodBean);
                }
            }
            // Same empty rule as the server path: a toast and no adapter refresh.
            if (resultList.size() == 0) {
                showToast("无搜索结果");
            }else {
                searchFoodResultAdapter.setValueList(resultList);
                searchFoodResultAdapter.notifyDataSetChanged();
            }

        }
    }



    /**
     * 添加搜索历史
     */
    private void addSH() {
        // Only a keyword that UtilCheck.isAvailable accepts is stored. Nothing here checks for an
        // existing entry before inserting.
        if (UtilCheck.isAvailable(keyword)) {
            DBHelper.getInstance(this).insertFoodHis(keyword);
        }
    }

    @Event(R.id.cancel_search)
    private void cancelSearch(View view) {
        finish();
    }


}
