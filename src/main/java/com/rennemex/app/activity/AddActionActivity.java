/*
 * Shows a list of actions fetched from the server and returns the one the user taps to the calling
 * screen. onCreate sets the title and starts the request; on success the list fills the adapter,
 * and a tap copies that entry's name and id into addAction. setResultAndFinish then puts addAction
 * into the result Intent under "addPretreatedAction" with RESULT_CODE_ADD_ACTION and closes the
 * page. On failure the error message is shown as a toast and the list stays empty.
 */
package com.rennemex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.adapter.AddActionListAdapter;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Action;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.ActionList;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_action)
public class AddActionActivity extends BusinessBaseActivity {
    /**
     * The caller starts this page with request code 20 and checks for result code 202 to read the
     * chosen action.
     */
    public static final int REQUEST_CODE_ADD_ACTION = 20;//请求码
    public static final int RESULT_CODE_ADD_ACTION = 202;//结果码

    private MyLogger hhdLog = MyLogger.HHDLog();
    @ViewInject(R.id.lv_action)
    private ListView lvAction;
    private AddActionListAdapter addActionListAdapter;
    private List<Action> actionList = new ArrayList<>();
    /**
     * One instance is reused for the result; only its name and id are set on this page.
     */
    private Action addAction = new Action();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("添加动作");
        requestActionData();
    }


    /**
     * Sends addAction, not the tapped list entry, so the caller gets only the fields copied in the
     * click handler.
     */
    private void setResultAndFinish(String name) {
        Intent intent = new Intent();
        intent.putExtra("addPretreatedAction", addAction);
        hhdLog.w("动作，名称=" + addAction.getFoodName() + "，Uid=" + addAction.getFoodId() + "，序号=" + addAction.getSerialNumber());
        setResult(RESULT_CODE_ADD_ACTION, intent);
        finish();
    }

    /**
     * 请求服务器(获取动作列表)
     */
    private void requestActionData() {
        hhdLog.d("请求动作");
        RequestUtils.queryAction(this, new HttpCallBack<ActionList>() {
            @Override
            public void success(ActionList result) {
                if (result != null) {
                    // Replaces the empty starting list, so the click handler indexes the same list
                    // the adapter shows.
                    actionList = result.getActionList();
                    // A null or empty list installs no adapter and no click listener, so nothing
                    // can be picked.
                    if (actionList != null && actionList.size() > 0) {
                        addActionListAdapter = new AddActionListAdapter(actionList, AddActionActivity.this);
                        lvAction.setAdapter(addActionListAdapter);
                        lvAction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Copies name and id into the shared addAction instead of
                                // returning the list entry itself.
                                addAction.setFoodName(actionList.get(position).getFoodName());
                                addAction.setFoodId(actionList.get(position).getFoodId());
                                hhdLog.d("动作，名称=" + actionList.get(position).getFoodName() + "，Uid=" + actionList.get(position).getFoodId());
                                setResultAndFinish(actionList.get(position).getFoodName());
                            }
                        });
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                // Only the message is shown; the page stays open with an empty list.
                showToast(errorMsg);
            }
        });
    }


}
