/*
 * Shows the logged-in user's own recipes in a pull-to-refresh list and lets the user open, delete
 * or create recipes. Loading goes through findUserMenus, which swaps the adapter's empty view
 * between the loading, empty and error layouts and refills the shared healthTypeList that the
 * adapter was built on. Item clicks and long clicks read that same list by position to fetch
 * details or delete a recipe, and a successful delete reloads the list. The title's left icon
 * shows device connectivity, taken from a stored preference on resume and from local broadcasts
 * received while the fragment exists.
 */
package com.rennemex.app.hhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.MenuAdapter;
import com.rennemex.app.hhd.bean.MenuBook;
import com.rennemex.app.hhd.bean.MenuBookList;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 私厨菜谱列表
 */
@ContentView(R.layout.fragment_private_kitchen)
public class PrivateKitchenFragment_ extends BusinessBaseFragment {
    private MyLogger hhdLog = MyLogger.HHDLog();
    @ViewInject(R.id.rv_cookbook)
    private RecyclerView rvCookbook;
    @ViewInject(R.id.srl_cookbook)
    private SwipeRefreshLayout srl_cookbook;

    private View notDataView;
    private View errorView;
    private MenuAdapter adapter;
    /**
     * Handed to MenuAdapter and also indexed by position in the click handlers, so it is cleared
     * and refilled in place rather than replaced with a new list.
     */
    private List<MenuBook> healthTypeList = new ArrayList<>();
    private MainActivity activity;
    /**
     * Created once in onCreate, registered there and unregistered in onDestroy.
     */
    private DeviceStatusReceiver deviceStatusReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity stays null when the host is not a MainActivity.
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
        hhdLog.e("activity是否为空=" + activity);
        // The broadcast manager lives on the activity and is created here only if nothing has set
        // it yet, so an existing instance is reused.
        if (activity != null && activity.localBroadcastManager == null) {
            activity.localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        if (deviceStatusReceiver == null) {
            deviceStatusReceiver = new DeviceStatusReceiver();
        }

        /** intent-filter - action，用于接收广播*/
        IntentFilter intentFilter = new IntentFilter();
        // Senders must broadcast with exactly this action for the receiver below to be called.
        intentFilter.addAction("com.rennemex.app.DeviceStatusReceiver");
        //注册广播
        activity.localBroadcastManager.registerReceiver(deviceStatusReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁广播
        if (activity.localBroadcastManager != null && deviceStatusReceiver != null) {
            activity.localBroadcastManager.unregisterReceiver(deviceStatusReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData is empty, so all setup happens in initView.
        initData();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        hhdLog.d("改变设备在线图标");
        // The icon below is chosen from whatever status is stored in preferences at this moment.
        activity.getDeviceStatus();
        hhdLog.v("设备状态，查询设备");
        int jiotDeviceStatus = PreferencesHelper.find("jiot_device_status", -1);
        hhdLog.d("改变设备在线图标=" + jiotDeviceStatus);
        // Only the default -1, meaning no stored status, shows the unconnected icon; any other
        // value, for example 0, shows the connected one.
        if (jiotDeviceStatus == -1) {
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
        } else {
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("私厨");
        // Placeholder icon; onResume replaces it with a connected or unconnected icon.
        getTitleDelegate().setLeftDrawable(R.drawable.icon_connected);
        getTitleDelegate().setRightText("创作新菜谱");
        getTitleDelegate().setRightTextColor(R.color.js_theme);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().startCreateCookbookActivity();
            }
        });

        srl_cookbook.setColorSchemeResources(R.color.colorPrimary);
        srl_cookbook.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findUserMenus();
            }
        });


        // Inflated against the list's parent for layout params but not attached, because the
        // adapter shows it as its empty view; tapping it retries the load.
        notDataView = LayoutInflater.from(activity).inflate(R.layout.js_empty_view, (ViewGroup) rvCookbook.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findUserMenus();
            }
        });

        errorView = LayoutInflater.from(activity).inflate(R.layout.js_error_view, (ViewGroup) rvCookbook.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findUserMenus();
            }
        });

        // initAdapter must run after notDataView is inflated, since it installs that view as the
        // initial empty view.
        initAdapter();
        findUserMenus();
    }

    private void findUserMenus() {
        // When not logged in, only a dialog offering to go to login is shown and no request is
        // made.
        if (!AppEnter.isLogin()) {
            CommonDialog.show(getContext(), "温馨提示", "请先登录。", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
        } else {
            // The loading layout stays visible as the empty view until the request succeeds or
            // fails.
            adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvCookbook.getParent());
            // The user id comes from preferences, with 0 when none is stored.
            RequestUtils.findUserMenus(activity, PreferencesHelper.find("uid", 0), new HttpCallBack<MenuBookList>() {

                @Override
                public void success(MenuBookList result) throws JSONException {
                    if (result != null) {
                        List<MenuBook> healthTypeResult = result.getMenuBookList();
                        if (healthTypeResult == null || healthTypeResult.isEmpty()) {
                            adapter.setEmptyView(notDataView);
                        } else {
                            healthTypeList.clear();
                            healthTypeList.addAll(healthTypeResult);
                            // Re-attaches the adapter to the list after its data has been
                            // replaced.
                            rvCookbook.setAdapter(adapter);
                            hhdLog.i("私厨，名称=" + healthTypeResult.get(0).getName() + "，创建时间=" + healthTypeResult.get(0).getCreateTime());
                        }
                    } else {
                        adapter.setEmptyView(notDataView);
                    }
                    // Stops the pull-to-refresh spinner in every success case.
                    srl_cookbook.setRefreshing(false);
                    // Runs whenever the result has a list, even an empty one. Example: a refresh
                    // returning zero recipes sets notDataView above, then this clears the old
                    // items and notifies, so the empty view actually appears.
                    if (healthTypeList != null && result != null && result.getMenuBookList() != null) {
                        healthTypeList.clear();
                        healthTypeList.addAll(result.getMenuBookList());
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(String errorMsg, int code) {
                    hhdLog.e("私厨，返回失败=" + errorMsg + "，" + code);
                    // The error view replaces the loading view; tapping it calls findUserMenus
                    // again.
                    adapter.setEmptyView(errorView);
                    srl_cookbook.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Bound to the view with id ll_include through xUtils event injection; it does nothing.
     */
    @Event(R.id.ll_include)
    private void include(View v) {

    }

    private void initAdapter() {
        // The adapter is built over healthTypeList, so refilling that list and notifying is how
        // the rows change.
        adapter = new MenuAdapter(healthTypeList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes healthTypeList to get the recipe id; the detail
                // request also sends the stored uid, or 0.
                RequestUtils.queryMenuBookDetail_(activity, healthTypeList.get(position).getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<ReviewMenu>() {
                    @Override
                    public void success(ReviewMenu result) throws JSONException {
                        // A null result shows the same toast as a network failure.
                        if (result == null) {
                            showToast("菜谱出错");
                            hhdLog.i("菜谱数据为空");
                        } else {
                            hhdLog.i(UrlApi.serverIp + "，菜谱详情=" + result.getMenuBook().getName());
                            // Opens the private recipe preview with the menu book returned by the
                            // detail request, not the list row.
                            NavigationHelper.getInstance().startReviewMenuPrivateActivity(result.getMenuBook());
                            hhdLog.v("跳转预览修改菜谱，菜谱ID=" + result.getMenuBook().getId());
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        hhdLog.e("菜谱详情出错=" + code + " " + errorMsg);
                        showToast("菜谱出错");
                    }
                });
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // The delete request is sent only after the user confirms in this dialog.
                CommonDialog.show(getContext(), "温馨提示", "是否删除此菜谱。", "确定删除", "取消", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        // position was captured when the long click happened and is read from
                        // healthTypeList again once the user confirms.
                        RequestUtils.deleteMenu(activity, healthTypeList.get(position).getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                            @Override
                            public void success(String recodes) throws JSONException {
                                // Reloads the whole list so positions match the server's data
                                // after the removal.
                                findUserMenus();
                            }

                            @Override
                            public void failure(String errorMsg, int code) {
                                showToast("删除失败");
                            }
                        });
                    }
                });
                // Returning true consumes the long press so it does not also trigger the item
                // click.
                return true;
            }
        });


        // A vertical linear layout; the adapter is attached here and again after each non-empty
        // load.
        rvCookbook.setLayoutManager(new LinearLayoutManager(activity));
        rvCookbook.setAdapter(adapter);
        rvCookbook.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

            }
        });

        // Expands any expandable items currently held by the adapter.
        adapter.expandAll();
    }

    /**
     * Updates the title icon live while registered, using the same -1 rule as onResume.
     */
    private class DeviceStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without this extra yields -1 and shows the unconnected icon.
            int jiotDeviceStatus = intent.getIntExtra("com.rennemex.app.DeviceStatusReceiver.v", -1);
            hhdLog.d("设备状态，改变设备在线图标=" + jiotDeviceStatus);
            if (jiotDeviceStatus == -1) {
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
            } else {
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
            }
        }
    }
}
