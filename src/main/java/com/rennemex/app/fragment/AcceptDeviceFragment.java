/*
 * Shows the devices other users have shared with the logged-in user and lets the user accept a
 * pending share. onViewCreated runs initData, which only logs the "text" argument, then initView.
 * initView inflates the empty and error views, wires pull-to-refresh, builds the adapter and
 * starts the first load through refreshData. refreshData checks login and the stored uid before
 * calling findAllDevices. That request refills acceptDeviceList in place and swaps the adapter's
 * empty view between the loading, empty and error states; a successful accept triggers the same
 * reload.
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
import com.rennemex.app.bean.AcceptList;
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

@ContentView(R.layout.fragment_accept_device)
public class AcceptDeviceFragment extends BusinessBaseFragment {

    @ViewInject(R.id.rvAcceptDevice)
    private RecyclerView rvDevice;
    @ViewInject(R.id.srlAcceptDevice)
    private SwipeRefreshLayout srl_device;

    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * Rows are kept in this single list: it is changed only by clear and addAll, never reassigned,
     * and initAdapter passes this same instance to the adapter.
     */
    private List<JIotDevice> acceptDeviceList = new ArrayList<>();

    private AcceptDeviceAdapter adapter;

    /**
     * Both views are inflated in initView and set as the adapter's empty view; tapping either one
     * calls refreshData to retry.
     */
    private View notDataView;
    private View errorView;

    /**
     * The "text" argument is read back only by initData, which just logs it.
     */
    public static AcceptDeviceFragment newInstance(String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        AcceptDeviceFragment fragment = new AcceptDeviceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * initView ends by calling refreshData, so the first server request starts as soon as the view
     * exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // attachToRoot is false, with the RecyclerView's parent giving only the layout params,
        // because the adapter adds the view itself when the list is empty.
        notDataView = LayoutInflater.from(getActivity()).inflate(R.layout.js_empty_view, (ViewGroup) rvDevice.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        errorView = LayoutInflater.from(getActivity()).inflate(R.layout.js_error_view, (ViewGroup) rvDevice.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        srl_device.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh calls findAllDevices directly with uid defaulting to 0. Unlike
        // refreshData, it skips the login check, the positive-id check and the loading view.
        srl_device.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findAllDevices(PreferencesHelper.find("uid", 0));
            }
        });

        // Order matters: notDataView must exist before initAdapter sets it as the empty view, and
        // the adapter must exist before refreshData calls setEmptyView on it.
        initAdapter();
        refreshData();
    }

    @Override
    protected void initData() {
        super.initData();
        // name stays null when no arguments were set; it is only logged.
        String name = null;
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString("text");
        }

        hhdLog.d("测试传参= " + name);
    }

    private void initAdapter(){
        adapter = new AcceptDeviceAdapter(acceptDeviceList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 尚未接受的分享才可点击接受
                if (acceptDeviceList.get(position).getAcceptInvitation() != 1){
                    int fromUserId = acceptDeviceList.get(position).getFromUserId();
                    long deviceId = acceptDeviceList.get(position).getId();
                    // The fallback here is -1, while the other reads of "uid" fall back to 0;
                    // neither value is checked before the request.
                    int userId = PreferencesHelper.find("uid",-1);
                    hhdLog.i("接受用户= "+userId+"，设备"+deviceId+"，来自"+fromUserId);

                    // The accept request does not update the row itself: success reloads the whole
                    // list through refreshData, and failure shows the server's message as a toast.
                    RequestUtils.acceptShare(AcceptDeviceFragment.this.getContext(), userId,
                            deviceId, fromUserId, new HttpCallBack<String>() {
                        @Override
                        public void success(String result) throws JSONException {
                            // 接收成功，刷新数据
                            refreshData();
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            showToast(errorMsg);
                        }
                    });
                }

            }
        });

        rvDevice.addItemDecoration(new RecyclerViewDivider(getActivity(), LinearLayoutManager.VERTICAL, 2,
                ContextCompat.getColor(getActivity(), R.color.magic_list_line)));
        rvDevice.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDevice.setAdapter(adapter);
        // expandAll runs once here, while the list is still empty before the first response.
        adapter.expandAll();
    }

    // 查询用户所有设备列表
    private void findAllDevices(long userId) {
        RequestUtils.findAllAcceptDevices(getActivity(), userId, new HttpCallBack<AcceptList>() {
            @Override
            public void success(AcceptList result) throws JSONException {
                // A null result leaves the current rows untouched; only the refresh spinner is
                // stopped below.
                if (result != null) {
                    List<JIotDevice> devicesResult = result.getDeviceList();
                    if (devicesResult == null || devicesResult.isEmpty()) {
                        // Clearing and then notifying removes stale rows before the loading view
                        // is replaced with the "no data" view.
                        acceptDeviceList.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(notDataView);
                    } else {
                        acceptDeviceList.clear();
                        acceptDeviceList.addAll(devicesResult);
                        // 数据刷新
                        rvDevice.setAdapter(adapter);
                        hhdLog.i("用户所有设备个数=" + result.getDeviceList().size());
                    }
                }
                // Runs after each success branch, so the spinner stops whether the list was
                // filled, emptied or left as it was.
                srl_device.setRefreshing(false);
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，查询用户所有设备=" + errorMsg + "，" + code);

                // The previous rows stay in the list; only the empty view changes to the tappable
                // error view.
                adapter.setEmptyView(errorView);
                srl_device.setRefreshing(false);
            }
        });

    }

    private void refreshData() {
        // The loading view is shown first. If the login check or the uid check fails, no request
        // is sent and this loading view stays up.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvDevice.getParent());
        if (!AppEnter.isLogin()) {
            CommonDialog.show(getActivity(), "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
        } else {
            // A missing uid reads as 0, and 0 or any negative id stops the request with a toast.
            long userId = PreferencesHelper.find("uid", 0);
            if (userId <= 0) {
                showToast("用户信息错误");
            } else {
                findAllDevices(userId);
            }
        }
    }
}
