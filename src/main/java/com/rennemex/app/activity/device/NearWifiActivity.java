/*
 * Lists nearby Wi-Fi networks so the user can pick one, and hands the pick back to the calling
 * screen as an activity result. On create it starts a scan if Wi-Fi is on and fills the list from
 * the results the controller already holds. A receiver, registered in onStart and unregistered in
 * onStop, forwards Wi-Fi broadcasts to mWifiStateListener. Each SCAN_RESULT rebuilds the list and
 * schedules another scan 10 seconds later, so scanning repeats for as long as results keep
 * arriving. updateWifiInfo refills the shared nearWifiList in place, because the adapter holds
 * that same list.
 */
package com.rennemex.app.activity.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.adapter.NearWifiAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.NearWifiBean;
import com.rennemex.app.hhd.DividerItemDecoration;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.utils.wifi.WifiController;
import com.rennemex.app.utils.wifi.WifiStateListener;
import com.rennemex.app.utils.wifi.WifiStateReceiver;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：搜索附近的WiFi页面
 * 添加设备——选择WiFi页面
 */
@ContentView(R.layout.activity_near_wifi)
public class NearWifiActivity extends BusinessBaseActivity {


    @ViewInject(R.id.rv_near_wifi)
    private RecyclerView rv_near_wifi;
    private Context mContext;
    private WifiController mWifiController;
    /**
     * Built around mWifiStateListener, so Wi-Fi broadcasts reach that listener only between
     * onStart and onStop.
     */
    private WifiStateReceiver mWifiStateReceiver;// Wifi监听广播
    private NearWifiAdapter nearWifiAdapter;

    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * The adapter keeps this exact instance, so it must be cleared and refilled, never reassigned,
     * or the RecyclerView stops seeing updates.
     */
    private List<NearWifiBean> nearWifiList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle("选择WiFi");
        // The receiver has to exist before onStart registers it.
        mWifiStateReceiver = new WifiStateReceiver(mWifiStateListener);
        mWifiController = WifiController.getInstant(mContext);
        // 初始化扫描附近设备
        if (mWifiController.isWifiEnabled()) {
            // A scan is requested only when Wi-Fi is enabled; if it is off, the list is built from
            // whatever getWifiScanResult already returns.
            mWifiController.scanAround();
        }
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        nearWifiAdapter = new NearWifiAdapter(mContext, nearWifiList);
        rv_near_wifi.setAdapter(nearWifiAdapter);
        rv_near_wifi.addItemDecoration(new DividerItemDecoration(mContext, 1));
        nearWifiAdapter.setOnItemClickListener(new NearWifiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes nearWifiList directly, which is valid because it is the
                // adapter's own data list.
                NearWifiBean selectNearWifi = nearWifiList.get(position);
                Intent intent = new Intent();
                intent.putExtra("near_wifi_select", selectNearWifi);
                // WifiSetActivity.onActivityResult reads the "near_wifi_select" extra only when
                // this RESULT_CODE arrives together with its REQUEST_CODE.
                setResult(WifiSetActivity.RESULT_CODE, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Fills the screen at once instead of waiting for the first scan broadcast.
        updateWifiInfo();
    }


    @Override
    protected void onStart() {
        super.onStart();
        registerWifiBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterWifiBroadcastReceiver();
    }

    private WifiStateListener mWifiStateListener = new WifiStateListener() {
        @Override
        public void onCurrentState(State state) {
            // Only SCAN_RESULT is acted on; every other state is ignored.
            switch (state) {
                case SCAN_RESULT:
                    // 当搜索到wifi热点后会主动调用该方法
                    // 每隔10秒刷新一次
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mWifiController.scanAround();
                        }
                    }, 10000);
                    HHDLog.i("10秒扫描到设备");
                    updateWifiInfo();
                    break;
                default:
                    break;
            }
        }
    };

    private void updateWifiInfo() {
        List<ScanResult> mWifiScanResult = mWifiController.getWifiScanResult();
        // Sorts the results in place before filtering, so the displayed order is whatever order
        // UtilWifi.sortWifiLevel produces.
        UtilWifi.sortWifiLevel(mWifiScanResult);

        // Clearing first keeps repeated scans from stacking duplicate entries.
        nearWifiList.clear();
        for (int i = 0; i < mWifiScanResult.size(); i++) {
            ScanResult sr = mWifiScanResult.get(i);// ScanResult的信息
            // 过滤5G和MYL设备的WiFi
            if (!UtilWifi.is5G(sr) && !UtilWifi.isMYLDevice(sr)) {
                NearWifiBean nearWifiBean = new NearWifiBean();
                nearWifiBean.setName(sr.SSID);
                WifiController.SecurityMode sm = WifiController.getSecurityMode(sr);
                String cipherType;
                // Only SecurityMode.OPEN is labelled as unencrypted; every other mode gets the
                // "encrypted" text.
                if (WifiController.SecurityMode.OPEN == sm) {
                    cipherType = (String) mContext.getResources().getText(R.string.cipher_type_no);
                } else {
                    cipherType = (String) mContext.getResources().getText(R.string.cipher_type_yes);
                }
                nearWifiBean.setCipherType(cipherType);
                // The raw ScanResult level, in dBm, is reduced to a five-step scale by
                // calculateSignalLevel.
                nearWifiBean.setLevel(UtilWifi.calculateSignalLevel(sr.level, 5));
                nearWifiBean.setIs24G(UtilWifi.is24GHz(sr.frequency));
                nearWifiList.add(nearWifiBean);
                HHDLog.v("扫描到WiFi=" + nearWifiBean.toString());
            }
        }
        nearWifiAdapter.notifyDataSetChanged();
    }

    private void registerWifiBroadcastReceiver() {
        // 动态注册监听wifi状态广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mWifiStateReceiver, intentFilter);
    }

    /**
     * Must pair with registerWifiBroadcastReceiver; onStop calls it only after onStart has
     * registered.
     */
    private void unregisterWifiBroadcastReceiver() {
        // 注销广播接收者
        unregisterReceiver(mWifiStateReceiver);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back finishes without calling setResult, so the caller receives no RESULT_CODE and keeps
        // its current network; all other keys return false.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                flag = true;
                break;
        }
        return flag;
    }


}
