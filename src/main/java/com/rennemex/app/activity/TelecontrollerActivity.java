/*
 * Runs a remote-control screen for a cooking device that talks to it through a SocketTool
 * connection. onCreate starts a background thread with its own Looper, which opens the client
 * socket, asks for status and starts the resend timer. Replies come back through the OnReceiver
 * callback: a status reply posts message 0 to the main-thread handler, which copies the shared
 * static fields of ConfigDevice into the views and schedules the next status request through
 * handler1. A command acknowledgement asks for status at once. Each button sends one fixed command
 * buffer, and onDestroy tears down the socket, pending callbacks, countdown and looper.
 */
package com.rennemex.app.activity;

import android.content.Context;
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
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CustomProgressBar;
import com.rennemex.app.view.TimeLessView;
import com.rennemex.app.view.dialog.ListDialog;
import com.rennemex.app.view.dialog.RightTopMoreDialog;
import com.rennemex.app.view.dialog.SetTimingDialog;
import com.readystatesoftware.viewbadger.BadgeView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 遥控界面
 */
@ContentView(R.layout.activity_telecontroller)
public class TelecontrollerActivity extends BusinessBaseActivity implements RightTopMoreDialog.RightTopMoreInterface, SetTimingDialog.TimingInterface{
    private Context mContext;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private SocketTool socketTool;
    private volatile Looper socketLooper;

    @ViewInject(R.id.current_temp_tv)
    private TextView currentTempTV;
    @ViewInject(R.id.current_power_tv)
    private TextView currentPowerTV;
    @ViewInject(R.id.power_name_tv)
    private TextView powerNameTV;
    @ViewInject(R.id.ic_tv_cookbook_name)
    private TextView ic_tv_cookbook_name;
    @ViewInject(R.id.ic_tv_cooking)
    private TextView ic_tv_cooking;
    @ViewInject(R.id.ic_btn_stop)
    private ImageView ic_btn_stop;
    @ViewInject(R.id.ic_btn_child_lock)
    private ImageView ic_btn_child_lock;
    @ViewInject(R.id.ic_btn_timing)
    private ImageView ic_btn_timing;
    @ViewInject(R.id.ic_btn_copy)
    private ImageView ic_btn_copy;
    @ViewInject(R.id.ic_btn_volume)
    private ImageView ic_btn_volume;
    @ViewInject(R.id.ic_btn_stir_fry)
    private ImageView ic_btn_stir_fry;
    @ViewInject(R.id.ic_btn_stew_soup)
    private ImageView ic_btn_stew_soup;
    @ViewInject(R.id.ic_btn_boil_water)
    private ImageView ic_btn_boil_water;
    @ViewInject(R.id.ic_btn_hot_pot)
    private ImageView ic_btn_hot_pot;
    @ViewInject(R.id.btn_decrease)
    private ImageView btn_decrease;
    @ViewInject(R.id.btn_increase)
    private ImageView btn_increase;
    @ViewInject(R.id.btn_confirm)
    private ImageView btn_confirm;
    @ViewInject(R.id.time)
    private TimeLessView timeLessView;
    /**
     * Cleared to 0 on every status refresh; nothing else in this class reads it.
     */
    private int counts;
    private BadgeView badge;
    /**
     * Set to true when any command is sent, and back to false when an acknowledgement arrives.
     */
    private boolean isRequest=false;
    /**
     * Guards countDownTimer so the one-second status loop starts it only once while the device
     * stays powered off.
     */
    private boolean isTimerRun=false;
    //设置时间
    private int setTime;


    @ViewInject(R.id.stateNumber1)
    private TextView stateNumber1;
    @ViewInject(R.id.stateNumber2)
    private TextView stateNumber2;
    @ViewInject(R.id.stateNumber3)
    private TextView stateNumber3;
    @ViewInject(R.id.stateNumber4)
    private TextView stateNumber4;
    @ViewInject(R.id.stateColon)
    private TextView stateColon;

    /**
     * 1=功率模式，2=温度模式
     */
    private int devicePattern = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext=this;
        HHDLog.w("遥控页面");
        initSocket();

        // AppEnter.stopTime is shared across screens and is compared with epoch seconds in the
        // handler. A non-zero value means a running timer should show at once, before the first
        // status reply arrives.
        if(AppEnter.stopTime!=0){
            timeLessView.setTimes(AppEnter.stopTime);
        }

    }

    /**
     * 定义徽章的位置
     * @param i
     */
    public void setBadge(int i){
        // The specs are UNSPECIFIED so that measure gives the stop button's natural size even
        // before layout has run. This lets the badge margin be set to half its width, for example
        // 20 for a 40-pixel-wide icon.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        ic_btn_stop.measure(w, h);
        ic_btn_stop.getMeasuredHeight();
        int width = ic_btn_stop.getMeasuredWidth();
        // The badge is created once and reused. On creation the text is always set. On later calls
        // it is updated only when the count is non-zero, and a count of 0 hides it.
        if(badge==null){
            badge = new BadgeView(this, ic_btn_stop);
            badge.setBadgeMargin(width/2,0);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);//位置是右上角
            badge.setText(String.valueOf(i));// 显示的内容
            badge.setTextSize(11);
            //设置显示或隐藏
            if (i == 0) {
                badge.hide();
            } else {
                badge.show();
            }
        }else{
            if (i == 0) {
                badge.hide();
            } else {
                badge.setText(String.valueOf(i));
                badge.show();
            }
        }

    }
    /**
     * socket接收返回值
     */
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Only what 0, the status refresh, does anything. Flags forwarded by onFailure
                // land in default and change nothing.
                case 0:
                    counts=0;
                    currentTempTV.setText(ConfigDevice.PMS_TEMP);
                    setBadge(ConfigDevice.PMS_ERRORS.size());
                    // A set temperature that is present and not "0℃" means temperature mode, and
                    // devicePattern becomes 2. Otherwise the screen shows power and the four state
                    // digits, and devicePattern becomes 1.
                    if(ConfigDevice.SET_TEMP!=null&&!("0℃".equals(ConfigDevice.SET_TEMP))){
                        powerNameTV.setText("设定温度");
                        currentPowerTV.setText(ConfigDevice.SET_TEMP);
                        devicePattern = 2;
                    }else {
                        powerNameTV.setText("当前功率");
                        currentPowerTV.setText(ConfigDevice.SYSTEM_W);
                        if (ConfigDevice.stateNumber1 != null) {
                            // A null digit makes its view INVISIBLE rather than GONE, so the
                            // remaining digits keep their places in the layout.
                            stateNumber1.setVisibility(View.VISIBLE);
                            stateNumber1.setText(ConfigDevice.stateNumber1);
                        } else {
                            stateNumber1.setVisibility(View.INVISIBLE);
                        }
                        if (ConfigDevice.stateNumber2 != null) {
                            stateNumber2.setVisibility(View.VISIBLE);
                            stateNumber2.setText(ConfigDevice.stateNumber2);
                        } else {
                            stateNumber2.setVisibility(View.INVISIBLE);
                        }
                        if (ConfigDevice.stateNumber3 != null) {
                            stateNumber3.setVisibility(View.VISIBLE);
                            stateNumber3.setText(ConfigDevice.stateNumber3);
                        } else {
                            stateNumber3.setVisibility(View.INVISIBLE);
                        }
                        if (ConfigDevice.stateNumber4 != null) {
                            stateNumber4.setVisibility(View.VISIBLE);
                            stateNumber4.setText(ConfigDevice.stateNumber4);
                        } else {
                            stateNumber4.setVisibility(View.INVISIBLE);
                        }
                        if(ConfigDevice.stateColon!=null){
                            stateColon.setVisibility(View.VISIBLE);
                            stateColon.setText(":");
                        }else{
                            stateColon.setVisibility(View.INVISIBLE);
                        }
                        devicePattern = 1;
                    }

                    // Any status other than POWEROFF or POWERON leaves the colors, button icon and
                    // countdown exactly as they were.
                    if ("POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                        CustomProgressBar.setFirstColor(0xFFFFFFFF);
                        CustomProgressBar.setSecondColor(0xFFFFFFFF);
                        btn_confirm.setImageResource(R.drawable.icon_on);
                        // When the device is off and a stop time exists, the 5-second countdown
                        // starts once. If it is still off when the countdown ends, the stop time
                        // is cleared. isTimerRun stops each one-second reply from restarting the
                        // countdown.
                        if(!isTimerRun&&AppEnter.stopTime!=0){
                            countDownTimer.start();
                            isTimerRun=true;
                        }
                    } else if ("POWERON".equals(ConfigDevice.PMS_STATUS)) {
                        CustomProgressBar.setFirstColor(ContextCompat.getColor(mContext,R.color.font_color_6));
                        CustomProgressBar.setSecondColor(ContextCompat.getColor(mContext,R.color.font_color_6));
                        // Powering back on cancels a pending clear, so the stop time survives a
                        // brief off state.
                        countDownTimer.cancel();
                        isTimerRun=false;
                        btn_confirm.setImageResource(R.drawable.icon_off);
                    }
                    // 当前时间(秒)
                    Long currentTime=System.currentTimeMillis()/1000;
                    // The timer view shows only while the stop time lies in the future and the
                    // device is not off. For example, with stopTime = now + 120 and status
                    // POWERON, it stays visible for about two minutes of refreshes.
                    if(AppEnter.stopTime!=0&&AppEnter.stopTime>currentTime&&!"POWEROFF".equals(ConfigDevice.PMS_STATUS)){
                        timeLessView.setVisibility(View.VISIBLE);
                    }else{
                        timeLessView.setVisibility(View.GONE);
                    }

                    // Each status reply schedules the next status request one second later, so the
                    // screen refreshes in a loop driven by replies. If a reply never arrives, this
                    // loop stops. The back key and onDestroy remove the pending request.
                    handler1.postDelayed(runnable,1000);
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run afterwards, but the default
            // Handler.handleMessage does nothing.
            return false;
        }
    });

    /**
     * Runs 5000 ms with 1000 ms ticks. Only onFinish has work to do.
     */
    CountDownTimer countDownTimer=new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // The status is checked again at finish because a refresh during the five seconds may
            // have changed it.
            if("POWEROFF".equals(ConfigDevice.PMS_STATUS)){
                AppEnter.stopTime=0;
                isTimerRun=false;
            }
        }
    };
    /**
     * This second Handler also belongs to the main thread. It only carries the delayed status
     * request, so onKeyDown and onDestroy can remove that one callback without touching handler's
     * messages.
     */
    Handler handler1=new Handler();
    Runnable runnable=new Runnable() {
        @Override
        public void run() {
            socketTool.PMS_Send(ConfigDevice.bufStatus);
        }
    };
    /**
     * 初始化socket连接客户端
     */
    private void initSocket(){
        // The receiver is created only once. The connection thread below, however, starts on every
        // call.
        if(socketTool==null){
            socketTool=new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> cookBookFileList, int flag, int now, int all) {
                    // Flag 6 is a status reply and goes to the handler as message 0. The listed
                    // command acknowledgements each clear isRequest and request status right away,
                    // so the screen shows a command's effect without waiting for the one-second
                    // loop. Any other flag is ignored.
                    if(flag==6){
                        handler.sendEmptyMessage(0);
                    }else if(flag==21){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }else if(flag==22){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }else if(flag==23){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }else if(flag==27){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }else if(flag==28){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }else if(flag==29){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        // Only the cooking-mode acknowledgements, 29, 30, MSG_F111, MSG_F113 and
                        // MSG_F106, also change the cooking label.
                        ic_tv_cooking.setText("正在爆炒");
                    }else if(flag==30){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        ic_tv_cooking.setText("正在煲汤");
                    }else if(flag==ConfigDevice.MSG_F111){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        ic_tv_cooking.setText("正在烧水");
                    }else if(flag==ConfigDevice.MSG_F113){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        ic_tv_cooking.setText("正在火锅");
                    }else if(flag==ConfigDevice.MSG_F106){
                        isRequest=false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                        ic_tv_cooking.setText("正在复制");
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // A zero failure flag is not forwarded, since what 0 would run a full status
                    // refresh. Any other flag reaches handleMessage and hits default.
                    if(flag!=0){
                        handler.sendEmptyMessage(flag);
                    }
                }
            });
        }

        //开启线程，给到服务端数据，进入页面请求状态
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This thread gets its own Looper. Looper.loop() blocks and keeps the thread alive
                // after the first connection and status request, until onDestroy quits it.
                Looper.prepare();
                // myLooper is valid only after prepare. The field is volatile because this thread
                // writes it and onDestroy on the main thread reads it.
                socketLooper = Looper.myLooper();
                socketTool.initClientSocket();
                //请求刷新状态界面
                socketTool.PMS_Send(ConfigDevice.bufStatus);
                System.out.println("首次连接请求状态");
                //开启发送超时计时器
                socketTool.startResendTimer();
                Looper.loop();
            }
        }).start();
    }

    /**
     *开机、关机
     */
    @Event(value = {R.id.btn_confirm})
    private void onOff(View v) {
        // Every command handler follows the same pattern: mark a request pending, then send only
        // if socketTool exists. Results come back through the acknowledgement flags in initSocket.
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufOnOFF);
        }
    }

    /**
     * 减小功率
     */
    @Event(value = {R.id.btn_decrease})
    private void powerCutDown(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufDePower);
        }
    }

    /**
     * 增加功率
     */
    @Event(value = {R.id.btn_increase})
    private void powerAdd(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufInPower);
        }
    }

    /**
     * 功率/定时模式切换
     */
    @Event(value = {R.id.ic_btn_copy})
    private void changePattern(View v) {
        isRequest = true;
        if(socketTool!=null){
            // The acknowledgement for F106 is MSG_F106, which sets the cooking label to "正在复制".
            socketTool.PMS_Send(ConfigDevice.F106);
        }
    }

    /**
     * 火锅
     * @param v
     */
    @Event(value = {R.id.ic_btn_hot_pot})
    private void ic_btn_hot_pot(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F10D);
        }
    }

    /**
     * 烧水
     */
    @Event(value = {R.id.ic_btn_boil_water})
    private void ic_btn_boil_water(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F10B);
        }
    }

    /**
     * 爆炒
     */
    @Event(value = {R.id.ic_btn_stir_fry})
    private void ic_btn_stir_fry(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F109);
        }
    }

    /**
     * 煲汤
     */
    @Event(value = {R.id.ic_btn_stew_soup})
    private void ic_btn_stew_soup(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F10A);
        }
    }

    /**
     * 音量确定键
     */
    @Event(value = {R.id.ic_btn_volume})
    private void volumeConfirm(View view){
        isRequest=true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F104);
        }
    }

    /**
     * 定时确定键
     */
    @Event(value = {R.id.ic_btn_timing})
    private void timingConfirm(View view){
        isRequest=true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F105);
        }
    }

    @Event(value = {R.id.ic_btn_stop})
    private void errorInfo(View v) {
        // A null list and an empty list are handled the same way, with a toast and no dialog.
        if(ConfigDevice.PMS_ERRORS==null||ConfigDevice.PMS_ERRORS.size()==0){
            showToast("未发现错误信息");
            return;
        }
        // The list is copied into an array of exactly its size, because ListDialog takes a String
        // array.
        String[] arr=ConfigDevice.PMS_ERRORS.toArray(new String[ConfigDevice.PMS_ERRORS.size()]);
        ListDialog.show(this,arr,null);
    }

    @Event(value = {R.id.btn_right})
    private void drying(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufDrying);
        }
    }

    /**
     * 童锁
     * @param v
     */
    @Event(value = {R.id.ic_btn_child_lock})
    private void lock(View v) {
        isRequest = true;
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.F107);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The progress bar goes back to white on every resume. The next status reply recolors it
        // if the device reports POWERON.
        ic_tv_cookbook_name.setText(ConfigDevice.cookbook_name);
        CustomProgressBar.setFirstColor(0xFFFFFFFF);
        CustomProgressBar.setSecondColor(0xFFFFFFFF);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The socket is closed first. Then queued refresh messages and the pending status request
        // are dropped so none run against the destroyed views.
        if(socketTool!=null){
            socketTool.closeSocket();
        }
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacks(runnable);
        countDownTimer.cancel();
        // Quitting the looper makes Looper.loop() return on the socket thread, which lets that
        // thread end. It is null only if the thread has not yet reached myLooper.
        if (socketLooper != null) {
            socketLooper.quit();
        }
    }

    /**
     * 设置音量
     * @param content
     */
    @Override
    public void currentSelect(int content) {
        isRequest=true;
        byte[] bufValue=new byte[1];
        // Only the low 8 bits of the value are sent as one byte. For example, 5 is sent as 0x05,
        // while 300 becomes 44.
        bufValue[0] = (byte)(content&0xFF);
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufVolume,bufValue);
        }
    }
    /**
     * 设置定时
     * @param time
     */
    @Override
    public void setTiming(int time) {
        isRequest=true;
        // The requested time is also kept in setTime, and it is truncated to one byte in the same
        // way as the volume value.
        this.setTime=time;
        byte[] bufValue=new byte[1];
        bufValue[0] = (byte)(time&0xFF);
        if(socketTool!=null){
            socketTool.PMS_Send(ConfigDevice.bufTiming,bufValue);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the ACTION_DOWN of the back key is consumed. It cancels the pending status
                // request before finish, so no request fires in the gap before onDestroy runs.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    handler1.removeCallbacks(runnable);
                    HHDLog.w("按钮时移除请求状态");
                    finish();
                    ret = true;
                } else {
                    ret = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }
}
