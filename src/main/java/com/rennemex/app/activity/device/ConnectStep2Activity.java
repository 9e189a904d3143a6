/*
 * Sends the phone's current Wi-Fi name and the password from the intent to a device by smart
 * config, and handles the answer on the UI thread. startConfig builds an EsptouchTask with the
 * phone's own address, shows the progress indicator and runs the task on a new thread. onResult
 * either stores the device's address in ConfigDevice.SERVER_HOST_IP and opens the connect screen,
 * or shows the retry button. The retry button calls startConfig again. onDestroy interrupts the
 * task started last.
 */
package com.rennemex.app.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.esp.EsptouchTask;
import com.rennemex.app.devices.esp.IEsptouchResult;
import com.rennemex.app.devices.esp.IEsptouchTask;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.loadingProgressBar.MonIndicator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Router mode, step 2: tells the device the Wi-Fi the phone is on and its password ("apPassword")
 * by smart config. Once the device answers from the router, its address becomes the device host
 * and the connect screen takes over (handshake, time, saving the device).
 */
@ContentView(R.layout.activity_connect_step2)
public class ConnectStep2Activity extends BusinessBaseActivity {
    private MyLogger hhdLog = MyLogger.HHDLog();

    @ViewInject(R.id.mi_step2)
    private MonIndicator monIndicator;
    @ViewInject(R.id.tv_step2_state)
    private TextView tvState;
    @ViewInject(R.id.bt_step2_retry)
    private Button btRetry;

    /**
     * Replaced by every startConfig call, so onDestroy reaches the task started last.
     */
    private IEsptouchTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("连接智能设备");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        startConfig();
    }

    private void startConfig() {
        // Puts the phone's own address into ConfigDevice.LOCAL_IP; the device answers there.
        UtilWifi.getLocalIP(this);
        // The device is told the network the phone is on right now.
        final String ssid = UtilWifi.getConnectedSsid(this);
        // LOCAL_IP must be filled by the getLocalIP call above before this line reads it.
        task = new EsptouchTask(ssid, getIntent().getStringExtra("apPassword"), ConfigDevice.LOCAL_IP);
        monIndicator.setVisibility(View.VISIBLE);
        btRetry.setVisibility(View.GONE);
        tvState.setText("正在把WiFi“" + ssid + "”告诉设备，请让设备处于配网状态…");
        // The thread gets its own final reference, so it keeps running this task even after a
        // retry replaces the field.
        final IEsptouchTask running = task;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread because the call waits for the outcome before
                // returning it.
                final IEsptouchResult result = running.executeForResult();
                // Views may only be touched on the UI thread, so the result is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onResult(result);
                    }
                });
            }
        }).start();
    }

    private void onResult(IEsptouchResult result) {
        // A cancelled task or a screen that is already closing is ignored, so nothing navigates
        // after the user has left.
        if (result.isCancelled() || isFinishing()) {
            return;
        }
        if (result.isSuc()) {
            // The device's address on the router becomes the host the next screen talks to. It has
            // to be set before that screen starts.
            ConfigDevice.SERVER_HOST_IP = result.getInetAddress().getHostAddress();
            hhdLog.w("设备已连上路由器，IP=" + ConfigDevice.SERVER_HOST_IP);
            NavigationHelper.getInstance().startConnectDeviceActivity("router");
            finish();
        } else {
            // Failure brings back the retry button and hides the progress indicator.
            monIndicator.setVisibility(View.GONE);
            btRetry.setVisibility(View.VISIBLE);
            tvState.setText("设备没有应答，请检查WiFi密码，并让设备处于配网状态后重试");
        }
    }

    @Event(R.id.bt_step2_retry)
    private void retry(View view) {
        // The button is only visible after a failed result, so the previous task has already
        // returned when a new one starts.
        startConfig();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (task != null) {
            // This stops a task that is still running. If a result still arrives, onResult drops
            // it because isFinishing is then true.
            task.interrupt();
        }
    }
}
