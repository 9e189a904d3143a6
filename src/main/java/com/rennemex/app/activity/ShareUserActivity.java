/*
 * Lists the users a device has been shared with and lets the owner revoke a share or add a new
 * one. initView prepares the empty and error views, wires pull-to-refresh and the adapter, then
 * loads the list. refreshData shows a loading view before calling the server. The success handler
 * attaches user and device objects to each server entry and copies the entries into the list the
 * adapter displays. The add button opens the search screen, whose result triggers a reload.
 * Tapping a row's child view asks for confirmation, sends a cancel request and reloads on success.
 */
package com.rennemex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.ShareUserAdapter;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.ShareList;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 共享的用户管理
 */
@ContentView(R.layout.activity_share_user)
public class ShareUserActivity extends BusinessBaseActivity {

    @ViewInject(R.id.srlShareUser)
    private SwipeRefreshLayout srlShareUser;
    @ViewInject(R.id.rvShareUser)
    private RecyclerView rvShareUser; // 共享用户列表


    /**
     * Built once in initView and set as the adapter's empty view when there is no data or a load
     * fails; tapping either view reloads.
     */
    private View notDataView;
    private View errorView;

    private ShareUserAdapter adapter;

    private MyLogger hhdLog = MyLogger.HHDLog();

    private long deviceId;
    private String deviceName = "";
    /**
     * Backing list handed to the adapter. It is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same list.
     */
    private List<ShareList.ShareBean> shareList = new ArrayList<>();

    /**
     * REQUEST_CODE is passed to SearchUserActivity. RESULT_CODE is the result code that
     * SearchUserActivity sets after a successful share.
     */
    public final static int REQUEST_CODE = 110;
    public final static int RESULT_CODE = 111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 when no DEVICE_ID extra is given; the title shows the DEVICE_SSID extra instead of a
        // fixed text.
        deviceId = getIntent().getLongExtra("DEVICE_ID", -1);
        deviceName = getIntent().getStringExtra("DEVICE_SSID");

        enableTitleDelegate();
        getTitleDelegate()
                .setTitle(deviceName);

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        hhdLog.w("请求码= 111；结果码= 110");

        // Both codes must match and the extra must carry 10001 before the list reloads. A search
        // screen closed without sharing never calls setResult, so it returns RESULT_CANCELED and
        // is ignored here.
        if (resultCode == RESULT_CODE && requestCode == REQUEST_CODE) {

            // The -1 default means a result without this extra causes no reload.
            int isResult = data.getIntExtra("refresh_shared_users", -1);

            if (isResult == 10001) {

                hhdLog.i("请求码= 111；结果码= 110");

                refreshData();
            }
        }
    }

    @Override
    public void initView() {
        super.initView();

        // Inflated against the refresh layout's parent with attachToRoot false, so layout params
        // come from that parent but the view is attached only when the adapter shows it.
        notDataView = LayoutInflater.from(this).inflate(R.layout.js_empty_view, (ViewGroup) srlShareUser.getParent(), false);
        ((TextView) notDataView.findViewById(R.id.tvHint)).setText("没有共享设备给用户");
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        errorView = LayoutInflater.from(this).inflate(R.layout.js_error_view, (ViewGroup) srlShareUser.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        srlShareUser.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh calls findSearchList directly and skips the loading view, since the
        // spinner already shows progress.
        srlShareUser.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                findSearchList();
            }
        });

        // The adapter must exist before refreshData, which sets the adapter's empty view.
        initAdapter();

        refreshData();
    }


    private void initAdapter() {

        adapter = new ShareUserAdapter(shareList);
        adapter.openLoadAnimation();

        // This empty view is shown until refreshData swaps in the loading view.
        adapter.setEmptyView(notDataView);

        rvShareUser.addItemDecoration(new RecyclerViewDivider(
                this, LinearLayoutManager.VERTICAL,
                2,
                ContextCompat.getColor(this, R.color.magic_list_line)));
        rvShareUser.setLayoutManager(new LinearLayoutManager(this));
        rvShareUser.setAdapter(adapter);

        // 展开所有
        adapter.expandAll();

        // Fires for child views registered in ShareUserAdapter; position indexes shareList, which
        // is the adapter's own data list.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {

                final ShareList.ShareBean clickedShare = shareList.get(position);

                // findSearchList attaches all three objects to every server entry; a row missing
                // any of them opens no dialog.
                if (shareList.get(position).getShareUser() != null &&
                        shareList.get(position).getShareDevice() != null &&
                        shareList.get(position).getBeSharedUser() != null) {
                    CommonDialog.show(ShareUserActivity.this, "温馨提示",
                            "是否解除共享。",
                            "确定",
                            Html.fromHtml(getString(R.string.cancel_html)),
                            new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {

                                    // The ids are read when the dialog is confirmed, from the
                                    // entry that was clicked to open the dialog.
                                    long sharedUserId = clickedShare.getShareUser().getId();
                                    long deviceId = clickedShare.getShareDevice().getId();
                                    long beSharedUserId = clickedShare.getBeSharedUser().getId();

                                    hhdLog.d("取消分享，分享用户= " + sharedUserId + "，设备= " + deviceId + "，被分享用户= " + beSharedUserId);

                                    // Revokes the share by the ids of owner, device and recipient.
                                    // On success the list is fetched again from the server instead
                                    // of removing the row locally.
                                    RequestUtils.cancelShare(ShareUserActivity.this, sharedUserId, deviceId,
                                            beSharedUserId,
                                            new HttpCallBack<String>() {
                                                @Override
                                                public void success(String result) throws JSONException {

                                                    refreshData();
                                                }

                                                @Override
                                                public void failure(String errorMsg, int code) {
                                                    showToast(errorMsg);
                                                }
                                            });

                                }
                            });
                }
                hhdLog.d("删除= ");
            }
        });
    }

    private void refreshData() {
        // Shows a loading view while the list is empty. The request's result later replaces it
        // with rows, the no-data view or the error view.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvShareUser.getParent());

        findSearchList();

    }


    @Event(R.id.ivAdd)
    private void ivAdd(View view) {
        // Hands on this screen's device id and name with REQUEST_CODE, the code onActivityResult
        // checks when the search screen replies.
        NavigationHelper.getInstance().startSearchUserActivity(
                REQUEST_CODE, deviceId, deviceName);
    }

    /**
     * 设备所有者获取共享用户列表
     */
    private void findSearchList() {


        // Owner id from preferences, or 0 if none is stored.
        int userId = PreferencesHelper.find("uid", 0);

        RequestUtils.findSharedUsers(
                this, userId, deviceId, new HttpCallBack<ShareList>() {
                    @Override
                    public void success(ShareList result) throws JSONException {

                        // A null result leaves the current rows as they are and only stops the
                        // spinner.
                        if (result != null) {

                            List<ShareList.ShareBean> shareList = result.getShareList();

                            // A null or empty list clears the displayed data and shows the no-data
                            // view.
                            if (shareList == null || shareList.isEmpty()) {

                                ShareUserActivity.this.shareList.clear();
                                adapter.notifyDataSetChanged();
                                adapter.setEmptyView(notDataView);

                            } else {

                                // Server entries carry flat ids and names. Each one is turned into
                                // recipient, device and owner objects that the rows and the cancel
                                // dialog read. For example, an entry with userId 5, deviceId 9 and
                                // beSharedUserId 7 gets shareUser id 5, shareDevice id 9 and
                                // beSharedUser id 7.
                                for (int i = 0; i < shareList.size(); i++) {

                                    ShareList.ShareBean shareBean = shareList.get(i);

                                    UserInfoBean beSharedUser = new UserInfoBean();

                                    beSharedUser.setId(shareBean.getBeSharedUserId());
                                    beSharedUser.setUserName(shareBean.getBeSharedUserName());
                                    beSharedUser.setNickName(shareBean.getBeSharedUserNickname());
                                    beSharedUser.setLogoPath(shareBean.getBeSharedUserLogoPath());

                                    JIotDevice shareDevice = new JIotDevice();
                                    shareDevice.setId(shareBean.getDeviceId());

                                    UserInfoBean sharedUser = new UserInfoBean();
                                    sharedUser.setId(shareBean.getUserId());

                                    hhdLog.d("分享用户= " + shareBean.getUserId());


                                    shareBean.setBeSharedUser(beSharedUser);
                                    shareBean.setShareDevice(shareDevice);
                                    shareBean.setShareUser(sharedUser);


                                }

                                // The entries are copied into the field list in place; setAdapter
                                // then makes the RecyclerView rebind every row from it.
                                ShareUserActivity.this.shareList.clear();
                                ShareUserActivity.this.shareList.addAll(shareList);
                                rvShareUser.setAdapter(adapter);

                                hhdLog.i("分享用户个数=" + result.getShareList().size());
                            }
                        }

                        // The spinner is stopped on every success path, including a null result.
                        srlShareUser.setRefreshing(false);
                    }

                    @Override
                    public void failure(String errorMsg, int code) {

                        hhdLog.e("出错，分享用户" + errorMsg + "，" + code);

                        // The error view appears only while the list is empty, so existing rows
                        // stay visible after a failed reload.
                        adapter.setEmptyView(errorView);
                        srlShareUser.setRefreshing(false);
                    }
                });


    }


    private void ifNullData() {

        if (shareList == null || shareList.isEmpty() && deviceId != 3L) {

            for (int i = 0; i < 3; i++) {
                UserInfoBean su = new UserInfoBean();
                su.setId(PreferencesHelper.find("uid", 0));

                JIotDevice device = new JIotDevice();
                device.setId(deviceId);

                UserInfoBean bsu = new UserInfoBean();
                bsu.setId(2);
                bsu.setNickName("模拟用户 " + i);
                bsu.setUserName("1380013800" + i);

                ShareList.ShareBean share = new ShareList.ShareBean();
                share.setShareUser(su);
                share.setShareDevice(device);
                share.setBeSharedUser(bsu);

                shareList.add(share);
            }
            return;
        }


    }

}
