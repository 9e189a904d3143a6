/*
 * Runs a remote-control screen for a device reached through SocketTool. onCreate starts a
 * background looper thread that connects, requests status and starts SocketTool's resend timer. A
 * success callback with flag 6 posts message 0 to the main-thread handler, which copies the static
 * ConfigDevice fields into the views and schedules the next status request one second later.
 * Button handlers and the two dialog callbacks send command buffers over the same socket and set
 * isRequest; the matching reply flags clear it and request status at once. onDestroy stops the
 * polling, the timer, the socket and the looper thread.
 */
package com.rennemex.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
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
import com.rennemex.app.helper.GlideImageLoader;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CustomProgressBar;
import com.rennemex.app.view.dialog.ListDialog;
import com.rennemex.app.view.dialog.RightTopMoreDialog;
import com.rennemex.app.view.dialog.SetTimingDialog;
import com.readystatesoftware.viewbadger.BadgeView;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * des:遥控页面
 */
@ContentView(R.layout.activity_control)
public class ControlActivity extends BusinessBaseActivity implements RightTopMoreDialog.RightTopMoreInterface, SetTimingDialog.TimingInterface {
    /**
     * Assigned in onCreate before initSocket runs, so it is already set by the time the handler
     * resolves ring colours through ContextCompat.getColor.
     */
    private Context mContext;
    @ViewInject(R.id.banner)
    private Banner banner;//广告轮播控件
    @ViewInject(R.id.toolbar)
    private ConstraintLayout toolbar;
    @ViewInject(R.id.c1)
    private ConstraintLayout panelOne;
    @ViewInject(R.id.c2)
    private ConstraintLayout panelTwo;
    @ViewInject(R.id.c3)
    private ConstraintLayout panelThree;
    @ViewInject(R.id.ic_tv_cookbook_name)
    private TextView ic_tv_cookbook_name;
    /**
     * Detail container that doVisible(true) shows in place of the three main panels.
     */
    @ViewInject(R.id.遥控)
    private ConstraintLayout 遥控;
    @ViewInject(R.id.tv_21)
    private TextView tv_21;//爆炒
    @ViewInject(R.id.tv_22)
    private TextView tv_22;//煎烤
    @ViewInject(R.id.tv_23)
    private TextView tv_23;//油炸
    @ViewInject(R.id.tv_24)
    private TextView tv_24;//火锅
    @ViewInject(R.id.tv_25)
    private TextView tv_25;//煲汤
    @ViewInject(R.id.tv_26)
    private TextView tv_26;//煲粥
    @ViewInject(R.id.tv_wd)
    private TextView tv_wd;//温度
    @ViewInject(R.id.tv_gl)
    private TextView tv_gl;//功率
    @ViewInject(R.id.tv_gn)
    private TextView tv_gn;//功能
    /**
     * True while the detail container is shown; doBack and onKeyDown read it to choose between
     * closing the detail and finishing the activity.
     */
    private boolean 遥控详细界面 = false;


    /**
     * Reset to 0 on every status refresh in the handler.
     */
    private int counts;
    /**
     * Set to true just before any command is sent and set back to false when a command reply flag
     * arrives in the socket callback.
     */
    private boolean isRequest;
    /**
     * Holds the last value passed to setTiming.
     */
    private int setTime;
    private BadgeView badge;
    private ImageView ic_btn_stop;

    /*---------------socket相关---------------*/
    private SocketTool socketTool;
    /**
     * Written on the socket thread and read in onDestroy on the main thread, hence volatile;
     * quitting it ends that thread's Looper.loop.
     */
    private volatile Looper socketLooper;


    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * device working pattern: mode 1
     */
    private int devicePattern = 1;

    // 倒计时是否在运行
    private boolean isTimerRun;

    /**
     * Runs 5000 ms with 1000 ms ticks; onTick is empty, so only onFinish matters. The handler
     * starts it on POWEROFF and cancels it on POWERON.
     */
    CountDownTimer countDownTimer = new CountDownTimer(5000L, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Status is checked again when the timer ends, because it may have changed during the
            // five seconds. If it is anything other than POWEROFF, isTimerRun stays true, and
            // later POWEROFF messages will not restart the timer until a POWERON message clears
            // the flag.
            if ("POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                AppEnter.stopTime = 0L;
                isTimerRun = false;
            }
        }
    };

    //定义请求的runnable
    Handler handler1 = new Handler();
    /**
     * handler1 is created on the thread that constructs the activity, so this status send runs
     * there rather than on the socket thread. Each refresh posts it again, which turns it into a
     * one-second polling loop.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            socketTool.PMS_Send(ConfigDevice.bufStatus);
        }
    };
    /**
     * 成功/失败回调
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Only what == 0 is handled. onFailure forwards nonzero flags as the message code, and
            // those fall through the switch with nothing done.
            switch (message.what) {
                case 0:
                    // Every view update below reads static ConfigDevice fields that the socket
                    // side fills in before it reports flag 6.
                    ic_tv_cookbook_name.setText(ConfigDevice.cookbook_name);
                    counts = 0;

                    // Requires PMS_ERRORS to be non-null at this point, because size() is called
                    // without a check.
                    setBadge(ConfigDevice.PMS_ERRORS.size());
                    if (ConfigDevice.PMS_TEMP != null) {
                        tv_wd.setText(ConfigDevice.PMS_TEMP);
                    }
                    // A set temperature other than "0℃" selects pattern 2 and leaves the power
                    // text as it is. For example, "180℃" gives 2, while null or "0℃" gives pattern
                    // 1 and shows SYSTEM_W.
                    if (ConfigDevice.SET_TEMP != null && !"0℃".equals(ConfigDevice.SET_TEMP)) {
                        devicePattern = 2;
                    } else {
                        tv_gl.setText(ConfigDevice.SYSTEM_W);
                        if (ConfigDevice.stateNumber1 != null) {

                        }

                        if (ConfigDevice.stateNumber2 != null) {

                        }
                        if (ConfigDevice.stateNumber3 != null) {

                        }

                        if (ConfigDevice.stateNumber4 != null) {

                        }


                        if (ConfigDevice.stateColon != null) {

                        }


                        devicePattern = 1;
                    }

                    // POWEROFF turns the ring white and starts the timer only once. It starts only
                    // if it is not already running and AppEnter.stopTime is nonzero, so repeated
                    // POWEROFF messages arriving every second do not restart it.
                    if ("POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                        //收到关机后恢复圆环的颜色
                        CustomProgressBar.setFirstColor(Color.WHITE);
                        CustomProgressBar.setSecondColor(Color.WHITE);
                        //收到关机后判断倒计时是否在运行，没有就开始倒计时
                        if (!isTimerRun && AppEnter.stopTime != 0L) {
                            countDownTimer.start();
                            isTimerRun = true;
                        }
                    } else if ("POWERON".equals(ConfigDevice.PMS_STATUS)) {
                        //加热的时候改变圆环的颜色
                        CustomProgressBar.setFirstColor(ContextCompat.getColor(mContext, R.color.font_color_6));
                        // The CustomProgressBar colour setters are static, so this colour applies
                        // to the ring class as a whole, not to one view instance.
                        CustomProgressBar.setSecondColor(ContextCompat.getColor(mContext, R.color.font_color_6));
                        //开机时中断定时器
                        countDownTimer.cancel();
                        isTimerRun = false;

                    }


                    // Shows the raw status string, whatever its value, including values other than
                    // POWERON and POWEROFF.
                    tv_gn.setText(ConfigDevice.PMS_STATUS);


                    // Integer division gives whole seconds since the epoch, the unit this
                    // comparison assumes for AppEnter.stopTime.
                    Long currentTime = System.currentTimeMillis() / 1000;
                    if (AppEnter.stopTime != 0L && AppEnter.stopTime > currentTime
                            && "POWEROFF".equals(ConfigDevice.PMS_STATUS)) {
                    }


                    //一秒后再次请求状态
                    handler1.postDelayed(runnable, 1000);


                    // Polling only continues because each handled message 0 posts runnable again.
                    // If no flag 6 reply arrives, no further status request is scheduled from
                    // here.
                    break;
            }
            // Returning false lets the Handler also call its own handleMessage, which has no
            // override here.
            return false;
        }
    });

//---------------以下是该类的方法定义-------------------------------------------------------------------------------

    /**
     * 功能暂未开放，提示敬请期待
     *
     * @param view
     */
    @Event(value = {R.id.ic_tv_gdcp})
    private void ic_tv_gdcp(View view) {
        showToast("敬请期待。");
    }


    /**
     * 发送开关机指令
     *
     * @param view
     */
    @Event(R.id.btn_active)
    private void onOff(View view) {
        // Every command handler follows the same pattern: mark a request as pending, then send a
        // fixed ConfigDevice buffer. The send is skipped while socketTool is still null.
        this.isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufOnOFF);
        }
    }


    /**
     * 设置时间
     *
     * @param view
     */
    @Event(R.id.reset_timing)
    private void timingConfirm(View view) {
        this.isRequest = true;
        if (socketTool != null) {
            // Sends the fixed F105 buffer with no value attached; a chosen time is sent only
            // through setTiming with bufTiming.
            socketTool.PMS_Send(ConfigDevice.F105);
        }
    }

    /**
     * 设置音量
     *
     * @param view
     */
    @Event(R.id.volume_confirm)
    private void volumeConfirm(View view) {
        this.isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.F104);
        }
    }

    /**
     * 发送F103指令
     *
     * @param view
     */
    @Event(R.id.btn_cancel_timing)
    private void sendF103Command(View view) {
        this.isRequest = true;

        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.F103);
        }
    }


    /**
     * 锁定
     *
     * @param view
     */
    @Event(R.id.btn_lock)
    private void lock(View view) {
        this.isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.F107);
        }
    }

    /**
     * 发送F106指令
     *
     * @param view
     */
    @Event(R.id.btn_unlock)
    private void sendF106Command(View view) {
        this.isRequest = true;
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.F106);
        }
    }


    @Event(R.id.btn_back)
    private void left_btn(View view) {
        doBack();
    }

    /**
     * Two-level back: the first back closes the detail container, and the next one finishes the
     * activity.
     */
    private void doBack() {

        HHDLog.w("返回，是否在遥控详细界面=" + 遥控详细界面);


        if (遥控详细界面) {
            遥控详细界面 = false;

            doVisible(遥控详细界面);

        } else {
            finish();
        }


    }

    /**
     * Only logs. Leaving the screen goes through doBack, reached from onKeyDown or the btn_back
     * click.
     */
    @Override
    public void onBackPressed() {
        HHDLog.w("拦截返回按钮！！！");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;//事件的处理结果是否被消耗的标志
        // Consumes only back-key down events by returning true; every other key gets the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {//返回键的处理
            handled = true;

            // Status polling is removed only on the back press that closes the activity.
            if (!遥控详细界面) {
                // removeCallbacks drops only a post that is still pending. A status reply that
                // arrives afterwards makes the handler post runnable again, until onDestroy clears
                // both handlers.
                handler1.removeCallbacks(runnable);
                HHDLog.w("按钮时移除请求状态");
            }


            doBack();
        } else {//其它键的处理
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    /**
     * INVISIBLE rather than GONE keeps each hidden view's layout space, so the layout does not
     * reflow when switching views.
     */
    private void doVisible(boolean 显示详情) {
        if (显示详情) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.theme_transparent_));
            遥控.setVisibility(View.VISIBLE);
            panelOne.setVisibility(View.INVISIBLE);
            panelTwo.setVisibility(View.INVISIBLE);
            panelThree.setVisibility(View.INVISIBLE);
        } else {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_topbar));
            遥控.setVisibility(View.INVISIBLE);
            panelOne.setVisibility(View.VISIBLE);
            panelTwo.setVisibility(View.VISIBLE);
            panelThree.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the flag before calling doVisible, so doBack sees the detail as open.
     */
    private void 统一改状态进入详情() {
        遥控详细界面 = true;
        doVisible(遥控详细界面);
    }

    @Event(R.id.tv_21)
    private void iv_21(View view) {

        // The detail opens only when the device already reports the mode tied to this button;
        // otherwise a toast explains how to switch modes. iv_22 to iv_26 repeat this check, each
        // with its own ConfigDevice constant. Calling equals on PMS_STATUS requires it to be
        // non-null.
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.爆炒9)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }
        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }

    @Event(R.id.tv_22)
    private void iv_22(View view) {
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.煎烤10)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }

        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }

    @Event(R.id.tv_23)
    private void iv_23(View view) {
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.油炸11)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }
        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }

    @Event(R.id.tv_24)
    private void iv_24(View view) {
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.火锅12)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }
        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }

    @Event(R.id.tv_25)
    private void iv_25(View view) {
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.煲汤13)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }
        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }

    @Event(R.id.tv_26)
    private void iv_26(View view) {
        if (ConfigDevice.PMS_STATUS.equals(ConfigDevice.煲粥14)) {
            统一改状态进入详情();
        } else {
            showLongToast("按“个性炒”进行切换模式。");
        }
        HHDLog.w("选择下列时状态=" + ConfigDevice.PMS_STATUS_CODE);
    }


    /**
     * 显示错误信息
     *
     * @param view
     */
    private void errorInfo(View view) {
        // A null list and an empty list both lead to the "no errors found" toast instead of a
        // dialog.
        if (ConfigDevice.PMS_ERRORS != null && ConfigDevice.PMS_ERRORS.size() != 0) {
            // Copies the list into an array of exactly its size for ListDialog.
            String[] arr = ConfigDevice.PMS_ERRORS.toArray(new String[ConfigDevice.PMS_ERRORS.size()]);
            ListDialog.show(this, arr, null);
        } else {
            showLongToast("未发现错误信息");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        HHDLog.w("遥控页面");

        // Runs before initBanner, so the connection thread is already started while the banner is
        // being set up.
        initSocket();

        if (AppEnter.stopTime != 0L) {
        }
        //轮播图
        initBanner();
    }

    @Override
    public void initView() {
        super.initView();

    }

    /**
     * 初始化广告轮播控件
     */
    private void initBanner() {
        HHDLog.w("进入轮播");
        // Titles and images are matched by index: three of each, in the same order.
        List<String> uris = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        uris.add("http://img.zcool.cn/community/0166c756e1427432f875520f7cc838.jpg");
        uris.add("http://img.zcool.cn/community/01c8dc56e1428e6ac72531cbaa5f2c.jpg");
        uris.add("http://img.zcool.cn/community/01fda356640b706ac725b2c8b99b08.jpg");

        titles.add("示例品牌测试 1");
        titles.add("示例品牌测试 2");
        titles.add("示例品牌测试 3");

        //设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE_INSIDE);
        //设置指示符的位置
        banner.setIndicatorGravity(BannerConfig.RIGHT);
        //设置动画
        banner.setBannerAnimation(Transformer.Default);
        banner.setBannerTitles(titles);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(1500);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position is the index of the tapped slide.
                showToast("敬请期待 " + position);
            }
        });
        //设置图片加载器和图片集合后启动
        banner.setImageLoader(new GlideImageLoader());
        // The image loader and the image list must both be set before start() builds the pages.
        banner.setImages(uris);
        banner.start();
    }

    /**
     * 设置角标（目前只计算测量规格，不显示角标）
     *
     * @param count 角标数
     */
    public void setBadge(int count) {
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    private void initSocket() {

        // The SocketTool is built only once per activity instance, but each call to this method
        // still starts a new connection thread.
        if (socketTool == null) {
            socketTool = new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> cookBookFileList, int flag, int now, int all) {
                    if (flag == 6) {
                        // Sends the refresh to the handler, which was created on the main thread,
                        // so all view updates run on that thread's looper.
                        handler.sendEmptyMessage(0);
                    } else if (flag == 21) {
                        // Each command reply flag listed in this chain clears isRequest and asks
                        // for status at once, so the screen shows the command's effect without
                        // waiting for the next poll. Flags not listed are ignored.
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
                    } else if (flag == 30) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == ConfigDevice.MSG_F111) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);

                        HHDLog.w("回复指令：");

                    } else if (flag == ConfigDevice.MSG_F113) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    } else if (flag == ConfigDevice.MSG_F106) {
                        isRequest = false;
                        socketTool.PMS_Send(ConfigDevice.bufStatus);
                        HHDLog.w("回复指令：");
                    }


                }

                @Override
                public void onFailure(int flag) {
                    // Flag 0 is dropped. Other flags reach the handler but match no case there.
                    if (flag != 0) {
                        handler.sendEmptyMessage(flag);
                    }
                }
            });
        }
        // Connection work runs off the main thread. Looper.prepare gives any Handler created
        // during these calls a looper, and Looper.loop keeps this thread alive until onDestroy.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                // Saved so onDestroy can quit this looper and let the thread end.
                socketLooper = Looper.myLooper();
                socketTool.initClientSocket();
                socketTool.PMS_Send(ConfigDevice.bufStatus);

                System.out.println("首次连接请求状态");

                // The resend timer starts only after the connection is made and the first status
                // request is sent.
                socketTool.startResendTimer();
                Looper.loop();
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复圆环的颜色
        CustomProgressBar.setFirstColor(Color.WHITE);
        CustomProgressBar.setSecondColor(Color.WHITE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so no refresh runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        handler1.removeCallbacks(runnable);
        countDownTimer.cancel();
        // The socket closes before the looper quits; without that quit, the Looper.loop call would
        // keep the thread alive.
        if (socketTool != null) socketTool.closeSocket();
        if (socketLooper != null) {
            socketLooper.quit();
        }
    }


    @Override
    public void currentSelect(int content) {
        this.isRequest = true;
        // Masking keeps only the low 8 bits, so 300 is sent as 44. Values from 128 to 255 keep
        // their bit pattern but become negative Java bytes.
        byte[] bufValue = {(byte) (content & 0xff)};
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufVolume, bufValue);
        }
    }

    @Override
    public void setTiming(int time) {
        this.isRequest = true;
        // The time is stored before the send, so setTime is updated even when socketTool is null.
        // The byte follows the same 8-bit rule, so 90 goes out as 0x5A.
        this.setTime = time;
        byte[] bufValue = {(byte) (time & 0xff)};
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.bufTiming, bufValue);
        }
    }


}
