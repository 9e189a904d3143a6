/*
 * Shows a fixed list of ingredient pretreatment options under a header row with a free-text box
 * and submit button, and hands whichever text the user picks or types back to the calling screen.
 * Both the list click and the submit button end in doIntent, which puts the trimmed text under the
 * "select" extra with result code 4 and finishes the activity.
 */
package com.rennemex.app.activity.cookbook.local;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.CommonRowAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.NormalQuestionBean;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.customlistener.MaxLengthWatcher;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Function: 选择食材预处理方式
 */

@ContentView(R.layout.activity_select_deal_method)
public class SelectDealMethodActivity extends BusinessBaseActivity {
    private MyLogger HHDLog = MyLogger.HHDLog();
    @ViewInject(R.id.lv_pretreated)
    private ListView lv_pretreated;
    private EditText et_pretreated;
    private CommonRowAdapter commonRowAdapter;
    /**
     * One bean per option, in array order; because the header occupies list position 0, bean i
     * appears at position i + 1.
     */
    private List<NormalQuestionBean> valuelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("食材预处理");
        // The array order is the display order; trailing spaces such as in "去鳞 " are removed by
        // the trim in doIntent before the value is returned.
        String[] pretreated = {"无", "切片", "切丝", "腌制", "去皮", "切丁", "切末", "捣碎",
                "切花", "手撕", "切段", "搅拌", "滚刀", "浸泡", "切圈", "发酵", "打散", "去籽",
                "去囊", "去毛", "沥干", "过筛", "脱水", "去鳞 ", "切块"};
        for (int i = 0; i < pretreated.length; i++) {
            NormalQuestionBean normalQuestionBean = new NormalQuestionBean(pretreated[i]);
            valuelist.add(normalQuestionBean);
        }
        commonRowAdapter = new CommonRowAdapter(valuelist, this);
        lv_pretreated.setAdapter(commonRowAdapter);
        lv_pretreated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // Shifts past the header, so tapping position 1 returns the first option "无".
                    doIntent(valuelist.get(position - 1).getErrorName());
                }
            }
        });
        customView();
    }

    private void customView() {
        View headerView = getLayoutInflater().inflate(R.layout.item_footer_view_pretreated, null);
        et_pretreated = (EditText) headerView.findViewById(R.id.et_pretreated);
        Button btn_submit = (Button) headerView.findViewById(R.id.btn_submit);
        lv_pretreated.addHeaderView(headerView);
        // The watcher is given the limit 6 and this field, so typed text is checked against a
        // length of 6.
        et_pretreated.addTextChangedListener(new MaxLengthWatcher(6, et_pretreated));
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box is still submitted, so the caller can receive an empty string.
                doIntent(et_pretreated.getText().toString());
            }
        });
    }

    private void doIntent(String pretreated) {
        Intent in = new Intent();
        in.putExtra("select", pretreated.trim());
        // The caller tells this result apart by code 4 and reads the value from the "select"
        // extra.
        setResult(4, in);
        finish();
    }
}
