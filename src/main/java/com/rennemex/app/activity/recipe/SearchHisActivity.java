/*
 * Provides the search entry screen: a text field that starts a recipe search, and a list of
 * earlier searches read from the local database. onResume reloads the history each time the screen
 * becomes visible, so keywords saved by the result screen appear on return. Submitting the field
 * strips punctuation and hands the rest to NavigationHelper to open the result screen. This screen
 * does not store the keyword itself.
 */
package com.rennemex.app.activity.recipe;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.SearchListAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.db.SearchHisBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_search_his)
public class SearchHisActivity extends BusinessBaseActivity {

    @ViewInject(R.id.lv_pretreated)
    private ListView hisSearchListView;
    @ViewInject(R.id.search_et)
    private EditText searchET;
    @ViewInject(R.id.nohis_search)
    private TextView noHisSearchTV;
    @ViewInject(R.id.search_bottom)
    private TextView searchBottom;

    /**
     * Holds the last submitted text after punctuation removal; it is only passed on for
     * navigation.
     */
    private String keyword;

    private SearchListAdapter searchListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    @Override
    public void initView() {
        super.initView();
        searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the action as consumed. Other keys and actions, including
                // the Enter key-up, return false and reach the default handling.
                boolean ret = false;

                // A soft-keyboard search action arrives with a null event. A hardware Enter
                // arrives with actionId unset, so both cases are checked; only its key-down counts.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN))) {
                    ret = true;
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden before the result screen is opened, so it does not
                    // stay up over it.
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // This matches ASCII and full-width punctuation. Only the matched characters
                    // are removed from the input.
                    String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                    Pattern p = Pattern.compile(regEx);
                    Matcher m = p.matcher(v.getText().toString().trim());
                    // The remaining text is used as the keyword for the result screen.
                    if (m.find()) {
                        // Writing the cleaned text back also updates the visible field. For
                        // example, input egg! becomes egg, and input made only of listed
                        // punctuation becomes empty and is still passed on as an empty keyword.
                        v.setText(m.replaceAll(""));
                    }
                    keyword = v.getText().toString().trim();
                    NavigationHelper.getInstance().startSearchRecipeResultActivity(keyword);
                }
                return ret;
            }
        });
    }

    /**
     * Builds the history view. The database rows are copied in reverse order, so the last row
     * returned appears first; for example, rows A, B, C display as C, B, A. When rows exist, the
     * list and the clear button are shown. When the result is null or empty, only the no-history
     * message is shown.
     */
    private void getHisData() {
        List<SearchHisBean> catList = DBHelper.getInstance(this).selectHisList();
        List<SearchHisBean> newCatList = new ArrayList<>();
        if (catList != null && catList.size() != 0) {
            for (int i = catList.size() - 1; i >= 0; i--) {
                newCatList.add(catList.get(i));
            }
            // A new adapter is built on every call, and this is how each onResume refreshes the
            // list.
            searchListAdapter = new SearchListAdapter(this, newCatList);
            hisSearchListView.setAdapter(searchListAdapter);
            noHisSearchTV.setVisibility(View.GONE);
            hisSearchListView.setVisibility(View.VISIBLE);
            searchBottom.setVisibility(View.VISIBLE);
            searchBottom.setText("清除搜索记录");
            searchBottom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Deletes all stored history and switches straight to the empty state, without
                    // reading the database again.
                    DBHelper.getInstance(SearchHisActivity.this).deleteSearchHS();
                    searchBottom.setVisibility(View.GONE);
                    noHisSearchTV.setVisibility(View.VISIBLE);
                    hisSearchListView.setVisibility(View.GONE);
                }
            });
        } else {
            noHisSearchTV.setVisibility(View.VISIBLE);
            hisSearchListView.setVisibility(View.GONE);
            searchBottom.setVisibility(View.GONE);
        }
    }

    //取消搜索
    @Event(R.id.cancel_Tv)
    private void cancelSearch(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate picks up keywords that were added while another
        // screen was in front.
        getHisData();
    }
}
