/*
 * Shows the food search history and takes a new keyword, then opens the result screen with it.
 * onResume reloads the history from DBHelper each time the screen comes back to the front, so
 * keywords that the result screen stores appear after the user goes back. The isReturn and
 * pageFlag extras are read once in initView and passed on unchanged to the result screen and to
 * the history adapter. isReturn picks which of the two NavigationHelper start methods is used, and
 * onActivityResult passes a matching reply up to this screen's own caller.
 */
package com.rennemex.app.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.SearchFoodListAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.db.SearchFoodHisBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_food)
public class SearchFoodActivity extends BusinessBaseActivity {
    @ViewInject(R.id.lv_pretreated)
    private ListView hisSearchListView;
    @ViewInject(R.id.search_et)
    private EditText searchET;
    @ViewInject(R.id.search_bottom)
    private TextView searchBottom;
    @ViewInject(R.id.nohis_search)
    private TextView noHisSearchTV;

    private SearchFoodListAdapter searchFoodListAdapter;

    /**
     * Holds the last cleaned keyword and is set only when the search action fires.
     */
    private String keyword;
    private boolean isReturn;
    private boolean pageFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Both flags default to false when the extras are absent.
        isReturn = getIntent().getBooleanExtra("isReturn", false);
        pageFlag=getIntent().getBooleanExtra("pageFlag", false);
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Fires on the keyboard's search action or on a hardware Enter key-down. The
                // key-up of the same press returns false, so one press starts one search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                    }
                    // These ASCII or full-width punctuation characters are removed from the input,
                    // and the search runs with the cleaned keyword.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    // The pattern runs on the trimmed text, so when anything is removed the field
                    // is also left trimmed: " apple! " becomes "apple". With no match the field
                    // keeps its spaces and only the keyword is trimmed.
                    Matcher m = p.matcher(textView.getText().toString().trim());
                    if (m.find()) {
                        textView.setText(m.replaceAll(""));
                    }
                    // An empty field is not blocked, so the result screen still opens with an
                    // empty keyword.
                    keyword=textView.getText().toString().trim();
                    if (isReturn) {
                        NavigationHelper.getInstance().startSearchFoodResultForResultActivity(keyword,isReturn,pageFlag);
                    }else{
                        NavigationHelper.getInstance().startSearchFoodResultActivity(keyword,isReturn,pageFlag);
                    }
                    // Returning true consumes the action so the IME does not handle it further.
                    return true;
                }
                return false;
            }
        });
    }

    @Event(R.id.cancel_search)
    private void cancelSearch(View view) {
        finish();
    }

    /**
     * Builds a fresh adapter on every call, so the list shows the database as it is when the
     * screen resumes.
     */
    private void getHisData() {
        List<SearchFoodHisBean> catList = DBHelper.getInstance(this).selectFoodHisList();
        List<SearchFoodHisBean> newCatList = new ArrayList<>();
        // A null list and an empty list both switch to the empty-history view.
        if (catList == null || catList.size() == 0) {
            noHisSearchTV.setVisibility(View.VISIBLE);
            hisSearchListView.setVisibility(View.GONE);
            searchBottom.setVisibility(View.GONE);
        } else {
            //逆序集合
            for (int i = catList.size() - 1; i >= 0; i--) {
                newCatList.add(catList.get(i));
            }
            searchFoodListAdapter = new SearchFoodListAdapter(this, newCatList, isReturn,pageFlag);
            hisSearchListView.setAdapter(searchFoodListAdapter);
            noHisSearchTV.setVisibility(View.GONE);
            hisSearchListView.setVisibility(View.VISIBLE);
            searchBottom.setVisibility(View.VISIBLE);
            searchBottom.setText("清除搜索记录");
            searchBottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes all stored history and switches the views to the empty state
                    // directly, without querying again. The adapter keeps its old rows, but its
                    // list is hidden.
                    DBHelper.getInstance(SearchFoodActivity.this).deleteSearchFoodHS();
                    searchBottom.setVisibility(View.GONE);
                    noHisSearchTV.setVisibility(View.VISIBLE);
                    hisSearchListView.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getHisData();
    }

    /**
     * Only request code 2 with result code 2 is forwarded. The intent data is passed up as is, and
     * this screen closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == 2) {
            setResult(2, data);
            finish();
        }
    }

}
