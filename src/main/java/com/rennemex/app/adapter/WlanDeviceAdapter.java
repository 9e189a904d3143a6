/*
 * Lists Wi-Fi scan results by SSID and lets the user connect to one by tapping a row's select
 * view. A tap checks that Wi-Fi is on, asks UtilWifi to connect, and tells the optional
 * IDirectConnect callback that a connection has started. It then starts a 25-second countdown that
 * ticks each second and compares the connected SSID with the chosen one. A match on a tick shows a
 * toast, cancels the timer and reports success. When the countdown runs out, the list is refreshed
 * and success or failure is reported from one last comparison.
 */
package com.rennemex.app.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.hhd.IDirectConnect;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCountDownTimer;
import com.rennemex.app.utils.wifi.UtilWifi;

import java.util.List;

/**
 * 设备列表适配器类
 */
public class WlanDeviceAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Shared with the caller by reference; setScanResultList swaps it without refreshing the list.
     */
    private List<ScanResult> scanResultList;

    /**
     * Only the timer started by the most recent tap is referenced here.
     */
    private UtilCountDownTimer countDownTimerUtil;
    /**
     * Optional listener for connection progress; every use checks it for null first.
     */
    private IDirectConnect directConnect;


    private MyLogger HHDLog = MyLogger.HHDLog();

    public WlanDeviceAdapter(Context context, List<ScanResult> scanResultList, IDirectConnect directConnect) {
        this.context = context;
        this.scanResultList = scanResultList;
        this.directConnect = directConnect;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public List<ScanResult> getScanResultList() {
        return scanResultList;
    }

    public void setScanResultList(List<ScanResult> scanResultList) {
        this.scanResultList = scanResultList;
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

    class ViewHolder {
        private TextView titleView;
        private TextView stateText, select;
        private ImageView imageView;

    }

    /**
     * Shared by onTick and onFinish so both report success through the same null check.
     */
    private void connectWifiSucceed() {
        if (directConnect != null) {
            directConnect.connectSucceed();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_wlan_device, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
            holder.stateText = (TextView) convertView.findViewById(R.id.state_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            holder.select = (TextView) convertView.findViewById(R.id.select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener and the timer below can capture this row's scan result.
        final ScanResult item = scanResultList.get(position);
        holder.titleView.setText(item.SSID);

        // The listener is set again on every bind, so a recycled view always acts on the result
        // for its current position.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Wi-Fi off, only a toast is shown: no connect attempt, no callback and no
                // timer.
                if (!UtilWifi.isEnable(context)) {
                    UtilApp.showToast(context,
                            (String) context.getResources().getText(R.string.wifi_unopened));
                } else {
                    String ssid = item.SSID;
                    UtilWifi.connectWifi(context, ssid, true);
                    if (directConnect != null) {
                        directConnect.startConnect(ssid);
                    }
                    // A 25000 ms limit with a 1000 ms interval gives roughly 25 checks before
                    // onFinish.
                    countDownTimerUtil = new UtilCountDownTimer(25000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // The captured item is compared when each tick fires, so later
                            // changes to the list do not affect this check.
                            if (
                                    item.SSID.equals(UtilWifi.getConnectedSsid(context))
                                    ) {
                                UtilApp.showToast((String)
                                        context.getResources().getText(R.string.wifi_connect_success));
                                // The timer is cancelled as soon as the SSIDs match, before
                                // success is reported.
                                cancel();
                                connectWifiSucceed();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // Redraws the rows so they reflect the state after the attempt.
                            notifyDataSetChanged();

                            // One last check here catches a connection that completed after the
                            // final tick.
                            if (
                                    item.SSID.equals(UtilWifi.getConnectedSsid(context))
                                    ) {
                                connectWifiSucceed();
                            } else {
                                if (directConnect != null) {
                                    directConnect.connectFail();
                                }
                            }
                        }
                    };
                    countDownTimerUtil.start();
                }
            }

        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        return convertView;
    }
}
