/*
 * Shows the user's favourite menu books with pull-to-refresh and an empty-state view. requestData
 * runs on create, on each pull and whenever the adapter calls back through onUpdate. Its success
 * path parses "data.menubooks" and switches between the list and hideView. Both the success and
 * failure paths stop the refresh animation first.
 */
package com.rennemex.app.activity.person;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.FileAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FileBean;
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

@ContentView(R.layout.activity_my_fav)
public class MyFavActivity extends BusinessBaseActivity implements FileAdapter.MyFileInterface {
    @ViewInject(R.id.listview)
    private ListView listView;
    private FileAdapter fileAdapter;
    /**
     * Starts as the list given to the adapter; after a successful reply it points at the parsed
     * list instead.
     */
    private List<FileBean> valuelist = new ArrayList<>();
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.hideView)
    private LinearLayout hideView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("我的收藏");
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();

        fileAdapter = new FileAdapter(valuelist, this, this);
        listView.setAdapter(fileAdapter);
        // Uses the activity as the key under which the header stores its last-update time.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }

    @Override
    public void requestData() {
        super.requestData();
        // Requests the favourites for the user id stored under "uid", passing true as a flag.
        RequestUtils.favMBook(MyFavActivity.this, PreferencesHelper.find("uid", 0), true, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                // Ended before parsing, so the spinner stops even when the JSON cannot be read.
                mPtrFrame.refreshComplete();
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Once parsing succeeds, clearing empties the list the adapter currently holds. The parsed
                    // list then replaces the field and is handed to the adapter only when it is non-empty.
                    List<FileBean> parsed = gson.fromJson(obj.getJSONObject("data").getJSONArray("menubooks").toString(), new TypeToken<List<FileBean>>() {
                    }.getType());
                    valuelist.clear();
                    valuelist = parsed;
                    if (valuelist.size() != 0) {
                        fileAdapter.setValueList(valuelist);
                        fileAdapter.notifyDataSetChanged();
                        // hideView is the empty-state layout; after each parsed reply exactly one
                        // of it and the list is visible.
                        hideView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        hideView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A malformed reply leaves the field, the adapter and the visibility
                    // unchanged; only the refresh has been ended.
                    e.printStackTrace();
                }

            }

            @Override
            public void failure(String errorMsg, int code) {
                mPtrFrame.refreshComplete();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public void onUpdate() {
        requestData();
    }
}
