/*
 * Runs one socket connection attempt to the device and shows its progress. onCreate reads the
 * "type" extra and, in "apConnect" mode, sets a fixed host address. It then builds a SocketTool
 * whose receiver callbacks move the screen between connecting, connected and failed, and connect
 * opens the socket and sends the connect command on a worker thread. Any success flag other than
 * MSG_F200 sets the device clock and marks the screen connected. MSG_F200 stores the device record
 * in preferences and the database, then returns to the home screen. onDestroy closes the socket
 * and nulls the field, which onSuccess checks before acting.
 */
package com.rennemex.app.activity.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.loadingProgressBar.MonIndicator;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_connect_device)
public class ConnectDeviceActivity extends BusinessBaseActivity {
    @ViewInject(R.id.monIndicator)
    private MonIndicator monIndicator;

    @ViewInject(R.id.connect_success)
    private ImageView connect_success;

    @ViewInject(R.id.fail_view)
    private LinearLayout failView;

    @ViewInject(R.id.state_text)
    private TextView stateText;


    private SocketTool socketTool;

    private Context mContext;
    /**
     * Launch mode from the "type" intent extra; only "apConnect" changes anything here, by
     * overriding the host IP.
     */
    private String type;

   //0 连接中   1 连接成功  2 连接失败
    private int state=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        type = getIntent().getStringExtra("type");
        enableTitleDelegate();
        getTitleDelegate().setTitle("连接智能设备");
        getTitleDelegate().setLeftText("取消");

        int color= ContextCompat.getColor(this,R.color.main_deep_bg);
        monIndicator.setColor(color);

        UtilWifi.getLocalIP(mContext);

        // Shows state 0 before the socket is started, so the spinner is up for the whole attempt.
        updateView();

        // Assigned before initSocket so the address is in place ahead of the connection attempt;
        // for any other type the existing static value is kept.
        if ("apConnect".equals(type))
        {
            ConfigDevice.SERVER_HOST_IP= "192.168.4.1";
        }

        initSocket();

    }

    private void initSocket()
    {
        socketTool =new SocketTool(this, new SocketTool.OnReceiver() {
            @Override
            public void onSuccess(List<String> cookBookFileList, int flag, int now, int all){
                // After onDestroy nulls socketTool, a late reply returns here instead of calling
                // PMS_Send on null.
                if (socketTool == null) {
                    return;
                }
                switch (flag)
                {
//				    连接成功,先设置时间
                    default:
                        // Any flag other than MSG_F200 counts as the connect acknowledgement: the
                        // device clock is set to the phone's current time, and the MSG_F200 case
                        // below finishes the pairing when that flag arrives.
                        socketTool.PMS_Send(ConfigDevice.F200_SET_TIME, UtilDate.getCurrentTime());
                        AppEnter.state=1;
                        // Posting to the main looper keeps the view change on the UI thread
                        // whatever thread this callback runs on; the 1000 ms delay keeps the
                        // spinner up for a second first.
                        state=1;

                        //延迟
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateView();
                            }
                        }, 1000);

                        break;
                    case ConfigDevice.MSG_F200:
                        showToast((String)mContext.getResources().getText(R.string.connect_success));

                        // The saved record holds ConfigDevice.DEVICE_NAME, the phone's current
                        // SSID and the host IP, stored both as the current device in preferences
                        // and as a database row.
                        DeviceNameAndIPBean deviceNameAndIPBean=new DeviceNameAndIPBean();
                        deviceNameAndIPBean.setName(ConfigDevice.DEVICE_NAME);
                        deviceNameAndIPBean.setWifiName(UtilWifi.getConnectedSsid(mContext));
                        deviceNameAndIPBean.setIp(ConfigDevice.SERVER_HOST_IP);

                        PreferencesHelper.savePmsInfo(deviceNameAndIPBean);
                        DBHelper.getInstance(ConnectDeviceActivity.this).inserDevice(deviceNameAndIPBean);
                        // Clears other screens down to the home screen, then finish closes this
                        // one, whose onDestroy closes the socket.
                        AppEnter.exitAllActivityButOne(AppEnter.HomeActivity);

                        finish();

                        break;
                }
            }

            @Override
            public void onFailure(int flag) {
                // Every failure flag is handled the same way: state 2 shows the failure image and
                // the failView options.
                state=2;
                AppEnter.state=2;
                updateView();
            }
        });
        connect();
    }

    private void connect()
    {
        if (socketTool!=null)
        {
            // A local copy is captured so the worker keeps the same tool even if onDestroy nulls
            // the field meanwhile.
            final SocketTool tool = socketTool;
            // Opening the socket and sending must run off the main thread, where Android rejects
            // network calls; initClientSocket has to come before PMS_Send.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    tool.initClientSocket();
                    tool.PMS_Send(ConfigDevice.F800_CONNECT);
                }
            }).start();
        }

    }

    @Event(R.id.refresh)
    private void refresh(View view){
        // A retry reuses the same SocketTool: it resets to connecting, redraws and starts another
        // connect thread.
        state=0;
        updateView();
        connect();
    }

    @Event(R.id.connect_success)
    private void connect_success(View view)
    {
        // Tapping the status image only redraws the current state.
        updateView();
    }

    private void updateView()
    {
        // State 0 shows only the spinner, 1 shows the success image, and 2 shows the fail image
        // plus failView; any other value leaves the views as they are.
        switch (state)
        {
            case 0:
                stateText.setText("连接设备中");
                monIndicator.setVisibility(View.VISIBLE);
                connect_success.setVisibility(View.GONE);
                failView.setVisibility(View.GONE);
                break;

            case 1:
                stateText.setText("设备已连接");
                monIndicator.setVisibility(View.GONE);
                connect_success.setVisibility(View.VISIBLE);
                connect_success.setImageResource(R.drawable.icon_conect_succses);
                failView.setVisibility(View.GONE);
                break;

            case 2:
                stateText.setText("连接失败");
                monIndicator.setVisibility(View.GONE);
                connect_success.setVisibility(View.VISIBLE);
                connect_success.setImageResource(R.drawable.icon_conect_fail);
                failView.setVisibility(View.VISIBLE);
                break;
        }

    }


    @Event(R.id.fail_text2)
    private void fail_text2(View view)
    {
        // fail_text2 and fail_text3 both go back to the add-device screen; fail_text5 goes to the
        // first connection step instead.
        NavigationHelper.getInstance().startAddNewDeviceActivity();
        finish();
    }

    @Event(R.id.fail_text3)
    private void fail_text3(View view)
    {
        NavigationHelper.getInstance().startAddNewDeviceActivity();
        finish();

    }

    @Event(R.id.fail_text5)
    private void fail_text5(View view)
    {
        NavigationHelper.getInstance().startConnectStep1Activity();
        finish();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The null assignment is what the guard at the top of onSuccess relies on.
        if (socketTool!=null)
        {
            socketTool.closeSocket();
            socketTool=null;
        }
    }
}
