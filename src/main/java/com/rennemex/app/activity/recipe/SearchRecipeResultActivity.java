/*
 * Runs a recipe search and shows the results in a pull-to-refresh list. onCreate reads the keyword
 * extra in initView, records it in the search history through addSH, then requests the first page
 * of results. A new submission from the field repeats the same sequence with the cleaned text.
 * Each accepted search is therefore saved to history before the list reloads.
 */
package com.rennemex.app.activity.recipe;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.MenuListPTRView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_recipe_result)
public class SearchRecipeResultActivity extends BusinessBaseActivity {
    @ViewInject(R.id.menuListPTRView)
    private MenuListPTRView menuListPTRView;
    @ViewInject(R.id.search_et)
    private EditText searchET;
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        addSH();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        // Null when the extra is absent; the field is then left empty and addSH skips the insert.
        keyword = getIntent().getStringExtra("keyword");
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean ret = false;

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    ret = true;
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Any listed ASCII or full-width punctuation is removed from the input, and the
                    // search runs with the rest.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(v.getText().toString().trim());
                    if (m.find()) {
                        v.setText(m.replaceAll(""));
                    }
                    // The keyword field must be set before addSH and requestData run, because both
                    // read it instead of taking an argument.
                    keyword = v.getText().toString().trim();
                    if (v.getText().toString().trim() != null) {
                        addSH();
                    }
                    // The search is requested even when the cleaned text is empty; only the
                    // history insert depends on UtilCheck.isAvailable.
                    requestData();
                }
                return ret;
            }
        });
        // setText does not fire the editor action, so the first search comes only from the
        // requestData call in onCreate.
        if (keyword != null) {
            searchET.setText(keyword);
        }
    }

    @Override
    public void requestData() {
        super.requestData();
        // Page 1 is always requested, so each search restarts the list from its first page.
        menuListPTRView.searchRecipe("searchRecipe", keyword, 1);
    }

    private void addSH() {
        // Keywords that UtilCheck.isAvailable rejects are not stored. Accepted ones are inserted
        // on every search, including the initial one from onCreate.
        if (UtilCheck.isAvailable(keyword)) {
            DBHelper.getInstance(this).insertHis(keyword);
        }
    }

    //取消搜索
    @Event(R.id.cancel_Tv)
    private void cancelSearch(View view) {
        finish();
    }
}
