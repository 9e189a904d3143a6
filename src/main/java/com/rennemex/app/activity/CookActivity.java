/*
 * Walks the user through a recipe's steps one at a time, then hands the finished recipe to the
 * cooking device. Each tap on the finish-step view records the seconds elapsed since the screen
 * opened into the current step and advances `dqIndex`. `initStep` redraws three rows: previous,
 * current and next step. Once every step is done, the next button is wired up and runs a chain:
 * login check, then uid, then saved device name, then online status, then sending an "F1" frame.
 * After that, `getReturnFrame` polls for a matching return frame for up to 10 seconds; on a match
 * it stores step and total times in the menu and opens the finish screen.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FrameData;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.utils.data.EncoderJIot;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 含义：创建新菜谱，开始制作
 */
@ContentView(R.layout.activity_cook)
public class CookActivity extends BusinessBaseActivity {
    private Activity activity;
    @ViewInject(R.id.tv_order_1)
    private TextView tv_order_1;
    @ViewInject(R.id.tv_step)
    private TextView tv_step;
    @ViewInject(R.id.tv_finish_2)
    private TextView tv_finish_2;
    @ViewInject(R.id.tv_foods_1)
    private TextView tv_foods_1;
    @ViewInject(R.id.tv_order_2)
    private TextView tv_order_2;
    @ViewInject(R.id.bt_next)
    private Button bt_next;
    @ViewInject(R.id.tv_foods_2)
    private TextView tv_foods_2;
    @ViewInject(R.id.tv_order_3)
    private TextView tv_order_3;
    @ViewInject(R.id.tv_foods_3)
    private TextView tv_foods_3;
    private Menu menu;
    private MyLogger hhdLog = MyLogger.HHDLog();
    private List<Food> foodList = new ArrayList<Food>();
    private List<Step> stepList = new ArrayList<Step>();
    /**
     * Ranges from 0 to stepList.size(). A value equal to the size means every step has been timed
     * and the completion view is shown.
     */
    private int dqIndex = 0;//当前制作步骤的下标

    /**
     * Set once in initData and never reset, so every step time and the total time are measured
     * from the moment the screen opened.
     */
    private long beginTime;//开始时间

    private CountDownTimer countDownTimer;//倒计时

    private ProgressDialog progressDialog;

    /**
     * Kept as a field because the timer is built once and reused. Each tick reads the name stored
     * by the latest getReturnFrame call.
     */
    private String pollDeviceName;//轮询的设备名

    /**
     * Replies from earlier ticks can arrive after a match has already cancelled the timer. This
     * flag stops the finish screen from being opened a second time.
     */
    private boolean frameMatched;//已收到匹配的返回帧

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from sending poll requests once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 获取菜谱数据
     */
    private void initData() {
        try {
            // If the extra is missing, menu is null and the next line throws. The exception is
            // only logged, and both lists keep their empty field initialisers. initStep(0) then
            // sees 0 == size and shows the completion view right away.
            menu = (Menu) getIntent().getSerializableExtra("menu");
            foodList = menu.getFoods();
            stepList = menu.getMenuBookSteps();
        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }
        // Taken after the menu is read, so step times count from here rather than from when the
        // screen was created.
        beginTime = System.currentTimeMillis();
        hhdLog.d("设置步骤的时间的开始时间=" + beginTime / 1000);
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("创建新菜谱");
        // dqIndex is still 0 here, so this draws the first step, or the completion view when the
        // list is empty.
        initStep(dqIndex);//初始化显示制作步骤
    }

    /**
     * 制作步骤的完成
     */
    @Event(R.id.tv_finish_2)
    private void tv_finish_2(View view) {
        // Once dqIndex reaches the size, further taps do nothing. The view is also hidden at that
        // point.
        if (dqIndex < stepList.size()) {
            if (stepList != null && !stepList.isEmpty()) {
                if (stepList.get(dqIndex) != null) {
                    long currentTime = System.currentTimeMillis();
                    hhdLog.d("设置步骤的时间的下标=" + dqIndex + "；时间=" + (currentTime - beginTime) / 1000
                            + "，按下时间=" + currentTime / 1000 + "，开始时间=" + beginTime / 1000);
                    // Stores cumulative time, not per-step duration. For example, a tap 95.4 s
                    // after opening gives 95400 / 1000 = 95 with truncating long division,
                    // whatever the earlier steps recorded.
                    stepList.get(dqIndex).setTime((int) ((currentTime - beginTime) / 1000));//毫秒转换为秒
                }
            }
            // Pre-increment moves the index before redrawing. When it reaches the size, initStep
            // shows the completion state.
            initStep(++dqIndex);//前往下个步骤
            hhdLog.v("前往创建步骤=" + dqIndex);
        }
    }

    /**
     * 初始化显示制作步骤
     */
    private void initStep(int step) {
        if (stepList != null) {
            // Sets a provisional "0 of n" counter that the step branches below overwrite.
            tv_step.setText(String.format(getString(R.string.prz), 0, stepList.size()));
        }
        // Hides all three rows (1 = previous, 2 = current, 3 = next) so each branch below only has
        // to reveal what it uses.
        tv_order_1.setVisibility(View.INVISIBLE);
        tv_foods_1.setVisibility(View.INVISIBLE);
        tv_order_2.setVisibility(View.INVISIBLE);
        tv_foods_2.setVisibility(View.INVISIBLE);
        tv_finish_2.setVisibility(View.INVISIBLE);
        tv_order_3.setVisibility(View.INVISIBLE);
        tv_foods_3.setVisibility(View.INVISIBLE);
        if (stepList != null) {
            // The first step has no previous row. With 3 steps, step 0 shows counter 1/3, row 2 as
            // step 1 with foods of index 0, and row 3 as step 2 with foods of index 1.
            if (step == 0 && step < stepList.size()) {//第一步
                String str = String.format(getString(R.string.prz), (step + 1), stepList.size());
                tv_step.setText(str);
                tv_order_1.setVisibility(View.INVISIBLE);
                tv_foods_1.setVisibility(View.INVISIBLE);
                str = String.format(getString(R.string.buzxh), (step + 1));
                tv_order_2.setText(str);
                tv_order_2.setVisibility(View.VISIBLE);
                tv_foods_2.setText(doFoodString(step));
                tv_foods_2.setVisibility(View.VISIBLE);
                tv_finish_2.setVisibility(View.VISIBLE);
                if (stepList.size() > (step + 1)) {
                    str = String.format(getString(R.string.buzxh), (step + 2));
                    tv_order_3.setText(str);
                    tv_order_3.setVisibility(View.VISIBLE);
                    tv_foods_3.setText(doFoodString((step + 1)));
                    tv_foods_3.setVisibility(View.VISIBLE);
                } else {
                    tv_order_3.setVisibility(View.INVISIBLE);
                    tv_foods_3.setVisibility(View.INVISIBLE);
                }
            } else if (step > 0 && step < stepList.size()) {
                String str = String.format(getString(R.string.prz), (step + 1), stepList.size());
                tv_step.setText(str);
                str = String.format(getString(R.string.buzxh), step);
                tv_order_1.setText(str);
                tv_order_1.setVisibility(View.VISIBLE);
                tv_foods_1.setText(doFoodString((step - 1)));
                tv_foods_1.setVisibility(View.VISIBLE);
                str = String.format(getString(R.string.buzxh), (step + 1));
                tv_order_2.setText(str);
                tv_order_2.setVisibility(View.VISIBLE);
                tv_foods_2.setText(doFoodString(step));
                tv_foods_2.setVisibility(View.VISIBLE);
                tv_finish_2.setVisibility(View.VISIBLE);
                if (stepList.size() > (step + 1)) {
                    str = String.format(getString(R.string.buzxh), (step + 2));
                    tv_order_3.setText(str);
                    tv_order_3.setVisibility(View.VISIBLE);
                    tv_foods_3.setText(doFoodString((step + 1)));
                    tv_foods_3.setVisibility(View.VISIBLE);
                } else {
                    tv_order_3.setVisibility(View.INVISIBLE);
                    tv_foods_3.setVisibility(View.INVISIBLE);
                }
            } else if (step == stepList.size()) {
                bt_next.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme));
                bt_next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bt_next(null);
                    }
                });
                tv_step.setText("烹饪完成");
                String str = String.format(getString(R.string.buzxh), step);
                tv_order_1.setText(str);
                tv_order_1.setVisibility(View.VISIBLE);
                // Guards the empty-list case, where step is 0 and there is no previous step to
                // read.
                tv_foods_1.setText(step > 0 ? doFoodString((step - 1)) : "");
                tv_foods_1.setVisibility(View.VISIBLE);
                tv_order_2.setVisibility(View.INVISIBLE);
                tv_foods_2.setVisibility(View.INVISIBLE);
                tv_finish_2.setVisibility(View.INVISIBLE);
                tv_order_3.setVisibility(View.INVISIBLE);
                tv_foods_3.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 完成按钮
     */
    private void bt_next(View view) {
        // Runs the checks in order: login, stored uid, then selected device. Only when all pass
        // does it query the device status.
        if (!AppEnter.isLogin()) {
            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
        } else {
            // Uses 0 as the default, so a missing uid falls into the error branch just like a
            // non-positive one.
            int uid = PreferencesHelper.find("uid", 0);
            if (uid <= 0) {
                showToast("用户信息错误");
            } else {
                String jIotDeviceName = PreferencesHelper.find("jiot_device_name", null);
                // isEmpty covers both the null default and an empty stored name.
                if (TextUtils.isEmpty(jIotDeviceName)) {//选中设备为空
                    CommonDialog.show(activity, "温馨提示", "制作菜谱前请先选择连接设备。", "前往连接", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            hhdLog.d("跳转设备中心");
                            NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                        }
                    });
                } else {
                    getDeviceStatus(jIotDeviceName);
                }
            }
        }
    }

    /**
     * 获取设备状态
     */
    private void getDeviceStatus(final String jIotDeviceName) {
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
            @Override
            public void success(DeviceStatus result) throws JSONException {
                // A null result or a null device ends the flow silently, with no dialog or toast.
                if (result != null && result.getDevice() != null) {
                    // Any status other than -1 is treated as reachable, and the frame is sent.
                    if (-1 == result.getDevice().getStatus()) {//-1为离线状态
                        CommonDialog.show(activity, "温馨提示", "设备已离线，请检查上电状态或重新配置连接。", "前往配置", "检查状态", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                hhdLog.d("跳转设备中心");
                                NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                            }
                        });
                    } else {
                        sendJIotMsg(jIotDeviceName);
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int responseCode) {
                hhdLog.e("出错，查询设备状态=" + responseCode + "，" + errorMsg);
                showToast("菜谱传输出错");
            }
        });
    }

    /**
     * F1
     */
    private void sendJIotMsg(final String jIotDeviceName) {
        // Encoded once so the same string is both sent and later compared against the device's
        // return frame.
        final String functionFrame = EncoderJIot.encodeJIotData("F1", "00");
        RequestUtils.sendJIotMsg(activity, jIotDeviceName, functionFrame, new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {
                // Polling starts only after the send succeeds. A send failure is just logged, and
                // the user sees nothing.
                getReturnFrame(jIotDeviceName, functionFrame);
                hhdLog.d("成功，指令已经发啦=");

            }

            @Override
            public void failure(String errorMsg, int responseCode) {
                hhdLog.e("出错，指令已经发啦= " + responseCode + "，" + errorMsg);
            }
        });
    }

    /**
     * 接收数据
     */
    private void getReturnFrame(final String jIotDeviceName, final String functionFrame) {
        // Set before start so the reused timer's ticks poll this device and begin unmatched.
        pollDeviceName = jIotDeviceName;
        frameMatched = false;
        // The timer is built once and reused. Calling start again restarts the 10-second window,
        // and the anonymous class keeps the functionFrame from the call that built it.
        if (countDownTimer == null) {
            // Issues one poll request about every second until the timer is cancelled or the 10
            // seconds run out.
            countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    RequestUtils.getReturnFrame(activity, pollDeviceName, new HttpCallBack<FrameData>() {
                        @Override
                        public void success(FrameData result) throws JSONException {
                            hhdLog.d("成功，指令已经成功到炉子啦");
                            if (frameMatched) {
                                return;
                            }
                            // A match requires the returned frame string to equal the sent frame
                            // exactly. Any other reply keeps or shows the spinner until a later
                            // tick matches.
                            if (result.getFrame() != null && !TextUtils.isEmpty(result.getFrame().getReturnFrame())
                                    && result.getFrame().getReturnFrame().equals(functionFrame)) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                frameMatched = true;
                                // Cancelling here also prevents onFinish from showing the timeout
                                // dialog.
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                // Writes the timed steps back into the menu before passing it to
                                // the finish screen.
                                menu.setMenuBookSteps(stepList);
                                hhdLog.d("完成制作菜谱，开始时间=" + beginTime / 1000 + "，结束时间=" + System.currentTimeMillis() / 1000);
                                //结束时间-开始时间（秒）
                                int overTime = Math.round((System.currentTimeMillis() - beginTime) / 1000);
                                hhdLog.d("完成制作菜谱，结束时间=" + String.valueOf((overTime / 60) + "分" + (overTime % 60) + "秒"));
                                menu.setOverTime(overTime);
                                NavigationHelper.getInstance().startCookFinishActivity(menu);
                            } else {
                                // The spinner is created lazily on the first non-matching reply,
                                // cannot be dismissed by the user, and is reused on later ticks.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(CookActivity.this);
                                    progressDialog.setMessage("正在发送数据...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.show();
                                } else if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                            }
                        }

                        @Override
                        public void failure(String errorMsg, int responseCode) {
                            hhdLog.e("出错，指令已经成功到炉子啦= " + responseCode + "，" + errorMsg);
                            // Any failed poll ends the whole wait: the timer stops, the spinner
                            // closes and an error dialog appears.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            CommonDialog.show(CookActivity.this, "返回数据异常。", "确定", new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {

                                }
                            });
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Reached only when neither a match nor a poll failure cancelled the timer
                    // within the 10 seconds.
                    hhdLog.e("出错，指令已经成功到炉子啦= 超时（10S）");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    CommonDialog.show(CookActivity.this, "发送超时。", "确定", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {

                        }
                    });
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * 拼接食物的名字
     */
    private String doFoodString(int step) {
        // Builds a label from at most two food names. No foods gives "", one gives its name, two
        // give "a、b", and three or more give "a、b...", for example "egg、rice..." when the step has
        // egg, rice and oil.
        StringBuilder builder = new StringBuilder();
        if (stepList.get(step).getFoods().size() == 1) {
            builder.append(stepList.get(step).getFoods().get(0).getFoodName());
        } else if (stepList.get(step).getFoods().size() == 2) {
            builder.append(stepList.get(step).getFoods().get(0).getFoodName());
            builder.append("、");
            builder.append(stepList.get(step).getFoods().get(1).getFoodName());
        } else if (stepList.get(step).getFoods().size() > 2) {
            builder.append(stepList.get(step).getFoods().get(0).getFoodName());
            builder.append("、");
            builder.append(stepList.get(step).getFoods().get(1).getFoodName());
            builder.append("...");
        }
        return builder.toString();
    }

}
