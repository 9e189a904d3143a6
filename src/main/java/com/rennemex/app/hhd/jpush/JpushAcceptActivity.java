/*
 * Shows a device shared through a push notification and lets the user accept it. The shared device
 * arrives as JSON in the launching intent's "JpushExtrasShare" extra. refreshData parses that JSON
 * with Gson into a JIotDevice and adds it to the list behind the adapter, switching the adapter's
 * empty view between the loading, no-data and error layouts. Tapping a child view of a row whose
 * acceptInvitation is not 1 sends RequestUtils.acceptShare with the stored uid, the device id and
 * the sharer's id. On success the screen either asks whether to open the device center or opens it
 * directly, and then finishes.
 */
package com.rennemex.app.hhd.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.AcceptDeviceAdapter;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_jpush_accept)
public class JpushAcceptActivity extends BusinessBaseActivity {

    /**
     * Keeps the launching intent so that refreshData can read the shared JSON again on every
     * retry.
     */
    private Intent intent;

    @ViewInject(R.id.rvJpAcceptDevice)
    private RecyclerView rvJpAcceptDevice;//接受设备列表

    /**
     * List handed to the adapter; the click handler reads rows from it by the clicked position.
     */
    private List<JIotDevice> acceptDeviceList = new ArrayList<>();
    private AcceptDeviceAdapter adapter;
    /**
     * Empty-state views: notDataView is used when parsing gives no device and errorView when
     * parsing throws. Tapping either view runs refreshData again.
     */
    private View notDataView;
    private View errorView;
    private MyLogger hhdLog = MyLogger.HHDLog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        enableTitleDelegate();
        getTitleDelegate().setTitle("接受分享");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        // Inflated against the RecyclerView's parent with attachToRoot false, so the layout params
        // come from the parent while the adapter decides where the view is shown.
        notDataView = LayoutInflater.from(this).inflate(R.layout.js_empty_view, (ViewGroup) rvJpAcceptDevice.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });

        errorView = LayoutInflater.from(this).inflate(R.layout.js_error_view, (ViewGroup) rvJpAcceptDevice.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The adapter must exist before refreshData runs, because refreshData calls setEmptyView
        // on it.
        initAdapter();
        refreshData();
    }

    private void initAdapter() {
        adapter = new AcceptDeviceAdapter(acceptDeviceList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows whose acceptInvitation is not 1 send an accept request; tapping any
                // other row does nothing.
                if (acceptDeviceList.get(position).getAcceptInvitation() != 1) {
                    int fromUId = acceptDeviceList.get(position).getFromUserId();
                    long did = acceptDeviceList.get(position).getId();
                    // Falls back to -1 when no uid is stored, and that value is sent as it is.
                    int uid = PreferencesHelper.find("uid", -1);
                    hhdLog.i("接受用户= " + uid + "，设备" + did + "，来自" + fromUId);
                    RequestUtils.acceptShare(
                            JpushAcceptActivity.this,
                            uid,
                            did,
                            fromUId,
                            new HttpCallBack<String>() {
                                @Override
                                public void success(String data) throws JSONException {
                                    //是否前往查看
                                    if (BaseApp.getActivityBuf().size() > 1) {
                                        // Reached when BaseApp's activity buffer holds more than
                                        // one activity. A dialog asks whether to open the device
                                        // center, and either answer finishes this screen.
                                        CommonDialog.show(
                                                JpushAcceptActivity.this,
                                                "温馨提示",
                                                "已接受邀请，是否前往查看。",
                                                "确定",
                                                Html.fromHtml(getString(R.string.cancel_html)),
                                                new CommonDialog.DialogListener() {
                                                    @Override
                                                    public void onPositive() {
                                                        hhdLog.d("跳转设备中心，已有Activity= " + BaseApp.getActivityBuf().size());
                                                        NavigationHelper.getInstance().startDeviceCenterActivity();
                                                        JpushAcceptActivity.this.finish();
                                                    }

                                                    @Override
                                                    public void onNegative() {
                                                        JpushAcceptActivity.this.finish();
                                                    }
                                                });
                                    } else {
                                        // With one or no activities in the buffer, the device
                                        // center opens without asking, and then this screen
                                        // finishes.
                                        NavigationHelper.getInstance().startDeviceCenterActivity();
                                        JpushAcceptActivity.this.finish();
                                    }
                                }

                                @Override
                                public void failure(String message, int errorCode) {
                                    // On failure the server message is only toasted; the activity
                                    // stays open so the row can be tapped again.
                                    showToast(message);
                                }
                            });
                }
            }
        });
        // Adds a divider decoration in the magic_list_line colour between the vertically stacked
        // rows.
        rvJpAcceptDevice.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(this, R.color.magic_list_line)));
        rvJpAcceptDevice.setLayoutManager(new LinearLayoutManager(this));
        rvJpAcceptDevice.setAdapter(adapter);
        adapter.expandAll();
    }

    private void refreshData() {
        // Shows the loading layout while the JSON is parsed. The branches below replace it with
        // the list, the no-data view or the error view.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvJpAcceptDevice.getParent());
        String json = intent.getExtras().getString("JpushExtrasShare");
        hhdLog.d("极光携带数据= " + json);
        try {
            // Gson returns null for a null or empty JSON string, which leads to the no-data
            // branch. Malformed JSON throws instead and leads to the error view.
            JIotDevice device = new Gson().fromJson(json, JIotDevice.class);
            if (device != null) {
                acceptDeviceList.add(device);
                String deviceNick = device.getDeviceName();
                hhdLog.w("设备名=" + deviceNick);
                // Setting the adapter again makes the RecyclerView rebind, so the newly added
                // device takes the place of the loading view.
                rvJpAcceptDevice.setAdapter(adapter);
                hhdLog.i("设备个数=" + acceptDeviceList.size());
            } else {
                // Clears earlier rows so the empty view can show, since the adapter shows it only
                // when it has no data.
                acceptDeviceList.clear();
                adapter.notifyDataSetChanged();
                adapter.setEmptyView(notDataView);
            }
        } catch (Exception e) {
            // Any parse failure is logged and the error view is shown; tapping that view calls
            // refreshData again.
            hhdLog.e("GSon解析（分享）出错=" + e);
            adapter.setEmptyView(errorView);
        }
    }

}
