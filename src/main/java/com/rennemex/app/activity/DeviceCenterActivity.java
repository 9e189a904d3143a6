/*
 * Lists the signed-in user's IoT devices in a pull-to-refresh RecyclerView and lets the user pick
 * one, which is handed back to the calling screen. onCreate sets up the title bar, whose right
 * button opens Wi-Fi setup. initView then builds the empty and error views, the swipe listener and
 * the adapter, and calls refreshData. refreshData checks login and the stored uid before
 * findAllDevices fills the shared jIotDeviceList that the adapter shows. Tapping a row returns
 * that device; long-pressing opens a menu whose delete entry unbinds the device and reloads. backR
 * reloads the list when the screen is reached with FROM_CODE equal to REQUEST_CONFIG_CONNECT.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.JIotDeviceAdapter;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.JIotDeviceList;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备中心
 */
@ContentView(R.layout.activity_device_center)
public class DeviceCenterActivity extends BusinessBaseActivity implements
        PopupMenu.OnMenuItemClickListener,
        PopupMenu.OnDismissListener {

    /**
     * Extra key under which the chosen JIotDevice is put, as a Serializable, into the result
     * intent.
     */
    public static final String RESULT_DEVICE = "RESULT_DEVICE";
    /*开机*/
    public static final int STATUS_开机 = 1;
    /*待机*/
    public static final int STATUS_待机 = 0;
    /*离线*/
    public static final int STATUS_离线 = -1;

    /**
     * Result code passed to setResult when a device row is tapped, just before the activity
     * finishes.
     */
    public static final int RESULT_FINISH_CONNECT = 0x0000B;
    /*连接设备*/
    public static final int REQUEST_CONNECT_DEVICE = 0x0000002;
    /*结束烹饪*/
    public static final int REQUEST_FINISH_COOKE = 0x0000001;
    /*完成设备配置连接*/
    public static final int REQUEST_CONFIG_CONNECT = 200;

    @ViewInject(R.id.srl_device)
    private SwipeRefreshLayout srl_device;
    @ViewInject(R.id.rv_device)
    private RecyclerView rvDevice;

    /**
     * The one list instance the adapter wraps, so callbacks refill it in place with clear and
     * addAll rather than replacing it.
     */
    private List<JIotDevice> jIotDeviceList = new ArrayList<>();

    private JIotDeviceAdapter adapter;
    private PopupMenu popupMenu;

    private View notDataView, errorView;
    private Activity activity;
    /**
     * Row index saved on long press and read later by onMenuItemClick to find which device the
     * menu acts on.
     */
    private int popupMenuPosition;
    private MyLogger hhdLog=MyLogger.HHDLog();
    @Event(R.id.tv_test)
    private void include(View view) {
        // Binds the fixed device name "YY-LED-WL-V01" to the stored uid; on success only a log
        // line and a toast follow, and the list is not reloaded.
        RequestUtils.bindDevice(activity, PreferencesHelper.find("uid", 0),
                "YY-LED-WL-V01", new HttpCallBack<String>() {
                    @Override
                    public void success(String result) throws JSONException {
                        hhdLog.d("成功，绑定设备=" + "YY-LED-WL-V01");
                        showToast("绑定成功");
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        hhdLog.e("失败，绑定设备=" + code + "，" + errorMsg);
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when a new intent reaches this existing instance, so a return from device
        // configuration can still trigger a reload.
        backR(intent);
        hhdLog.v("回来刷新列表鸭-onNewIntent。");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        //设置标题栏
        enableTitleDelegate();
        getTitleDelegate().setTitle("设备中心");
        getTitleDelegate().setRightDrawable(R.drawable.btn_add_device);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationHelper.getInstance().startDeviceWifiActivity();
            }
        });

        initData();
        initView();
        hhdLog.v("回来刷新列表鸭-onCreate。");
        // Must come after initView, because backR uses srl_device and findAllDevices uses the
        // adapter. For a launch with the config code, refreshData in initView has already sent one
        // query, and backR sends a second.
        backR(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        hhdLog.v("回来刷新列表鸭-onResume");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_zd:
                hhdLog.d("点击置顶");
                break;
            case R.id.menu_fx:
                hhdLog.d("点击分享");
                NavigationHelper.getInstance().startJPushShareActivity();
                break;
            case R.id.menu_cmm:
                hhdLog.d("点击重命名");
                break;
            case R.id.menu_delete:
                hhdLog.d("点击删除");
                // Reads the row saved by the long press; the name is final so the async callback
                // can log it.
                final String deviceName = jIotDeviceList.get(popupMenuPosition).getDeviceName();
                RequestUtils.unbindDevice(activity, PreferencesHelper.find("uid", 0),
                        deviceName, new HttpCallBack<String>() {
                            @Override
                            public void success(String result) throws JSONException {
                                hhdLog.d("成功，设备删除=" + deviceName);
                                showToast("删除成功");
                                // Clears the cached selection that the row tap stores under the
                                // same key, so a deleted device is not left as the remembered one.
                                PreferencesHelper.remove("jiot_device_name");
                                refreshData();
                            }

                            @Override
                            public void failure(String errorMsg, int code) {
                                hhdLog.e("失败，设备删除=" + code + "，" + errorMsg);
                            }
                        });
                break;
        }
        // Returns true for every item, including the ones that only log, so the menu treats the
        // click as handled.
        return true;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        // Only the menu most recently created by the long-press handler is logged; any other menu
        // passed in is ignored.
        if (popupMenu != null && popupMenu == menu) {
            hhdLog.d("弹出菜单 消失时的事件");
        }
    }

    private void initData() {

    }

    @Override
    public void initView() {
        super.initView();
        // Inflated against the RecyclerView's parent so it gets proper layout params, but with
        // attachToRoot false; the adapter places it when it is set as the empty view.
        notDataView = (LayoutInflater.from(activity).inflate(R.layout.js_empty_view, (ViewGroup) rvDevice.getParent(), false));
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData();
            }
        });
        errorView = (LayoutInflater.from(activity).inflate(R.layout.js_error_view, (ViewGroup) rvDevice.getParent(), false));
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        srl_device.setColorSchemeResources(R.color.colorPrimary);
        srl_device.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe goes straight to findAllDevices, skipping refreshData's login and uid
                // checks and its loading view; both callbacks stop the spinner.
                findAllDevices(PreferencesHelper.find("uid", 0));
            }
        });
        initAdapter();
        refreshData();
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        adapter = new JIotDeviceAdapter(jIotDeviceList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);
        //短按
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
            }
        });
        // Tapping a child view in a row selects that device. It stores the device in the result
        // intent, caches its name and closes the screen. A null entry gives a toast and keeps the
        // screen open.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (jIotDeviceList.get(position) != null){
                    Intent intent=new Intent();
                    intent.putExtra(RESULT_DEVICE,(Serializable) jIotDeviceList.get(position));

                    setResult(RESULT_FINISH_CONNECT,intent);
                    PreferencesHelper.save("jiot_device_name",jIotDeviceList.get(position).getDeviceName());
                    hhdLog.d("缓存设备："+jIotDeviceList.get(position).getDeviceName());

                    DeviceCenterActivity.this.finish();
                }else {
                    showToast("设备异常");
                }
            }
        });
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                popupMenuPosition = position;
                // A fresh menu is built on each long press, anchored to the pressed child view.
                // The listeners are set right after show, on the same main-thread pass, before any
                // tap can arrive.
                popupMenu = new PopupMenu(activity, view);
                popupMenu.getMenuInflater().inflate(R.menu.rv_device, popupMenu.getMenu());
                popupMenu.show();
                popupMenu.setOnMenuItemClickListener(DeviceCenterActivity.this);
                popupMenu.setOnDismissListener(DeviceCenterActivity.this);
                return true;
            }
        });

        rvDevice.addItemDecoration(new RecyclerViewDivider(activity,
                LinearLayoutManager.VERTICAL,
                2,
                ContextCompat.getColor(activity, R.color.magic_list_line)));
        rvDevice.setLayoutManager(new LinearLayoutManager(activity));
        rvDevice.setAdapter(adapter);
        adapter.expandAll();
    }

    private void refreshData() {
        // Shows a loading view as the empty view while a request runs. The callbacks later replace
        // it with notDataView, errorView or the loaded rows.
        adapter.setEmptyView(R.layout.js_loading_view,(ViewGroup) rvDevice.getParent());
        // When not logged in, a dialog offers the login screen and no request is made.
        if (!AppEnter.isLogin()) {
            CommonDialog.show(activity, "温馨提示",
                    "请先登录",
                    "前往登录",
                    "取消",
                    new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            NavigationHelper.getInstance().startLoginActivity();
                        }
                    });
            return;
        }
        long userId = PreferencesHelper.find("uid",0);
        // A uid of zero or less stops here with a toast, before any network call.
        if (userId<=0) {
            showToast("用户信息错误");
            return;
        }
        findAllDevices(userId);
    }

    /**
     * 查询用户下的所有设备
     */
    private void findAllDevices(long userId) {
        RequestUtils.findAllDevices(activity, userId, new HttpCallBack<JIotDeviceList>() {
            @Override
            public void success(JIotDeviceList result) throws JSONException {
                // A null result leaves the list as it was, but still stops the refresh spinner
                // below.
                if (result != null) {
                    List<JIotDevice> devicesResult = result.getDeviceList();
                    if (devicesResult == null || devicesResult.isEmpty()) {
                        // Clearing and notifying drops stale rows so the empty view can show; e.g.
                        // deleting the only device returns an empty list and shows notDataView.
                        jIotDeviceList.clear();
                        adapter.notifyDataSetChanged();
                        adapter.setEmptyView(notDataView);
                    } else {
                        jIotDeviceList.clear();
                        jIotDeviceList.addAll(devicesResult);
                        // Setting the same adapter again makes the RecyclerView rebind all rows
                        // from the refilled list.
                        rvDevice.setAdapter(adapter);
                        hhdLog.i("用户所有设备个数=" + result.getDeviceList().size());
                    }
                }
                srl_device.setRefreshing(false);
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，查询用户所有设备=" + errorMsg + "，" + code);
                // The list is left unchanged, but errorView is set; tapping it calls refreshData
                // again.
                adapter.setEmptyView(errorView);
                srl_device.setRefreshing(false);
            }
        });
    }

    /**
     * 如果设备连接完毕
     * @param intent 回调意图
     */
    private void backR(Intent intent){
        if (intent!=null) {

            /*如果是初始化设备完毕进入*/
            int fromCode=intent.getIntExtra("FROM_CODE",-1);
            hhdLog.v("回来刷新列表鸭-（onCreate）onNewIntent。配置连接完成跳转过来的="+fromCode);
            if (fromCode==REQUEST_CONFIG_CONNECT){
                // Turns the spinner on by hand, because this load is not started by a swipe; the
                // findAllDevices callbacks turn it off.
                srl_device.setRefreshing(true);
                findAllDevices(PreferencesHelper.find("uid",0));
            }
        }
    }

}
