/*
 * Walks the user through putting a Wi-Fi device onto the home router in four timed stages of about
 * 25 seconds each, shown as a circular progress from 0 to 100. The stages are: join the device's
 * open hotspot, open a socket and send the router credentials, switch back to the router, then
 * find the device on the LAN and reconnect. Wi-Fi broadcasts, the countdown timer and socket
 * replies each advance the flow by calling the next stage's method. Every stage starts through a
 * RUN_PROGRESS message to weakHandler. The stages share currentProgress, deviceSsid, socketTool,
 * isConfigureFinish and the static ConfigDevice.SERVER_HOST_IP.
 */
package com.rennemex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.ScanDeviceAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.devices.UtilDevice;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.update.util.UtilView;
import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.utils.wifi.WifiController;
import com.rennemex.app.utils.wifi.WifiStateListener;
import com.rennemex.app.utils.wifi.WifiStateReceiver;
import com.rennemex.app.view.CircularProgressBar;
import com.rennemex.app.view.dialog.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The generated ConfigConnectActivityPermissionsDispatcher handles the coarse-location request.
 * The xUtils annotations inflate the layout, inject the views and wire btn_local to include().
 */
@RuntimePermissions
@ContentView(R.layout.activity_config_connect)
public class ConfigConnectActivity extends BusinessBaseActivity {

    private static MyLogger hhdLog = MyLogger.HHDLog();

    private static ExecutorService executorService = Executors.newCachedThreadPool();

    @ViewInject(R.id.lv_scan_result)
    private ListView lv_scan_result;
    @ViewInject(R.id.ll_scan_near_device)
    private LinearLayout ll_scan_near_device;
    @ViewInject(R.id.tv_scan_result)
    private TextView tv_scan_result;
    @ViewInject(R.id.rl_choose_one)
    private RelativeLayout rl_choose_one;

    @ViewInject(R.id.ll_connect)
    private LinearLayout ll_connect;
    @ViewInject(R.id.cpb_connect_progress)
    private CircularProgressBar cpb_connect_progress;
    @ViewInject(R.id.tv_connect_progress)
    private TextView tv_connect_progress;
    @ViewInject(R.id.ll_result_no_hint)
    private LinearLayout ll_result_no_hint;
    @ViewInject(R.id.tv_hint_title)
    private TextView tv_hint_title;
    @ViewInject(R.id.tv_hint_content)
    private TextView tv_hint_content;

    /**
     * Holds this activity, so anonymous callbacks can pass it as a Context without qualifying
     * this.
     */
    private Activity activity;
    private ScanDeviceAdapter deviceAdapter;
    private CountDownTimer mCountDownTimer;
    private UtilDevice utilDevice;

    /**
     * Message codes for weakHandler. For RUN_PROGRESS, arg1 is the stage's target percentage and
     * arg2 its starting percentage, so 25 and 0 run the first stage.
     */
    private static final int CURRENT_TEXT = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int RUN_PROGRESS = 3;

    /**
     * 当前的Wifi名称
     */
    private String wifiSsid;

    /**
     * 当前的Wifi密码
     */
    private String wifiPassword;

    /**
     * 即将配网的设备名称
     */
    private String deviceSsid;

    /**
     * 即将配网的设备
     */
    private DeviceNameAndIPBean deviceLan;
    /**
     * 当前进度
     */
    private int currentProgress;

    /**
     * Wifi控制器
     */
    private WifiController mWifiController;

    /**
     * Built in initData, registered in onStart and unregistered in onStop, so it only reports
     * while the activity is visible.
     */
    private WifiStateReceiver mWifiStateReceiver;

    /**
     * Wifi状态回调
     */
    private WifiStateListener mWifiStateListener = new WifiStateListener() {

        // Drives the stage changes that depend on which network the phone has joined. It also
        // keeps the nearby-device list refreshed from scan results.
        @Override
        public void onCurrentState(State state) {
            switch (state) {
                case CONNECTED://已经连接

                    // The two checks below compare this SSID with deviceSsid or wifiSsid after
                    // WifiController.appendSlash, so both sides are in the form getCurrentSsid
                    // returns.
                    String cSsid = mWifiController.getCurrentSsid();
                    hhdLog.e("已经连接（调用一次），当前WiFi=" + cSsid);
                    // Only reacts during the first stage. currentProgress is set to 0 when the
                    // stage starts and reaches 1 on the first tick, so a connection reported
                    // before any tick is ignored.
                    if (currentProgress > PROGRESS0 && currentProgress < PROGRESS25) {
                        String dSsid = WifiController.appendSlash(deviceSsid);

                        //当前连接的是设备Wifi
                        if (dSsid != null && cSsid.equals(dSsid)) {
                            // Stops the 0→25 timer before its onFinish can report a failure.
                            // connectDirectDevice then starts the 25→50 timer.
                            cancelCountDownTimer(mCountDownTimer);
                            //连接直连设备
                            connectDirectDevice();

                        }
                    }

                    // A connection during the 50→75 stage means the phone is back on a network. It
                    // moves on to the LAN search only when that network is the router named in
                    // wifiSsid.
                    if (PROGRESS50 < currentProgress && currentProgress < PROGRESS75) {
                        //确认是否切回路由器
                        hhdLog.v("新连接设备_确认是否切回路由器，指定路由器=" + wifiSsid + "当前连接WiFi=" + cSsid);
                        if (wifiSsid != null && cSsid != null) {
                            String rSsid = WifiController.appendSlash(wifiSsid);
                            if (rSsid.equals(cSsid)) {
                                connectLanDevice(deviceSsid);
                            }
                        }

                    }

                    break;
                // Each scan result schedules another scan 10 seconds later, so scanning keeps
                // repeating while results arrive. The list is rebuilt from every batch.
                case SCAN_RESULT://扫描结果

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWifiController.scanAround();
                        }
                    }, 10000);

                    updateDeviceListView();

                    break;
            }
        }
    };

    /**
     * Sends a bind request for the fixed device name, using the stored uid with a default of 0. It
     * shows a toast on success and only logs on failure.
     */
    @Event(R.id.btn_local)
    private void include(View view) {

        RequestUtils.bindDevice(activity, PreferencesHelper.find("uid", 0), "YY-LED-WL-V01", new HttpCallBack<String>() {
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

    /**
     * 查询设备状态
     *
     * @param jIotDeviceName 设备的SSID
     */
    private void getDeviceStatus(final String jIotDeviceName) {

        hhdLog.d("获取设备状态=" + jIotDeviceName);

        // Polled every 5 seconds during the 75→100 stage and once more from the error dialog. It
        // succeeds only when the server reports a device whose bound user id equals the stored
        // uid. Any null result, device or user leaves the timer running.
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {

            @Override
            public void success(DeviceStatus result) throws JSONException {
                //找不到
                if (result == null) {
                    return;
                }
                //找不到
                if (result.getDevice() == null) {
                    return;
                }
                //找不到用户
                if (result.getUser() == null) {
                    return;
                }

                // On a match, it cancels the timer so the stage cannot also end in the failure
                // hint. The dialog then leads to the device center and closes this screen.
                int localId = PreferencesHelper.find("uid", 0);
                if (localId == result.getUser().getId()) {
                    cancelCountDownTimer(mCountDownTimer);

                    CommonDialog.show(activity, "设备配置联网成功，前往选择需要操作的设备。", "前往选择", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            NavigationHelper.getInstance().startDeviceCenterActivity_(DeviceCenterActivity.REQUEST_CONFIG_CONNECT);
                            ConfigConnectActivity.this.finish();
                        }
                    });

                }

            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，查询设备状态=" + code + "，" + errorMsg);
                showToast("设备配置联网失败");

            }
        });
    }

    /**
     * Set when the user is sent to the system Wi-Fi settings from an error dialog. onStart checks
     * them on return and clears each one only after the expected network is found.
     */
    private boolean isDeviceWifi = false;
    private boolean isRouterWifi = false;


    /**
     * Starts one stage. It resets currentProgress to initialProgress and replaces any running
     * timer with one that lasts one second per percentage point. For example, a 50→75 stage runs
     * 25000 ms with 1000 ms ticks, and each tick adds one point. If the stage's success path has
     * not cancelled the timer by then, onFinish shows the failure hint for targetProgress.
     */
    private void updateProgress(final int targetProgress, int initialProgress) {
        currentProgress = initialProgress;

        cancelCountDownTimer(mCountDownTimer);

        // The duration is (target − initial) × 1000 ms. For example, 25 − 0 gives 25000 ms, which
        // is roughly 25 ticks.
        mCountDownTimer = new CountDownTimer((targetProgress - initialProgress) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // The label stops updating at 100, so it never shows "100%". The success path
                // writes its own text instead.
                currentProgress++;
                hhdLog.v("新连接设备_圈圈进度==" + currentProgress);
                cpb_connect_progress.setProgress(currentProgress);
                if (currentProgress < PROGRESS100) {
                    tv_connect_progress.setText(currentProgress + "%");
                }

                //5秒跑一次
                if (currentProgress % 5 != 0) {
                    // Retries and polling run only on multiples of 5, for example at 30, 35, 40
                    // and 45 in the second stage, so they happen about every 5 seconds.
                    return;
                }
                hhdLog.e("新连接设备_测试5秒跑一次");
                // While the socket stage runs and the phone is still on the device hotspot, a
                // fresh SocketTool is created and connected every 5 seconds. Setting socketTool to
                // null makes initSocket build a new one instead of reusing the old one.
                if (PROGRESS25 < currentProgress && currentProgress < PROGRESS50) {
                    String cSsid = mWifiController.getCurrentSsid();
                    //当前连接的是设备Wifi
                    if (deviceSsid != null && cSsid != null) {
                        String dSsid = WifiController.appendSlash(deviceSsid);
                        if (dSsid.equals(cSsid)) {
                            socketTool = null;
                            initSocket();
                        }
                    }
                    hhdLog.e("新连接设备_测试Socket是否为空=" + (socketTool == null));

                } else if (PROGRESS75 < currentProgress && currentProgress < PROGRESS100) {
                    // In the last stage, the server is asked whether the device is now bound to
                    // this user.
                    getDeviceStatus(deviceSsid);
                }
            }

            @Override
            public void onFinish() {
                // Reached only when a stage's timer runs out without being cancelled. It fills the
                // three hint strings for that stage, which updateError then shows.
                hhdLog.i("-新连接设备_出错=" + targetProgress);
                if (targetProgress == PROGRESS25) {
                    tv_hint_1s = getResources().getString(R.string.hint_title_0_25_fail);
                    tv_hint_2s = getResources().getString(R.string.hint_content_0_25_fail);
                    tv_hint_3s = "请连接“"
                            + deviceSsid + "”的WiFi，然后返回。";
                    updateError(targetProgress);
                    hhdLog.e("-新连接设备_出错=" + targetProgress);
                    hhdLog.e("新连接设备_出错" + PROGRESS25 + "=" + currentProgress);
                } else if (targetProgress == PROGRESS50) {
                    tv_hint_1s = getResources().getString(R.string.hint_title_25_50_fail);
                    tv_hint_2s = getResources().getString(R.string.hint_content_25_50_fail);
                    // The dialog text depends on whether the phone is still on the device hotspot.
                    // If either SSID is null, tv_hint_3s keeps its previous value.
                    String cSsid = mWifiController.getCurrentSsid();
                    if (deviceSsid != null && cSsid != null) {
                        String dSsid = WifiController.appendSlash(deviceSsid);
                        if (dSsid.equals(cSsid)) {
                            tv_hint_3s = "请使您的手机靠近设备，并确认开始。";
                        } else {
                            tv_hint_3s = "请确认手机的WiFi是“"
                                    + deviceSsid +
                                    "”，再按确定。";
                        }
                    }

                    updateError(targetProgress);
                    hhdLog.e("新连接设备_出错" + PROGRESS50 + "=" + currentProgress);
                } else if (targetProgress == PROGRESS75) {
                    tv_hint_1s = getResources().getString(R.string.hint_title_50_75_fail);
                    tv_hint_2s = getResources().getString(R.string.hint_content_50_75_fail);
                    tv_hint_3s = "请连接“"
                            + wifiSsid + "”的WiFi，然后返回。";
                    updateError(targetProgress);
                    hhdLog.e("新连接设备_出错" + PROGRESS75 + "=" + currentProgress);
                } else if (targetProgress == PROGRESS100) {
                    tv_hint_1s = getResources().getString(R.string.hint_title_75_100_fail);
                    tv_hint_2s = getResources().getString(R.string.hint_content_75_100_fail);
                    tv_hint_3s = "检查设备“"
                            + deviceSsid + "”的连接状态。";
                    updateError(targetProgress);
                    hhdLog.e("新连接设备_出错" + PROGRESS100 + "=" + currentProgress);
                }

            }
        };
        mCountDownTimer.start();
    }

    /**
     * Carries stage changes to the thread that built the activity. For an activity, that is the
     * main thread, where the timer is started and the views are changed. It holds the activity
     * through a WeakReference, so queued messages do not keep the activity reachable.
     */
    private static class WeakHandler extends Handler {

        WeakReference<ConfigConnectActivity> softReference;

        public WeakHandler(ConfigConnectActivity activity) {
            softReference = new WeakReference<ConfigConnectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfigConnectActivity activity = softReference.get();
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    // Sets the bar directly to arg1, with no timer. As in onTick, the percentage
                    // label is left unchanged at 100.
                    activity.cpb_connect_progress.setProgress(msg.arg1);
                    if (msg.arg1 < activity.PROGRESS100) {
                        activity.tv_connect_progress.setText(msg.arg1 + "%");
                    }
                    break;
                case RUN_PROGRESS:
                    // Starts the stage timer first, then switches the screen from the scan list to
                    // the connect layout. It also restores the normal hint colours, which
                    // updateError swaps.
                    activity.updateProgress(msg.arg1, msg.arg2);
                    hhdLog.w("目标=" + msg.arg1 + "，起点=" + msg.arg2);
                    activity.getTitleDelegate().setTitle(activity.getString(R.string.device_connect));

                    activity.ll_connect.setVisibility(View.VISIBLE);
                    activity.ll_scan_near_device.setVisibility(View.INVISIBLE);
                    activity.ll_scan_near_device.setVisibility(View.INVISIBLE);

                    activity.tv_hint_title.setTextColor(ContextCompat.getColor(activity, R.color.color_black));
                    activity.tv_hint_content.setTextColor(ContextCompat.getColor(activity, R.color.font_color_1));
                    // Each target value selects the normal title and content hint for its stage.
                    // Any other value leaves the hint text unchanged.
                    if (activity.PROGRESS25 == msg.arg1) {
                        activity.tv_hint_title.setText(activity.getString(R.string.hint_title_0_25));
                        activity.tv_hint_content.setText(activity.getString(R.string.hint_content_0_25));
                    } else if (activity.PROGRESS50 == msg.arg1) {
                        activity.tv_hint_title.setText(activity.getString(R.string.hint_title_25_50));
                        activity.tv_hint_content.setText(activity.getString(R.string.hint_content_25_50));
                    } else if (activity.PROGRESS75 == msg.arg1) {
                        activity.tv_hint_title.setText(activity.getString(R.string.hint_title_50_75));
                        activity.tv_hint_content.setText(activity.getString(R.string.hint_content_50_75));
                    } else if (activity.PROGRESS100 == msg.arg1) {
                        activity.tv_hint_title.setText(activity.getString(R.string.hint_title_75_100));
                        activity.tv_hint_content.setText(activity.getString(R.string.hint_content_75_100));
                    }
                    break;

            }

        }
    }

    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the activity.
     */
    private WeakHandler weakHandler = new WeakHandler(this);

    /**
     * Stage boundaries. Each stage runs from one value to the next. The listener and timer checks
     * use strict comparisons, so a boundary value itself belongs to no stage check.
     */
    private final int PROGRESS0 = 0;
    private final int PROGRESS25 = 25;
    private final int PROGRESS50 = 50;
    private final int PROGRESS75 = 75;
    private final int PROGRESS100 = 100;

    /**
     * The failure title, the failure content and the dialog message. onFinish writes them and
     * updateError reads them, including later from its click listener.
     */
    private String tv_hint_1s;
    private String tv_hint_2s;
    private String tv_hint_3s;

    /**
     * Shows a stage failure. It sets the bar to the stage's target, shows an error label and uses
     * inverted hint colours. Tapping the hint content opens a dialog whose confirm button retries
     * that stage.
     */
    private void updateError(final int targetProgress) {
        cpb_connect_progress.setProgress(targetProgress);
        tv_connect_progress.setText("出错");

        ll_scan_near_device.setVisibility(View.INVISIBLE);

        tv_hint_title.setTextColor(ContextCompat.getColor(activity, R.color.font_color_1));
        tv_hint_content.setTextColor(ContextCompat.getColor(activity, R.color.color_black));

        tv_hint_title.setText(tv_hint_1s);
        UtilView.upDataHint2(ConfigConnectActivity.this, tv_hint_content, tv_hint_2s);
        tv_hint_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonDialog.show(activity, tv_hint_3s, "确定", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        // Stages 25 and 75 need the user to change network in the system settings
                        // and set a flag that onStart checks on return. Stage 50 rebuilds the
                        // socket and restarts the 25→50 stage. Stage 100 queries the server once
                        // more.
                        if (targetProgress == PROGRESS25) {
                            UtilWifi.openWifiSetting(activity);
                            isDeviceWifi = true;
                        } else if (targetProgress == PROGRESS50) {
                            socketTool = null;
                            connectDirectDevice();
                        } else if (targetProgress == PROGRESS75) {
                            UtilWifi.openWifiSetting(activity);
                            isRouterWifi = true;
                        } else if (targetProgress == PROGRESS100) {
                            getDeviceStatus(deviceSsid);
                        }
                    }
                });
            }
        });
    }

    /**
     * Created in initView and dismissed on the first list refresh, which comes either from the
     * 3-second delay or from a scan result.
     */
    private ProgressDialog progressDialog;

    /**
     * Rebuilds the nearby-device list from the latest scan. It keeps a network only when its
     * capabilities string is exactly "[ESS]" and its SSID starts with "MYL_". For example, "MYL_x"
     * with "[WPA2-PSK-CCMP][ESS]" is dropped.
     */
    private void updateDeviceListView() {
        // Called both from the delayed first refresh and from every scan result, so it can run
        // more than once per dialog.
        progressDialog.dismiss();
        mDeviceScanResult.clear();//先清空
        //过滤数据
        List<ScanResult> mWifiScanResult = mWifiController.getWifiScanResult();
        if (mDeviceScanResult != null) {
            for (int i = 0; i < mWifiScanResult.size(); i++) {
                ScanResult bean = mWifiScanResult.get(i);
                if ("[ESS]".equals(bean.capabilities)
                        && bean.SSID.startsWith("MYL_")) {
                    hhdLog.i("新连接设备_WiFi扫描结果" + bean.SSID);
                    mDeviceScanResult.add(bean);
                }
            }
        }

        // The adapter and this activity share the same list instance, which is cleared and
        // refilled above.
        deviceAdapter.setScanResultList(mDeviceScanResult);//设置数据
        deviceAdapter.notifyDataSetChanged();
        // Example: two matching networks give the "near result" text followed by "（2）". The
        // first-time "choose one" hint stays hidden once a device has ever been picked, because
        // onStartConnect saves that preference.
        if (mDeviceScanResult.size() > 0) {//附近有设备
            tv_scan_result.setText(getResources().getText(R.string.device_near_result) + "（" + mDeviceScanResult.size() + "）");
            ll_result_no_hint.setVisibility(View.INVISIBLE);

            if (!PreferencesHelper.find("choose_one", false)) {
                rl_choose_one.setVisibility(View.VISIBLE);
            }
        } else {
            tv_scan_result.setText(getResources().getText(R.string.device_near_result_no));
            ll_result_no_hint.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 拿到扫描到的Wifi信息
     */
    private List<ScanResult> mDeviceScanResult = new ArrayList<ScanResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle(getResources().getText(R.string.device_scan) + "");

        // Asks for coarse location. The platform requires it before it returns Wi-Fi scan results,
        // and the list depends on those results.
        ConfigConnectActivityPermissionsDispatcher.needLocationWithPermissionCheck(this);

        // initData must run first. It builds the receiver and controller that initView's callbacks
        // and onStart's registration use. initView creates progressDialog before any scan result
        // can dismiss it.
        initData();//初始化数据
        initView();//初始化视图
    }

    /**
     * Besides registering the receiver, it resumes a stage the user left to change networks in the
     * system settings. A matching network continues the flow. A different one shows the prompt
     * again and keeps the flag set for the next return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //注册广播接收器
        registerWifiBroadcastReceiver();

        //已经连接Wifi

        if (isDeviceWifi) {
            // Connecting to the device hotspot restarts the 25→50 stage, because onStop cancelled
            // the previous timer.
            String cSsid = mWifiController.getCurrentSsid();
            //当前连接的是设备Wifi
            if (deviceSsid != null && cSsid != null) {
                String dSsid = WifiController.appendSlash(deviceSsid);
                if (dSsid.equals(cSsid)) {
                    //连接直连设备
                    connectDirectDevice();
                    isDeviceWifi = false;
                } else {
                    CommonDialog.show(activity, "请连接“"
                            + deviceSsid + "”的WiFi，然后返回。", "确定", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            //连接设备热点
                            UtilWifi.openWifiSetting(activity);
                        }
                    });

                }
            }
        }

        //已经连接Wifi
        if (isRouterWifi) {
            // Being on the router continues with the LAN search and the 75→100 stage.
            String cSsid = mWifiController.getCurrentSsid();
            if (wifiSsid != null && cSsid != null) {
                String rSsid = WifiController.appendSlash(wifiSsid);
                //发现目标Wifi
                if (rSsid.equals(cSsid)) {
                    //连接局域网内的设备
                    connectLanDevice(deviceSsid);
                    isRouterWifi = false;
                } else {
                    CommonDialog.show(activity, "请连接“"
                            + wifiSsid + "”的WiFi，然后返回。", "确定", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            UtilWifi.openWifiSetting(activity);
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Leaving the screen stops the broadcasts and the stage timer, so no failure fires while the
     * user is in the settings. It also stops any LAN device search.
     */
    @Override
    protected void onStop() {
        super.onStop();

        //注销
        unregisterWifiBroadcastReceiver();

        cancelCountDownTimer(mCountDownTimer);

        if (utilDevice != null) {
            utilDevice.closeSearch();
        }
        hhdLog.e("活动停止 onStop");
    }

    /**
     * 注销Wifi相关的广播
     */
    private void unregisterWifiBroadcastReceiver() {
        // Paired with registerWifiBroadcastReceiver in onStart. It expects the receiver to be
        // registered at that point.
        unregisterReceiver(mWifiStateReceiver);
    }

    /**
     * 需要定位的权限
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    void needLocation() {

    }

    /**
     * No rationale UI is shown. The request result is forwarded to the generated dispatcher below.
     */
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    void onShowLocation(PermissionRequest request) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets the generated dispatcher call needLocation when the permission is granted.
        ConfigConnectActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 注册Wifi相关的广播
     */
    private void registerWifiBroadcastReceiver() {

        // Wi-Fi on/off, scan completion, network state and connectivity changes are all delivered
        // to WifiStateReceiver. The receiver turns them into WifiStateListener states.
        IntentFilter filter = new IntentFilter();
        //监听wifi是打开还是关闭
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //监听wifi连接情况
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(mWifiStateReceiver, filter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The receiver reports to mWifiStateListener, the same listener the adapter and
        // connectWifi receive.
        mWifiStateReceiver = new WifiStateReceiver(mWifiStateListener);
        mWifiController = WifiController.getInstant(activity);
        // Starts scanning only if Wi-Fi is already on. Scan results then keep rescheduling further
        // scans through the SCAN_RESULT case.
        if (mWifiController.isWifiEnabled()) {
            mWifiController.scanAround();
        }
        // The router SSID and password are later packed into the F000 payload. The SSID is also
        // the network the phone must return to in the 50→75 stage.
        wifiSsid = getIntent().getStringExtra("WIFI_SSID");
        wifiPassword = getIntent().getStringExtra("WIFI_PASSWORD");
    }

    /**
     * 初始化视图
     */
    @Override
    public void initView() {
        super.initView();

        // Blocks the screen with a "scanning" dialog until the first list refresh dismisses it.
        progressDialog = ProgressDialog.show(this, "", getResources().getText(R.string.device_scanning));

        //叠加扫描到的WIfi数据到适配器里面去
        deviceAdapter = new ScanDeviceAdapter(this, mDeviceScanResult, new ScanDeviceAdapter.OnScanDevice() {
            @Override
            public void onStartConnect(String ssid) {
                // The chosen SSID becomes deviceSsid for every later stage, the error texts and
                // the LAN name match.
                deviceSsid = ssid;

                // Saving this flag hides the first-time "choose one" hint on later refreshes.
                PreferencesHelper.save("choose_one", true);
                //已经连接Wifi
                String cSsid = mWifiController.getCurrentSsid();
                //当前连接的是设备Wifi
                if (deviceSsid != null && cSsid != null) {
                    String dSsid = WifiController.appendSlash(deviceSsid);
                    // If the phone is already on the chosen hotspot, it skips the first stage.
                    // Otherwise the 0→25 stage waits for the CONNECTED callback or the timer's
                    // failure. If the current SSID is null, nothing starts.
                    if (dSsid.equals(cSsid)) {
                        //连接直连设备
                        connectDirectDevice();
                    } else {
                        Message m = new Message();
                        m.what = RUN_PROGRESS;
                        m.arg1 = PROGRESS25;
                        m.arg2 = PROGRESS0;
                        //开启进度动画
                        weakHandler.sendMessage(m);
                    }
                }

            }
        });
        //初始化扫描结果的适配器
        deviceAdapter.setWifiStateListener(mWifiStateListener);
        // The list only shows data after the refresh below or a scan result fills
        // mDeviceScanResult.
        lv_scan_result.setAdapter(deviceAdapter);

        // Refreshes the list once after 3 seconds, so it fills even if no scan broadcast arrives.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateDeviceListView();
            }
        }, 3000);

    }

    /**
     * One socket session with the device. It is reused across calls unless a caller sets it to
     * null to force a new instance.
     */
    private SocketTool socketTool;

    /**
     * Builds the socket only when none exists, then always calls connect(). The callback handles
     * two passes, told apart by isConfigureFinish. The first pass on the hotspot does handshake,
     * clock set, then credentials. The second pass on the LAN does handshake, clock set, then
     * saves the device.
     */
    private void initSocket() {
        if (socketTool == null) {

            socketTool = new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> cookBookFileList,
                                      int flag, int now, int all) {
                    hhdLog.e("连接回调=" + flag);
                    switch (flag) {
                        // A handshake reply starts the exchange by sending the current time with
                        // F200.
                        case ConfigDevice.MSG_F800:// 握手成功
                            socketTool.PMS_Send(ConfigDevice.F200_SET_TIME,
                                    UtilDate.getCurrentTime());
                            hhdLog.w("新连接设备_握手成功");
                            break;
                        case ConfigDevice.MSG_F200:// 对时成功
                            // The F200 reply marks the shared AppEnter.state as 1. onFailure sets
                            // it to 2.
                            AppEnter.state = 1;
                            hhdLog.w("新连接设备_对时成功");
                            // First pass: the payload is the SSID and password bytes, a 20-byte
                            // user id field and a 15-byte server address field, joined by
                            // UtilDate. It goes out as F000.
                            if (!isConfigureFinish) {
                                byte[] ssidAndPasswordByte = UtilDate.getSsidAndPasswordByByte(wifiSsid, wifiPassword);
                                hhdLog.d("SSID和密码，容器="
                                        + DataUtil.bytesToHexStringSpace(ssidAndPasswordByte));
                                int userId = PreferencesHelper.find("uid", 0);
                                byte[] userIdByte = UtilDate.userIdTo20Byte(userId);
                                hhdLog.d("用户ID，20位容器="
                                        + DataUtil.bytesToHexStringSpace(userIdByte));
                                String ipAddress = "255.255.255.255";
                                byte[] ipAddressByte15 = new byte[15];
                                try {
                                    byte[] ipAddressByt_ = ipAddress.getBytes("GB2312");
                                    byte[] ipAddressByt = ipAddress.getBytes("GB2312");
                                    ipAddressByte15 = DataUtil.string2Byte(ipAddress, 15);
                                    hhdLog.d("服务器地址，15位容器="
                                            + DataUtil.bytesToHexStringSpace(ipAddressByte15)
                                            + "，自控容器="
                                            + DataUtil.bytesToHexStringSpace(ipAddressByt)
                                            + "，指定15位容器="
                                            + DataUtil.bytesToHexStringSpace(ipAddressByt_));

                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Any failure while joining the parts is only logged. Nothing
                                    // is sent, and the 25→50 timer eventually reports the error.
                                    byte[] result = UtilDate.appendWifiAndUserIdAndServerIp(ssidAndPasswordByte, userIdByte, ipAddressByte15);
                                    hhdLog.w("拼接容器=" + DataUtil.bytesToHexStringSpace(result));
                                    socketTool.PMS_Send(ConfigDevice.F000_WIFI, result);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hhdLog.e("拼接");
                                }
                            } else {
                                //已经连接Wifi
                                String cSsid = mWifiController.getCurrentSsid();
                                //发现目标Wifi
                                if (wifiSsid != null && cSsid != null) {
                                    // Second pass: it completes only if the phone is on the
                                    // router. It then stops the timer, shows full progress with a
                                    // success label and records the device.
                                    String rSsid = WifiController.appendSlash(wifiSsid);
                                    if (rSsid.equals(cSsid)) {
                                        cancelCountDownTimer(mCountDownTimer);
                                        cpb_connect_progress.setProgress(PROGRESS100);
                                        tv_connect_progress.setText("成功");

                                        // The saved record uses the name found by the LAN search,
                                        // the SSID the phone is connected to and the LAN address
                                        // stored in SERVER_HOST_IP.
                                        DeviceNameAndIPBean bean = new DeviceNameAndIPBean();

                                        bean.setName(deviceLan.getName());
                                        bean.setWifiName(UtilWifi.getConnectedSsid(activity));

                                        bean.setIp(ConfigDevice.SERVER_HOST_IP);


                                        PreferencesHelper.savePmsInfo(bean);

                                        DBHelper.getInstance(activity).inserDevice(bean);

                                        // Closes other activities, leaving the home screen, and
                                        // then this one.
                                        AppEnter.exitAllActivityButOne(AppEnter.HomeActivity);

                                        finish();
                                        cancelCountDownTimer(mCountDownTimer);

                                    }
                                }
                            }
                            break;
                        case ConfigDevice.MSG_F000:// 收到路由器SSID和密码

                            hhdLog.w("新连接设备_收到路由器SSID和密码");


                            // The device acknowledged the credentials. It starts the 50→75 stage
                            // and asks WifiController to join the router.
                            Message m = new Message();
                            m.what = RUN_PROGRESS;
                            m.arg1 = PROGRESS75;
                            m.arg2 = PROGRESS50;
                            weakHandler.sendMessage(m);

                            hhdLog.w("新连接设备_切换回路由器=" + wifiSsid + "，设备名称=" + deviceSsid);

                            // Joins the first scanned network whose raw SSID equals wifiSsid. If
                            // none matches, no connection is attempted, and the 50→75 timer ends
                            // in the prompt to connect manually.
                            List<ScanResult> wifis = mWifiController.getWifiScanResult();
                            for (int i = 0; i < wifis.size(); i++) {
                                ScanResult scanResult = wifis.get(i);
                                String sysSsid = scanResult.SSID;
                                hhdLog.i(wifis.size() + "附近的AP=" +
                                        sysSsid + "，指定路由器=" + wifiSsid);
                                if (sysSsid.equals(wifiSsid)) {
                                    mWifiController.connectWifi(scanResult, wifiPassword, mWifiStateListener);
                                    break;
                                }
                            }

                            break;

                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // A socket failure only records state 2 here. The stage timer decides whether
                    // the user sees an error.
                    AppEnter.state = 2;
                    hhdLog.e("套接字出错回调=" + flag);
                }
            });
        }

        // Runs for both a new and a reused socket, so a reused socket reconnects to the current
        // SERVER_HOST_IP.
        connect();
    }

    /**
     * False until the LAN search finds the device. After that, the F200 reply takes the
     * save-and-finish path instead of sending credentials again.
     */
    private boolean isConfigureFinish = false;

    /**
     * 直连设备
     */
    private void connect() {
        // Connects to whatever SERVER_HOST_IP holds. That is the fixed hotspot address in the
        // direct stage and the discovered LAN address later. It does nothing if no socket exists.
        hhdLog.w("指定连接的设备=" + deviceSsid + "，IP地址="
                + ConfigDevice.SERVER_HOST_IP + "，名称=" + ConfigDevice.DEVICE_NAME);
        if (socketTool != null) {
            UtilWifi.getLocalIP(activity);
            socketTool.firstConnect();
        }
    }

    /**
     * 取消进度
     *
     * @param countDownTimer
     */
    public static void cancelCountDownTimer(CountDownTimer countDownTimer) {
        // Null-safe, because mCountDownTimer is null until the first stage starts.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * 连接直连设备
     */
    private void connectDirectDevice() {
        // The device is reached at a fixed address while the phone is on its hotspot. This static
        // value is shared with the socket logging and with the saved record.
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";// 设备地址
        Message m = new Message();
        m.what = RUN_PROGRESS;
        m.arg1 = PROGRESS50;
        m.arg2 = PROGRESS25;
        // The message is queued, so initSocket runs before the handler restarts the timer at 25
        // with the new stage's hints.
        weakHandler.sendMessage(m);
        initSocket();
    }

    /**
     * Starts a LAN search for a device whose reported name equals deviceSsid, and starts the
     * 75→100 stage. On a match, it points SERVER_HOST_IP at that device's address, reconnects the
     * existing socket and marks the configuration finished. A null or empty name does nothing. Any
     * previous search is closed first, so only one search runs.
     */
    private void connectLanDevice(String deviceSsid) {
        //连接局域网内的设备
        if (deviceSsid != null && !"".equals(deviceSsid)) {
            //如果指定局域网内的设备不为空，这边做连接
            if (utilDevice != null) {
                utilDevice.closeSearch();
            }

            utilDevice = new UtilDevice(activity, new UtilDevice.OnReceiver() {
                @Override
                public void refreshData(List<DeviceNameAndIPBean> list) {
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            DeviceNameAndIPBean deviceNameAndIPBeen = list.get(i);
                            String deviceName = deviceNameAndIPBeen.getName();
                            hhdLog.v("新连接设备_：局域网的设备=" + deviceName + "，需要连接的设备=" + deviceSsid);
                            // Each entry with the same name triggers connect(). The last match's
                            // address and bean are the ones kept.
                            if (deviceSsid.equals(deviceName)) {
                                ConfigDevice.SERVER_HOST_IP = list.get(i).getIp();
                                hhdLog.w("新连接设备_：局域网的设备=" + list.get(i).getName()
                                        + "，需要连接的设备=" + deviceSsid);
                                // deviceLan must be set before the F200 success branch reads its
                                // name for the saved record.
                                deviceLan = deviceNameAndIPBeen;
                                connect();
                                isConfigureFinish = true;
                            }
                        }
                    }
                }
            });
            // Besides the search's own result, the 75→100 timer polls the server status. Either
            // path can end the stage.
            utilDevice.startSearch();

            Message m = new Message();
            m.what = RUN_PROGRESS;
            m.arg1 = PROGRESS100;
            m.arg2 = PROGRESS75;
            weakHandler.sendMessage(m);
        }
    }


}
