/*
 * Scans nearby Wi-Fi for device hotspots and connects to one directly. The scan receiver keeps
 * only open networks whose SSID starts with "MYL_" and hands them to the list adapter. Picking one
 * calls startConnect, which runs a progress bar whose steps arrive in currentTextView and are
 * posted to the handler. At 15% the handler shows a hint; at 25% without connectSucceed it shows
 * an error whose hint text, when tapped, sends the user to Wi-Fi settings. onResume then checks
 * whether the phone joined that SSID. Both success paths set the host address and open the device
 * connection screen.
 */
package com.rennemex.app.activity.device;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.WlanDeviceAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.IDirectConnect;
import com.rennemex.app.hhd.update.util.UtilView;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.CustomProgressBar;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设备扫描列表
 */
@ContentView(R.layout.activity_ap_connect)
public class ApConnectActivity extends BusinessBaseActivity implements IDirectConnect, CustomProgressBar.UpData {
    private MyLogger HHDLog = MyLogger.HHDLog();

    @ViewInject(R.id.listview)
    private ListView listView;

    private ProgressDialog dialog;

    @ViewInject(R.id.ll_scan_near_device)
    private LinearLayout ll_scan_near_device;

    @ViewInject(R.id.ll_connect)
    private LinearLayout ll_connect;

    @ViewInject(R.id.tv_hint_title)
    private TextView tv_hint_1;

    @ViewInject(R.id.tv_hint_content)
    private TextView tv_hint_2;

    @ViewInject(R.id.tv_connect_progress)
    private TextView tv_connect_progress;

    @ViewInject(R.id.cpb_connect_progress)
    private CustomProgressBar cpb_connect_progress;

    /**
     * Written by currentTextView and read by the handler when it formats the percentage and checks
     * the 15 and 25 thresholds.
     */
    private int connect_progress;

    private Context mContext;

    @ViewInject(R.id.text)
    private TextView text;

    private WlanDeviceAdapter wlanDeviceAdapter;

    /**
     * Stored by startConnect; used in the "connect to this Wi-Fi" prompts and compared with the
     * connected SSID in onResume.
     */
    private String deviceSsid;

    /**
     * Cleared by connectSucceed so that reaching 25% after a successful connection does not show
     * the error.
     */
    private boolean goError_0 = true;//出错时临时变量

    private final int CURRENT_TEXT = 1;//增加工作进度值
    /**
     * Set when the user taps the error hint; onResume then checks the connected SSID and clears
     * this only on a match, so the prompt reappears on each resume until the phone is on the
     * device's network.
     */
    private boolean isManually = false;//手动切换wifi回来时，自动连接设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getResources().getText(R.string.connect_direct));
        initView();
    }

    private WifiReceiver receiverWifi;

    private List<ScanResult> valuelist = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        receiverWifi = new WifiReceiver();
        UtilWifi.openWifi(mContext);
        UtilWifi.startScan(mContext);
        // The scanning dialog stays up until the first scan-results broadcast reaches
        // WifiReceiver, which dismisses it.
        dialog = ProgressDialog.show(ApConnectActivity.this, "",
                (String) getResources().getText(R.string.device_scanning));
        wlanDeviceAdapter = new WlanDeviceAdapter(mContext, valuelist, this);
        listView.setAdapter(wlanDeviceAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration at the end of onResume, which runs after onCreate, so the
        // receiver is registered before each pause.
        unregisterReceiver(receiverWifi);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isManually && deviceSsid != null && !deviceSsid.equals("")) {
            if (deviceSsid.equals(UtilWifi.getConnectedSsid(mContext))) {
                // Same host address and navigation as connectSucceed, for the case where the user
                // joined the device network by hand.
                ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
                NavigationHelper.getInstance().startConnectDeviceActivity("apConnect");
                isManually = false;
            } else {
                CommonDialog.show(mContext, "请连接“" + deviceSsid + "”的WiFi，然后返回", "确定", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        UtilWifi.openWifiSetting(mContext);
                    }
                });
            }
        }
        registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                // The list is rebuilt from scratch on every scan broadcast, so a device that stops
                // appearing is dropped.
                valuelist.clear();
                List<ScanResult> wifiTempList = UtilWifi.getWifiList(mContext);
                for (int i = 0; i < wifiTempList.size(); i++) {
                    ScanResult bean = wifiTempList.get(i);
                    // A capabilities string of exactly "[ESS]" lists no security scheme, so only
                    // open networks pass; for example "MYL_01" reported as "[WPA2-PSK-CCMP][ESS]"
                    // is skipped.
                    if ("[ESS]".equals(bean.capabilities) && bean.SSID.startsWith("MYL_")) {
                        valuelist.add(bean);
                    }
                }
                dialog.dismiss();
                wlanDeviceAdapter.setScanResultList(valuelist);
                wlanDeviceAdapter.notifyDataSetChanged();
                if (valuelist.size() > 0) {
                    // The count is appended in full-width brackets, e.g. three devices give the
                    // result text followed by "（3）".
                    text.setText((String) getResources().getText(R.string.device_near_result) + "（" + valuelist.size() + "）");
                } else {
                    text.setText((String) getResources().getText(R.string.device_near_result_no));
                }
            }
        }
    }

    @Event(R.id.rl_connect)
    private void rl_connect(View view) {
    }

    /**
     * 异步增加进度
     */
    private Handler upDataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CURRENT_TEXT:
                    tv_connect_progress.setText(connect_progress + "%");
                    //15%时给用户提示，25%时仍未连接成功则提示出错
                    if (connect_progress == 15) {
                        tv_hint_1.setText(getResources().getString(R.string.hint_title_0_25));
                        tv_hint_2.setText(getResources().getString(R.string.hint_content_0_25));
                    } else if (connect_progress == 25 && goError_0) {
                        tv_connect_progress.setText("出错");
                        ll_scan_near_device.setVisibility(View.GONE);
                        tv_hint_1.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_1));
                        tv_hint_2.setTextColor(ContextCompat.getColor(mContext, R.color.color_black));
                        tv_hint_1.setText(getResources().getString(R.string.hint_title_0_25_fail));
                        UtilView.upDataHint2(ApConnectActivity.this, tv_hint_2, getResources().getString(R.string.hint_content_0_25_fail));
                        // Tapping the error hint sets isManually and offers the Wi-Fi settings, so
                        // onResume can finish the connection when the user comes back.
                        tv_hint_2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isManually = true;
                                CommonDialog.show(mContext, "请连接“" + deviceSsid + "”的WiFi，然后返回", "确定", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        UtilWifi.openWifiSetting(mContext);
                                    }
                                });
                            }
                        });
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    public void currentTextView(int currentProgress) {
        connect_progress = currentProgress;
        // Only the latest value is kept in the field; the handler reads it when the message is
        // handled.
        upDataHandler.sendEmptyMessage(CURRENT_TEXT);
    }

    @Override
    public void startConnect(String deviceSsid) {
        ll_scan_near_device.setVisibility(View.GONE);
        ll_connect.setVisibility(View.VISIBLE);
        tv_connect_progress.setText("0%");
        // This activity is passed as the UpData listener, so the bar's progress reaches
        // currentTextView; the handler's error path depends on the progress reaching exactly 25.
        cpb_connect_progress.runCircle(100, 0, 25, true, 1500 / 30, this);
        this.deviceSsid = deviceSsid;
    }


    @Override
    public void connectSucceed() {
        goError_0 = false;
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        NavigationHelper.getInstance().startConnectDeviceActivity("apConnect");
    }

    @Override
    public void connectFail() {
        // Failure is only logged; the user sees an error only through the 25% path in the handler.
        HHDLog.e("直连连接失败回调========");
    }
}
