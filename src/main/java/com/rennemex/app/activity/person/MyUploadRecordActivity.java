/*
 * Shows the recipes the user has uploaded, with pull-to-refresh and an empty-state view.
 * requestData runs once on create and again on each pull. When the reply's "data.menubooks" array
 * is non-empty it becomes the adapter's list; otherwise hideView replaces the list view. Both
 * outcomes end the pull-to-refresh animation before anything else.
 */
package com.rennemex.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.MyUploadRecordAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.MyUploadRecordBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_upload_record)
public class MyUploadRecordActivity extends BusinessBaseActivity {

    private MyUploadRecordAdapter myUploadRecordAdapter;
    @ViewInject(R.id.listview)
    private ListView listView;
    /**
     * Shared with the adapter when it is created, then replaced by each parsed reply.
     */
    private List<MyUploadRecordBean> valuelist = new ArrayList<MyUploadRecordBean>();
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.hideView)
    private LinearLayout hideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("上传菜谱记录");
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        myUploadRecordAdapter = new MyUploadRecordAdapter(valuelist, MyUploadRecordActivity.this);
        listView.setAdapter(myUploadRecordAdapter);
        // The activity is the key under which the header remembers the last refresh time.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reuses the same request as the first load, so both follow one path.
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Fetches the records for the user id stored under "uid".
        RequestUtils.myUploadRecord(MyUploadRecordActivity.this, PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                // Ended first, so the header stops even if parsing throws.
                mPtrFrame.refreshComplete();
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    // The new list is parsed first. Clearing then empties the list the adapter
                    // currently holds, and the field is replaced by the new Gson list.
                    List<MyUploadRecordBean> parsed = gson.fromJson(obj.getJSONObject("data").getJSONArray("menubooks").toString(), new TypeToken<List<MyUploadRecordBean>>() {
                    }.getType());
                    valuelist.clear();
                    valuelist = parsed;
                    // Only a non-empty reply is passed to the adapter; setValueList followed by
                    // notifyDataSetChanged makes the rows redraw from the new list.
                    if (valuelist.size() != 0) {
                        myUploadRecordAdapter.setValueList(valuelist);
                        myUploadRecordAdapter.notifyDataSetChanged();
                        hideView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // hideView is the empty-state layout shown in place of the list.
                        hideView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the list and both views as they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(String errorMsg, int code) {
                // On failure only the message is shown, and the previous rows stay on screen.
                mPtrFrame.refreshComplete();
                showToast(errorMsg);
            }
        });
    }
}
