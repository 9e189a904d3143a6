/*
 * Lists the devices the logged-in user owns so the user can pick one to share. onViewCreated runs
 * initData, which logs the "text" argument, then initView. initView inflates the empty and error
 * views, wires pull-to-refresh, builds the adapter and starts the first load with refreshData.
 * findAllDevices refills shareDeviceList in place and switches the adapter's empty view between
 * the loading, empty and error states. Tapping a row child opens the share-user screen for that
 * device's id and name.
 */
package com.rennemex.app.fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.ShareDeviceAdapter;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.ShareDeviceList;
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

@ContentView(R.layout.fragment_share_device)
public class ShareDeviceFragment extends BusinessBaseFragment {

    @ViewInject(R.id.rvShareDevice)
    private RecyclerView rvShareDevice;
    @ViewInject(R.id.srlShareDevice)
    private SwipeRefreshLayout srl_device;

    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * This list is changed only through clear and addAll, never reassigned; initAdapter hands this
     * instance to the adapter.
     */
    private List<JIotDevice> shareDeviceList = new ArrayList<>();

    private ShareDeviceAdapter adapter;

    /**
     * Both are set as the adapter's empty view at different times, and tapping either one retries
     * through refreshData.
     */
    private View notDataView;
    private View errorView;

    public static ShareDeviceFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        ShareDeviceFragment fragment = new ShareDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs before initView, and initView ends with refreshData, so loading starts
        // right after the view is created.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // attachToRoot is false: the RecyclerView's parent only gives the layout params, because
        // the adapter inserts the view itself when the list is empty.
        notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.js_empty_view, (ViewGroup) rvShareDevice.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        errorView = LayoutInflater.from(getActivity()).inflate(R.layout.js_error_view, (ViewGroup) rvShareDevice.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        srl_device.setColorSchemeResources(R.color.colorPrimary);
        // Swipe refresh skips refreshData's login check, positive-id check and loading view, and
        // sends the stored uid, or 0 if none is stored.
        srl_device.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findAllDevices(PreferencesHelper.find("uid", 0));
            }
        });

        // initAdapter needs notDataView to exist already, and refreshData needs the adapter, so
        // these calls must stay in this order.
        initAdapter();
        refreshData();
    }

    @Override
    protected void initData() {
        super.initData();
        String name = null;
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString("text");
        }

        hhdLog.d("测试传参= " + name);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregistering the RecyclerView from the context menu ties this cleanup to the view's
        // lifetime.
        unregisterForContextMenu(rvShareDevice);
    }

    private void initAdapter(){
        adapter = new ShareDeviceAdapter(shareDeviceList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The click is handled on any row, with no state check, and passes that row's id
                // and device name to the next screen.
                hhdLog.i("点击（短）的视图=" + shareDeviceList.get(position).getId());

                NavigationHelper.getInstance().startShareUserActivity(shareDeviceList.get(position).getId(), shareDeviceList.get(position).getDeviceName());
            }
        });

        rvShareDevice.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2,
                ContextCompat.getColor(getActivity(), R.color.magic_list_line)));
        rvShareDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvShareDevice.setAdapter(adapter);
        // expandAll runs once here, while the list is still empty before the first response.
        adapter.expandAll();
    }

    // 查询用户所有设备列表
    private void findAllDevices(long userId) {
        RequestUtils.findAllOwnerDevices(getActivity(), userId, new HttpCallBack<ShareDeviceList>() {
            @Override
            public void success(ShareDeviceList result) throws JSONException {
                // A null result leaves the existing rows as they are; the spinner is stopped below
                // either way.
                if (result != null) {
                    List<JIotDevice> devicesResult = result.getDeviceList();
                    if (devicesResult == null || devicesResult.isEmpty()) {
                        // Clearing and then notifying removes old rows before the "no data" view
                        // replaces the loading view.
                        shareDeviceList.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(notDataView);
                    } else {
                        shareDeviceList.clear();
                        shareDeviceList.addAll(devicesResult);
                        // 数据刷新
                        rvShareDevice.setAdapter(adapter);
                        hhdLog.i("用户所有设备个数=" + result.getDeviceList().size());
                    }
                }
                srl_device.setRefreshing(false);
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，查询用户所有设备=" + errorMsg + "，" + code);

                // The old rows are kept, and the error view becomes the empty view so a tap can
                // retry.
                adapter.setEmptyView(errorView);
                srl_device.setRefreshing(false);
            }
        });

    }

    private void refreshData() {
        // The loading view goes up first and stays if login is missing or the uid is not positive,
        // since neither case sends a request.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvShareDevice.getParent());
        if (!AppEnter.isLogin()) {
            CommonDialog.show(getActivity(), "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
        } else {
            // A missing uid reads as 0, so an id of 0 or below shows a toast instead of querying
            // the server.
            long userId = PreferencesHelper.find("uid", 0);
            if (userId <= 0) {
                showToast("用户信息错误");
            } else {
                findAllDevices(userId);
            }
        }
    }
}
