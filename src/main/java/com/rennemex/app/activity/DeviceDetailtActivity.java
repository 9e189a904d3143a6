/*
 * Runs a device control screen that keeps a socket open to the appliance, polls its status and
 * sends control commands. initSocket builds a SocketTool whose receiver turns status replies (flag
 * 6) into message 0 for the main-thread handler. Command acknowledgments trigger an immediate
 * status request. Message 0 redraws the views from the static ConfigDevice fields and schedules
 * the next status request one second later through handler1. Click and dialog callbacks send
 * command buffers. onDestroy tears down the socket, the pending callbacks, the power-off timer and
 * the socket thread's looper, while AppEnter.stopTime keeps a timing deadline across screens.
 */
package com.rennemex.app.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CustomProgressBar;
import com.rennemex.app.view.TimeLessView;
import com.rennemex.app.view.dialog.ListDialog;
import com.rennemex.app.view.dialog.RightTopMoreDialog;
import com.rennemex.app.view.dialog.SetTimingDialog;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_device_detailt)
public class DeviceDetailtActivity extends BusinessBaseActivity implements RightTopMoreDialog.RightTopMoreInterface, SetTimingDialog.TimingInterface {
    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Reset to zero on every status refresh.
     */
    private int counts;
    private Context mContext;
    /**
     * Set to true whenever a command is sent and cleared when an acknowledgment flag arrives.
     */
    private boolean isRequest;
    /**
     * Guards countDownTimer so a status refresh while powered off does not restart a countdown
     * that is already running.
     */
    private boolean isTimerRun;
    /**
     * Minutes picked in the timing dialog, kept until the flag 29 acknowledgment turns them into
     * an absolute stop time.
     */
    private int setTime;
    private BadgeView badge;
    private SocketTool socketTool;
    /**
     * Written by the socket thread and read by onDestroy on the main thread, so volatile makes the
     * write visible across threads.
     */
    private volatile Looper socketLooper;
    /**
     * 1 while the panel shows power, 2 while it shows the set temperature, chosen on each status
     * refresh.
     */
    private int devicePattern = 1;
    @ViewInject(R.id.current_power_tv)
    private TextView currentPowerTV;
    @ViewInject(R.id.current_temp_tv)
    private TextView currentTempTV;
    @ViewInject(R.id.error_img)
    private ImageView errorImg;
    @ViewInject(R.id.switch_img)
    private ImageView switchImg;
    @ViewInject(R.id.add_img)
    private ImageView addImg;
    @ViewInject(R.id.cut_down_img)
    private ImageView cutDownImg;
    @ViewInject(R.id.on_off_img)
    private ImageView onOffImg;
    @ViewInject(R.id.power_name_tv)
    private TextView powerNameTV;
    @ViewInject(R.id.volume_img)
    private ImageView volumeImg;
    @ViewInject(R.id.set_timing_img)
    private ImageView setTimingImg;
    @ViewInject(R.id.time)
    private TimeLessView timeLessView;
    @ViewInject(R.id.drying_tv)
    private TextView dryingImg;
    @ViewInject(R.id.lock_img)
    private ImageView lockImg;

    /**
     * mContext is assigned before the socket starts because the handler uses it to resolve colors.
     * A nonzero AppEnter.stopTime is static, so a deadline set on an earlier visit is restored
     * into the timer view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initSocket();
        if (AppEnter.stopTime != 0) {
            timeLessView.setTimes(AppEnter.stopTime);
        }
    }

    /**
     * The progress bar colors are set on the class, not on a view, so resuming resets them to
     * white until the next status refresh applies the real power state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CustomProgressBar.setFirstColor(Color.WHITE);
        CustomProgressBar.setSecondColor(Color.WHITE);

    }

    /**
     * The badge is created lazily on the first call and attached to errorImg. Later calls only
     * change its text or visibility. For example, 3 errors show "3", and a later 0 hides the badge
     * without changing its text.
     */
    public void setBadge(int count) {
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        errorImg.measure(w, h);
        int height = errorImg.getMeasuredHeight();
        int width = errorImg.getMeasuredWidth();
        if (badge == null) {
            badge = new BadgeView(this, errorImg);
            badge.setBadgeMargin(0, 0);
            // top right corner
            badge.setBadgePosition(2);
            badge.setText(String.valueOf(count));
            badge.setTextSize(11);
            // On the first call the text is set even for zero and then hidden.
            if (count == 0) {
                badge.hide();
            } else {
                badge.show();
            }
        } else {
            if (count == 0) {
                badge.hide();
            } else {
                badge.setText(String.valueOf(count));
                badge.show();
            }
        }

    }


    /**
     * 初始化网络连接
     */
    private void initSocket() {
        // The SocketTool is built once; initSocket is called only from onCreate, so only one
        // socket thread is started.
        if (socketTool == null) {
            socketTool = new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> cookBookFileList, int flag, int now, int all) {
                    // Flag 6 is a status reply; the redraw is handed to the main-thread handler as
                    // message 0.
                    if (flag == 6) {
                        handler.sendEmptyMessage(0);
                    } else if (flag == 20) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 21) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 22) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 23) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 27) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 28) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == 29) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        // Flag 29 acknowledges the timing command. The deadline is computed in
                        // epoch seconds: for example, 1,700,000,000,000 ms and setTime 30 give
                        // 1,700,000,000 + 1,800 = 1,700,001,800.
                        Long currentTime = System.currentTimeMillis();
                        Long stopTime = currentTime / 1000 + setTime * 60;
                        AppEnter.stopTime = stopTime;
                        timeLessView.setTimes(AppEnter.stopTime);
                    } else if (flag == 30) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        showToast("执行干锅操作");
                    } else if (flag == 31) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        showToast("执行童锁");
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // Nonzero failure flags become message codes, but the handler only acts on 0,
                    // so they reach the default branch; flag 0 is dropped here.
                    if (flag != 0) {
                        handler.sendEmptyMessage(flag);
                    }

                }
            });
        }
        // The socket is opened on a separate thread because network I/O is not allowed on the
        // Android main thread. Looper.prepare gives this thread a message queue, and Looper.loop
        // keeps the thread alive until onDestroy quits it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                socketLooper = Looper.myLooper();
                // The first status request is sent right after connecting, so the polling loop
                // starts from its reply; the resend timer starts after that first send.
                socketTool.initClientSocket();
                socketTool.PMS_Send(ConfigDevice.bufStatus);
                HHDLog.w("首次连接请求状态");
                socketTool.startResendTimer();

                Looper.loop();
            }
        }).start();

    }

    /**
     * Runs 5 seconds with empty ticks. When it ends and the device still reports POWEROFF, the
     * stored deadline is cleared and the timer may be started again later.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if ("POWEROFF".equals(ConfigDevice.PMS_STATUS)){
                AppEnter.stopTime=0;
                isTimerRun=false;
        }
    }
    };

    /**
     * Created in a field initializer, so it binds to the main thread's looper, where the views can
     * be updated.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // Message 0 is a full redraw from the latest status held in ConfigDevice.
                    counts = 0;
                    currentTempTV.setText(ConfigDevice.PMS_TEMP);
                    setBadge(ConfigDevice.PMS_ERRORS.size());
                    // A missing or "0℃" set temperature means power mode, showing SYSTEM_W. Any
                    // other value, such as "120℃", switches to temperature mode with devicePattern
                    // 2.
                    if (ConfigDevice.SET_TEMP == null || "0℃".equals(ConfigDevice.SET_TEMP)) {
                        switchImg.setImageResource(R.drawable.icon_switch_up);
                        powerNameTV.setText("当前功率");
                        currentPowerTV.setText(ConfigDevice.SYSTEM_W);
                        devicePattern = 1;
                    } else {
                        switchImg.setImageResource(R.drawable.icon_switch_down);
                        powerNameTV.setText("设定温度");
                        currentPowerTV.setText(ConfigDevice.SET_TEMP);
                        devicePattern = 2;
                    }
                    // When powered off with a pending deadline, the 5 second countdown starts
                    // once; isTimerRun stops later refreshes from restarting it.
                    if ("POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                        CustomProgressBar.setFirstColor(Color.WHITE);
                        CustomProgressBar.setSecondColor(Color.WHITE);
                        onOffImg.setImageResource(R.drawable.icon_on);
                        if (!isTimerRun&&AppEnter.stopTime!=0) {
                            countDownTimer.start();
                            isTimerRun = true;
                        }
                    }
                    // Power on cancels any countdown so the stored deadline survives.
                    if ("POWERON".equals(ConfigDevice.PMS_STATUS)) {
                        CustomProgressBar.setFirstColor(ContextCompat.getColor(mContext,R.color.font_color_6));
                        CustomProgressBar.setSecondColor(ContextCompat.getColor(mContext,R.color.font_color_6));
                        countDownTimer.cancel();
                        isTimerRun=false;
                        onOffImg.setImageResource(R.drawable.icon_off);
                    }
                    // The timer view shows only if a deadline exists, lies in the future and the
                    // device is not off. For example, a stopTime 600 seconds ahead with POWERON
                    // shows it, and a past stopTime hides it. A status that is neither on nor off
                    // keeps it visible.
                    Long currentTime = System.currentTimeMillis()/1000;
                    if (AppEnter.stopTime!=0&&AppEnter.stopTime>currentTime&&!"POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                        timeLessView.setVisibility(View.VISIBLE);
                    }else{
                        timeLessView.setVisibility(View.GONE);

                    }
                    // Each status reply (flag 6 → what 0) schedules the next status request one
                    // second later, so this forms a continuous polling loop. The back-key path
                    // and onDestroy remove the callback.
                    handler1.postDelayed(runnable, 1000);

                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Also bound to the main looper; kept separate so removeCallbacks(runnable) cancels only the
     * pending status poll.
     */
    Handler handler1 = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            socketTool.PMS_Send(ConfigDevice.bufStatus);
        }
    };

    /**
     * Each control handler marks a request pending and sends its command only if the socket helper
     * exists. The acknowledgment flag then triggers a fresh status request.
     */
    @Event(R.id.on_off_img)
    private void onOff(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufOnOFF);
        }
    }

    @Event(R.id.cut_down_img)
    private void powerCutDown(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufDePower);
        }
    }


    @Event(R.id.add_img)
    private void powerAdd(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufInPower);
        }
    }

    @Event(R.id.switch_img)
    private void changePattern(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufChangePattern);
        }
    }

    /**
     * Offers levels 0 to 5; the chosen level comes back through currentSelect.
     */
    @Event(R.id.volume_img)
    private void volumeConfirm(View view) {
        List<Integer> list = new ArrayList<>();
        list.add(0);
        list.add(1);
        list.add(2);
        list.add(3);
        list.add(4);
        list.add(5);
        RightTopMoreDialog rightTopMoreDialog = new RightTopMoreDialog(this, list, this);
        rightTopMoreDialog.showIn(view);
    }


    /**
     * The chosen duration comes back through setTiming.
     */
    @Event(R.id.set_timing_img)
    private void timingConfirm(View view) {
        SetTimingDialog setTimingDialog = new SetTimingDialog(this, this);
        setTimingDialog.showIn(view);

    }

    @Event(R.id.error_img)
    private void errorInfo(View view) {
        // A null or empty error list shows a toast. Otherwise, picking an error opens a web page
        // whose URL is built by appending the error name to the type=3 query.
        if (ConfigDevice.PMS_ERRORS == null || ConfigDevice.PMS_ERRORS.size() == 0) {
            showToast("未发现错误信息");
        } else {
            final String[] arr = ConfigDevice.PMS_ERRORS.toArray(new String[ConfigDevice.PMS_ERRORS.size()]);
            ListDialog.show(this, arr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NavigationHelper.getInstance().startWebviewActivity(arr[which], UrlApi.WEB_VIEW + "?type=3&errorName=" + arr[which]);

                }
            });

        }
    }

    @Event(R.id.drying_tv)
    private void drying(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufDrying);
        }
    }


    @Event(R.id.lock_img)
    private void lock(View view) {
        isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufLock);
        }
    }

    /**
     * The socket is closed first, then queued redraws, the pending poll and the countdown are
     * dropped. Quitting socketLooper makes Looper.loop return so the socket thread ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socketTool != null) {
            socketTool.closeSocket();
        }
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacks(runnable);
        countDownTimer.cancel();
        if (socketLooper != null) {
            socketLooper.quit();
        }

    }

    /**
     * Only the low byte of the level is sent as the payload: 5 becomes 0x05, and 300 would become
     * 300 & 0xFF = 44.
     */
    @Override
    public void currentSelect(int content) {
        isRequest = true;
        byte[] bufValue = new byte[1];
        bufValue[0] = (byte) (content & 0xFF);
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufVolume, bufValue);
        }
    }

    /**
     * setTime is stored for the flag 29 acknowledgment. The payload is the low byte, so 90 minutes
     * is sent as 90 and 300 as 44.
     */
    @Override
    public void setTiming(int time) {
        isRequest = true;
        setTime = time;
        byte[] bufValue = new byte[1];
        bufValue[0] = (byte) (time & 0xFF);
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufTiming, bufValue);
        }
    }
    /**
     * The pending poll is removed before finish so no status request is queued while the screen
     * closes; onDestroy removes it again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            handler1.removeCallbacks(runnable);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
