/*
 * Lists system messages one page at a time, with pull-to-refresh and load-on-scroll. page and
 * loadingMore are shared between the PTR handler, the scroll listener and the request callbacks. A
 * refresh clears the list and resets page to 1, and a load-more increments page. requestData
 * appends each page it receives to valuelist, which the adapter displays. An empty later page, or
 * a failed load-more, steps page back so the same page is requested again next time.
 */
package com.rennemex.app.activity.person;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.SystemMsgAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.SystemMsgBean;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_system_msg)
public class SystemMsgActivity extends BusinessBaseActivity {
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    private SystemMsgAdapter systemMsgAdapter;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private String state;
    /**
     * Next page to request, starting at 1.
     */
    private int page = 1;
    /**
     * Blocks a second load-more while one is in flight. Both callbacks clear it.
     */
    private boolean loadingMore;
    private List<SystemMsgBean> valuelist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("系统消息");
        initView();

        requestData();
    }

    @Override
    public void initView() {
        super.initView();

        mPtrFrame.setLastUpdateTimeRelateObject(this);
        final PtrDefaultHandler2 handler = new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(final PtrFrameLayout frame) {
                if (loadingMore) {
                    return;
                }
                loadingMore = true;
                state="pull_up";
                page++;
                requestData();
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The list is emptied before the request, so the rows disappear until page 1
                // arrives. A refresh does not check loadingMore.
                valuelist.clear();
                systemMsgAdapter.notifyDataSetChanged();
                state="pull_down";
                page = 1;
                requestData();
            }
        };
        mPtrFrame.setPtrHandler(handler);
        // ultra-ptr 1.0.11 only pulls down: the list stopping at its end loads the next page.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops, so a stop at the end of the list starts at
                // most one load, and loadingMore blocks repeats until the reply comes.
                if (scrollState == SCROLL_STATE_IDLE && handler.checkCanDoLoadMore(mPtrFrame, view, null)) {
                    handler.onLoadMoreBegin(mPtrFrame);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        systemMsgAdapter = new SystemMsgAdapter(valuelist,this);
        listView.setAdapter(systemMsgAdapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        RequestUtils.getSystemMsg(this, page, new HttpCallBack<String>() {
            @Override
            public void success(String result) {

                // The PTR header is closed and the load-more guard released before parsing, so a
                // parse error still leaves the screen usable.
                mPtrFrame.refreshComplete();
                loadingMore = false;
                try {
                    Gson gson = new Gson();
                    JSONObject obj = new JSONObject(result);
                    List<SystemMsgBean> listTemp = gson.fromJson(obj.getJSONObject("data").getJSONArray("systemMsgs").toString(),
                            new TypeToken<List<SystemMsgBean>>() {
                            }.getType());
                    // If page 3 comes back empty, page returns to 2 and the next pull-up asks for
                    // 3 again.
                    if (listTemp.size() == 0) {
                        if (page == 1) {
                            showToast("您还没有系统消息");
                        } else {
                            page--;
                            showToast("无更多数据");
                        }
                    } else {
                        valuelist.addAll(listTemp);
                    }
                    systemMsgAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // A JSON error keeps the rows already shown and does not change page.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                mPtrFrame.refreshComplete();
                // Only a load-more failure steps page back, so a failed refresh keeps page at 1.
                if (loadingMore) {
                    page--;
                }
                loadingMore = false;
                showToast(errorMsg);
            }
        });
    }
}
