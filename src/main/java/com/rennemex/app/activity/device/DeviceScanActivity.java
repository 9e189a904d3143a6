/*
 * Scans for nearby Wi-Fi access points and lists those that look like open device hotspots.
 * initView turns Wi-Fi on, starts a scan and shows a progress dialog. WifiReceiver is registered
 * only between onResume and onPause; on each scan-results broadcast it rebuilds valuelist,
 * dismisses the dialog and refreshes the adapter and the count label.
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
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.DeviceScanAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.wifi.UtilWifi;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_scan)
public class DeviceScanActivity extends BusinessBaseActivity {

    private Context mContext;
    private MyLogger HHDLog = MyLogger.HHDLog();

    @ViewInject(R.id.listview)
    private ListView listView;

    @ViewInject(R.id.text)
    private TextView text;
    private WifiReceiver receiverWifi;
    /**
     * The same list instance goes to the adapter and is refilled in place on each broadcast.
     */
    private List<ScanResult> valuelist = new ArrayList<>();

    private DeviceScanAdapter deviceScanAdapter;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getResources().getText(R.string.device_scan));
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // Created here but registered in onResume, which runs after onCreate, so results from the
        // scan started below arrive while the screen is visible.
        receiverWifi = new WifiReceiver();
        UtilWifi.openWifi(mContext);
        UtilWifi.startScan(mContext);
        dialog = ProgressDialog.show(this, "",
                (String) getResources().getText(R.string.device_scanning));

        deviceScanAdapter = new DeviceScanAdapter(valuelist, this);
        listView.setAdapter(deviceScanAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiverWifi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(receiverWifi, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                // Cleared first so each broadcast shows only the latest scan rather than piling up
                // repeats.
                valuelist.clear();
                List<ScanResult> wifiTempList = UtilWifi.getWifiList(c);
                //筛选出未加密的设备热点
                for (int i = 0; i < wifiTempList.size(); i++) {
                    ScanResult bean = wifiTempList.get(i);
                    // Keeps an entry only when capabilities is exactly "[ESS]", with no WPA or WEP
                    // flags, and the SSID starts with "MYL_"; for example "[WPA2-PSK-CCMP][ESS]"
                    // is dropped.
                    if ("[ESS]".equals(bean.capabilities) && bean.SSID.startsWith("MYL_")) {
                        valuelist.add(bean);
                    }
                }

                // Later broadcasts call dismiss again, which has no effect once the dialog is
                // gone.
                dialog.dismiss();
                deviceScanAdapter.setScanResultList(valuelist);
                deviceScanAdapter.notifyDataSetChanged();

                // A non-empty result appends the count in full-width parentheses, so 3 matches
                // adds "（3）"; zero matches uses the no-device text.
                if (valuelist.size() > 0) {
                    text.setText((String) getResources().getText(R.string.device_near_result)+ "（"+valuelist.size()+"）");
                } else {
                    text.setText((String) getResources().getText(R.string.device_near_result_no));
                }

            }
        }
    }

}
