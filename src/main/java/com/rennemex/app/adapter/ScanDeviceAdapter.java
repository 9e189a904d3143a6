package com.rennemex.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.wifi.WifiController;
import com.rennemex.app.utils.wifi.WifiStateListener;

import java.util.List;

/**
 * The device hotspots found by the scan. Selecting one tells the owner which device is chosen and
 * joins its (open) hotspot; the join is reported to the WifiStateListener.
 */
public class ScanDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<ScanResult> scanResultList;
    private OnScanDevice onScanDevice;
    private WifiStateListener wifiStateListener;

    public ScanDeviceAdapter(Context context, List<ScanResult> scanResultList, OnScanDevice onScanDevice) {
        this.context = context;
        this.scanResultList = scanResultList;
        this.onScanDevice = onScanDevice;
    }

    /**
     * Only swaps the reference. Call notifyDataSetChanged afterwards to redraw.
     */
    public void setScanResultList(List<ScanResult> scanResultList) {
        this.scanResultList = scanResultList;
    }

    public void setWifiStateListener(WifiStateListener wifiStateListener) {
        this.wifiStateListener = wifiStateListener;
    }

    @Override
    public int getCount() {
        return scanResultList.size();
    }

    @Override
    public ScanResult getItem(int position) {
        return scanResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_wlan_device, parent, false);
        }
        final ScanResult item = scanResultList.get(position);
        ((TextView) convertView.findViewById(R.id.title_view)).setText(item.SSID);
        convertView.findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiController controller = WifiController.getInstant(context);
                if (!controller.isWifiEnabled()) {
                    UtilApp.showToast(context, (String) context.getResources().getText(R.string.wifi_unopened));
                    return;
                }
                // The owner learns the device first; when the phone is on its hotspot already the
                // owner goes on by itself, otherwise the join below reports CONNECTED.
                boolean joined = WifiController.appendSlash(item.SSID).equals(controller.getCurrentSsid());
                onScanDevice.onStartConnect(item.SSID);
                if (!joined) {
                    controller.connectWifi(item, null, wifiStateListener);
                }
            }
        });
        return convertView;
    }

    public interface OnScanDevice {
        void onStartConnect(String ssid);
    }
}
