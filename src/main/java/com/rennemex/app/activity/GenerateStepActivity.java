/*
 * Lets the user build an ordered list of cooking steps from a menu's food list, then sends a start
 * command to the stored device and waits for the device to echo it back before opening the cooking
 * screen. Steps are added, edited or removed through AddStepActivity, whose results come back in
 * onActivityResult and change stepList, the list the adapter shows. haveFood must run after each
 * change to switch the empty hint and the bottom button's action. The send chain runs in order:
 * checkFood, bt_next (login, uid, device name), getDeviceStatus, sendJIotMsg, then getReturnFrame,
 * which polls with countDownTimer and shows progressDialog while waiting.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.SetStepAdapter;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FrameData;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.utils.data.EncoderJIot;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 新菜谱 - 步骤生成界面
 */

@ContentView(R.layout.activity_generate_step)
public class GenerateStepActivity extends BusinessBaseActivity {

    /**
     * Set to this in onCreate before initData, because initData builds the list divider with it
     * and later dialogs and requests use it as their context.
     */
    private Activity activity;

    @ViewInject(R.id.tv_null_hint)
    private TextView tvNullHint;        // 空数据显示
    @ViewInject(R.id.rv_food)           // 步骤列表
    private RecyclerView rvFood;
    @ViewInject(R.id.line)
    private View line;
    @ViewInject(R.id.bt_next)           // 底部按钮
    private Button btNext;

    /**
     * Built over stepList itself, so the list changes only after stepList is mutated and
     * notifyDataSetChanged is called.
     */
    private SetStepAdapter adapter;

    /**
     * Filled once from the menu in initData; passed to AddStepActivity as the foods to choose from
     * and used by checkFood to find foods no step uses.
     */
    private List<Food> foodList = new ArrayList<>();        // 菜谱的食材清单
    /**
     * Never replaced, only mutated, because the adapter holds this same list object.
     */
    private List<Step> stepList = new ArrayList<>();        // 添加的多个步骤
    private Menu menu;                                      // 菜谱对象（烹饪时使用）

    private ProgressDialog progressDialog;

    /**
     * Non-null only while a return-frame poll is running; the poll's callbacks compare it with
     * their own timer to tell a live poll from an ended one.
     */
    private CountDownTimer countDownTimer;

    //log
    private MyLogger hhdLog = MyLogger.HHDLog();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is checked first: add/edit (200) and delete (201) are handled whatever
        // the request code, and the device-connect branch is reached only for other result codes.
        super.onActivityResult(requestCode, resultCode, data);

        hhdLog.v("返回页面，请求码=" + requestCode + "，结果码=" + resultCode);

        if (resultCode == AddStepActivity.RESULT_CODE_ADD_STEP) {             // 添加或编辑返回:200, 删除返回:201
            List<Food> foods = (List<Food>) data.getSerializableExtra("result_foods");
            // -1 is the default when no index was returned; editStep and deleteStep ignore it.
            int index = data.getIntExtra("step_index", -1);
            hhdLog.v("编辑后返回的 下标=" + index + "，食材列表个数=" + (foods == null ? "0" : foods.size()));

            // The request code decides whether the returned foods become a new step or replace the
            // foods of the step at index.
            switch (requestCode) {
                case AddStepActivity.REQUEST_CODE_ADD_STEP:    // 新增步骤
                    addStep(foods);
                    break;
                case AddStepActivity.REQUEST_CODE_UPDATE_STEP:   // 编辑步骤
                    editStep(index, foods);
                    break;
            }
        } else if (resultCode == AddStepActivity.RESULT_CODE_DELETE_STEP) {       // 删除步骤

            int index = data.getIntExtra("step_index", -1);
            hhdLog.v("编辑后返回的 下标=" + index);
            deleteStep(index);

        } else if (requestCode == DeviceCenterActivity.REQUEST_CONNECT_DEVICE) {      // 重新选择了连接的设备

            // Only a finished connection saves the device name, under the same key bt_next reads,
            // so the next send skips the connect prompt and queries the device status.
            if (resultCode == DeviceCenterActivity.RESULT_FINISH_CONNECT) {
                JIotDevice device = (JIotDevice) data.getSerializableExtra("RESULT_DEVICE");
                PreferencesHelper.save("jiot_device_name", device.getDeviceName());

                hhdLog.d("重新选择连接的设备=" + device.getDeviceName());

                // 弹框
                CommonDialog.show(activity, "温馨提示", "设备已连接是否开始制作菜谱。",
                        "开始制作", "取消", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                // Restarts the whole check-and-send chain from the leftover-food
                                // check.
                                checkFood();
                            }
                        });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        // initData runs before initView because it creates the adapter and fills foodList;
        // initView then calls haveFood on the still empty stepList, which shows the empty hint.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops further ticks, and setting the field to null makes callbacks still in
        // flight return early, because they no longer match their timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Dismissed so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        try {
            // If the extra is missing or its food list is null, the exception is caught and logged
            // and foodList stays empty.
            menu = (Menu) getIntent().getSerializableExtra("menu");
            // addAll copies the Food references, so foodList is a separate list that holds the
            // same Food objects as the menu.
            foodList.addAll(menu.getFoods());
        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }

        for (int i = 0; i < foodList.size(); i++) {
            hhdLog.d("生成步骤，食材清单=" + foodList.get(i).getFoodName() + foodList.get(i).getFoodWeight());
        }

        adapter = new SetStepAdapter(stepList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // The step's foods are copied into a new list that is passed with position;
                // position comes back as step_index, which editStep or deleteStep then use.
                List<Food> nodeFoodList = new ArrayList<>();

                if (stepList.get(position).getFoods() != null && !stepList.get(position).getFoods().isEmpty()) {
                    for (int i = 0; i < stepList.get(position).getFoods().size(); i++) {
                        nodeFoodList.add(stepList.get(position).getFoods().get(i));
                    }
                }

                // 启动步骤添加界面（编辑模式）
                NavigationHelper.getInstance().startAddStepActivity(AddStepActivity.REQUEST_CODE_UPDATE_STEP, foodList, nodeFoodList, position);
                hhdLog.i("点击（短）的视图 下标=" + position + "，" + view.getId());
            }
        });

        rvFood.addItemDecoration(new RecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(activity, R.color.magic_list_line)));
        rvFood.setLayoutManager(new LinearLayoutManager(activity));
        rvFood.setAdapter(adapter);

        adapter.expandAll();        // 全部展开
    }

    @Override
    public void initView() {
        super.initView();

        //创建-》标题栏
        enableTitleDelegate();
        getTitleDelegate().setTitle("创建新菜谱");

        // stepList is always empty when the activity is created, so this first call shows the hint
        // and a button that only warns.
        haveFood(stepList);
    }

    /**
     * An index of -1 or one past the end is ignored; for example, with three steps, index 3 leaves
     * the list unchanged.
     */
    private void deleteStep(int index) {
        hhdLog.e("最后删除 下标=" + index);
        if (index != -1) {
            if (!stepList.isEmpty() && stepList.size() > index) {
                stepList.remove(index);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    haveFood(stepList);
                }
            }
        }
    }

    /**
     * A non-empty result replaces the step's food list. A null or empty result clears the existing
     * list in place, so the step stays in the list with no foods. For example, index 1 with an
     * empty list leaves two steps, the second now empty.
     */
    private void editStep(int index, List<Food> foods) {
        hhdLog.e("编辑步骤 下标=" + index);
        if (index != -1) {
            if (!stepList.isEmpty() && stepList.size() > index) {
                if (foods != null && !foods.isEmpty()) {
                    stepList.get(index).setFoods(foods);
                } else {
                    stepList.get(index).getFoods().clear();
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    haveFood(stepList);
                }
            }
        }
    }

    /**
     * 添加步骤
     *
     * @param foods
     */
    private void addStep(List<Food> foods) {
        hhdLog.d("新增步骤");

        // When foods is null the new step keeps whatever food list Step starts with.
        Step step = new Step();

        if (foods != null) {
            step.setFoods(foods);
        }

        stepList.add(step);

        if (adapter != null) {
            // haveFood runs only when the adapter exists; it is created in initData, so it is set
            // by the time results arrive.
            adapter.notifyDataSetChanged();
            haveFood(stepList);
        }
    }

    /**
     * 判断是否添加了步骤
     *
     * @param steps
     */
    private void haveFood(List<Step> steps) {
        // Each call replaces the button's click listener. With no steps the button is drawn in the
        // faded theme colour and only shows a toast; with steps it runs checkFood.
        if (steps == null || steps.isEmpty()) {
            //步骤为空
            tvNullHint.setVisibility(View.VISIBLE);
            rvFood.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            btNext.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme_30));
            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showToast("步骤不能为空");
                }
            });
        } else {
            tvNullHint.setVisibility(View.INVISIBLE);
            rvFood.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            btNext.setBackgroundColor(ContextCompat.getColor(activity, R.color.js_theme));
            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkFood();
                }
            });
        }
    }

    /**
     * 检测食材是否有剩余，并检测登录状态
     */
    public boolean checkFood() {

        // 查剩下的材料
        HashSet<Food> stepAllFood = new HashSet<Food>();

        int i;
        // Gathers the foods of every step into a set, so a food used in several steps counts once,
        // according to Food's equals and hashCode.
        for (i = 0; i < stepList.size(); i++) {
            for (int j = 0; j < stepList.get(i).getFoods().size(); j++) {
                stepAllFood.add(stepList.get(i).getFoods().get(j));
            }
        }

        // 生成已剩食材列表
        List<Food> foodListTemp = new ArrayList<>(foodList);

        hhdLog.e("检查食材列表= " + (menu.getFoods() != null ? menu.getFoods().size() : 0) + "\n 对比引用："
                + foodList.hashCode() + " = " + foodListTemp.hashCode() + " = " + menu.getFoods().hashCode());

        // 调试使用
        for (i = 0; i < foodListTemp.size(); i++) {
            hhdLog.v("食材列表中的食材= " + foodListTemp.get(i).getFoodName() + "，食材hashCode= " + foodListTemp.get(i).hashCode());
        }

        // 生成剩余食材清单
        for (Food setFood : stepAllFood) {
            // A menu food is removed when its getFoodId() matches a step food's id under ==, not
            // when it is the same object. For example, with menu ids 1, 2 and 3 and steps using 1
            // and 3, only id 2 remains.
            for (i = 0; i < foodListTemp.size(); i++) {
                Food listFood = foodListTemp.get(i);
                if (setFood.getFoodId() == listFood.getFoodId()) {
                    foodListTemp.remove(listFood);
                }
            }
            hhdLog.d("步骤中的食材= " + setFood.getFoodName() + "，食材hashCode= " + setFood.hashCode());
        }

        // 调试使用
        for (i = 0; i < foodListTemp.size(); i++) {
            hhdLog.w("食材列表(剩下)中的食材= " + foodListTemp.get(i).getFoodName() + "，食材hashCode= " + foodListTemp.get(i).hashCode());
        }

        boolean haveFood = false;

        // Any remaining food asks the user first: continuing goes to bt_next, and going back
        // leaves the steps unchanged for more editing.
        if (!foodListTemp.isEmpty()) {          // 还有剩余食材

            CommonDialog.show(GenerateStepActivity.this, "温馨提示", "尚有食材和动作未加入步骤，是否继续烹饪？",
                    "继续烹饪", "返回编辑", new CommonDialog.DialogListener() {
                        @Override
                        public void onPositive() {
                            bt_next(null);
                        }

                        @Override
                        public void onNegative() {
                            // 留在当前界面继续编辑
                        }
                    });
            haveFood = true;

        } else {

            bt_next(null);
        }

        // Returns true when the leftover dialog was shown and false when the check passed and
        // bt_next ran directly.
        return haveFood;
    }

    @Event(R.id.bt_add)
    private void addFoods(View view) {

        // 启动步骤添加界面（添加模式）
        NavigationHelper.getInstance().startAddStepActivity(AddStepActivity.REQUEST_CODE_ADD_STEP, foodList);
    }

    /**
     * The checks run in order and each failing one stops the chain: not logged in prompts for
     * login, a bad uid shows a toast, and a missing device name prompts for connection.
     */
    private void bt_next(View view) {
        // 点击下一步（烹饪界面）

        // 判断登录状态
        if (!AppEnter.isLogin()) {
            /**
             * 提示用户登录
             */
            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });

            return;
        }

        // A missing uid falls back to 0, which fails the uid > 0 check.
        int uid = PreferencesHelper.find("uid", 0);

        if (uid <= 0) {
            showToast("用户信息错误");
            return;
        }

        // Saved by onActivityResult after a device connection; when it is empty, the user is sent
        // to the device center with REQUEST_CONNECT_DEVICE.
        String deviceName = PreferencesHelper.find("jiot_device_name", null);

        if (TextUtils.isEmpty(deviceName)) {
            CommonDialog.show(activity, "温馨提示",
                    "制作菜谱前请先选择连接设备。",
                    "前往连接",
                    "取消",
                    new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            hhdLog.d("跳转设备中心");
                            NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                        }
                    });
        } else {
            // 查询设备状态
            getDeviceStatus(deviceName);
        }
    }

    /**
     * 一、查询设备状态
     */
    private void getDeviceStatus(final String jIotDeviceName) {
        // Status -1 offers device setup, 0 asks the user to power the device on, 1 sends the
        // command, and any other value reports the device as busy. A null result or device does
        // nothing.
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
            @Override
            public void success(DeviceStatus result) throws JSONException {
                if (result != null && result.getDevice() != null) {
                    if (-1 == result.getDevice().getStatus()) {
                        CommonDialog.show(activity, "温馨提示", "设备已离线，请检查上电状态或重新配置连接。",
                                "前往配置", "检查状态", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        //跳转设备中心
                                        hhdLog.d("跳转设备中心");
                                        NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                                    }
                                });
                    } else if (result.getDevice().getStatus() == 0) {

                        CommonDialog.show(activity, "温馨提示", "设备处于关机状态，请手动开机后再试。",
                                "", "确定", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {

                                    }
                                });
                    } else if (1 == result.getDevice().getStatus()) {

                        hhdLog.d("指令已经发啦");

                        // 发JIot消息
                        sendJIotMsg(jIotDeviceName);


                    } else {
                        hhdLog.e(jIotDeviceName + "解析出错，查询设备状态=" + result.getDevice().getStatus());

                        CommonDialog.show(activity, "温馨提示", "设备非空闲状态，请完成当前任务后再试。",
                                "", "确定", new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {

                                    }
                                });
                    }
                }
            }

            @Override
            public void failure(String error, int code) {
                hhdLog.e("出错，查询设备状态=" + code + "，" + error);
                showToast("菜谱传输出错");
            }
        });
    }

    /**
     * 二、发消息
     *
     * @param deviceName
     */
    private void sendJIotMsg(final String deviceName) {

        // The same frame string is passed to getReturnFrame, which waits for the device to return
        // exactly this value.
        String frame = EncoderJIot.encodeJIotData("F1", "03");

        RequestUtils.sendJIotMsg(activity, deviceName, frame, new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {

                // Polling starts only after the send succeeds; a failed send is only logged and
                // shows no dialog.
                getReturnFrame(deviceName, frame);

                hhdLog.d("成功，指令已经发啦=");

            }

            @Override
            public void failure(String error, int code) {

                hhdLog.e("出错，指令已经发啦= " + code + "，" + error);

            }
        });
    }

    /**
     * 三、获取返回帧
     *
     * @param deviceName
     * @param functionFrame
     */
    private void getReturnFrame(final String deviceName, final String functionFrame) {

        // A running timer is stopped and a new one is built on every call, so its callbacks use
        // the device name and frame of this call.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (countDownTimer == null) {
            // 10000 ms in all at 1000 ms intervals: onTick fires about once a second, so up to
            // about ten return-frame requests are made before onFinish reports a timeout.
            countDownTimer = new CountDownTimer(10000L, 1000L) {
                @Override
                public void onTick(long l) {
                    // Captured so each response can check whether this poll is still the current
                    // one.
                    final CountDownTimer timer = this;
                    RequestUtils.getReturnFrame(activity, deviceName, new HttpCallBack<FrameData>() {
                        @Override
                        public void success(FrameData result) throws JSONException {
                            // Responses that arrive after this polling ended are ignored.
                            if (countDownTimer != timer) {
                                return;
                            }

                            hhdLog.d("成功，指令已经成功到炉子啦");

                            // Success needs the returned frame to equal the sent frame exactly; a
                            // missing or different frame shows the spinner and leaves the next
                            // tick to ask again.
                            if (result.getFrame() != null
                                    && !TextUtils.isEmpty(result.getFrame().getReturnFrame())
                                    && result.getFrame().getReturnFrame().equals(functionFrame)) {

                                // 成功
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }

                                showToast("成功开始烹饪");
                                // Stopping and clearing the timer ends polling and makes responses
                                // from earlier ticks of this poll return early.
                                countDownTimer.cancel();
                                countDownTimer = null;

                                // The steps are attached to the menu only now, just before the
                                // cooking screen is opened.
                                menu.setMenuBookSteps(stepList);

                                // 跳转烹饪界面
                                NavigationHelper.getInstance().startCookActivity(menu);

                            } else {
                                // Created once and reused on later polls. It cannot be cancelled
                                // by the user, so it stays until success, failure or timeout
                                // closes it.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(GenerateStepActivity.this);
                                    progressDialog.setMessage("正在发送数据...");
                                    progressDialog.setCancelable(false);
                                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                    progressDialog.setIndeterminate(true);
                                    progressDialog.show();
                                } else {
                                    if (!progressDialog.isShowing()) {
                                        progressDialog.show();
                                    }
                                }
                            }

                        }

                        @Override
                        public void failure(String error, int code) {
                            // Unlike a non-matching frame, any request failure ends the poll at
                            // once instead of waiting for the next tick.
                            if (countDownTimer != timer) {
                                return;
                            }
                            hhdLog.e("出错，指令已经成功到炉子啦= " + code + "，" + error);
                            countDownTimer.cancel();
                            countDownTimer = null;
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            CommonDialog.show(GenerateStepActivity.this, "返回数据异常。",
                                    "确定", new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {

                                        }
                                    });
                        }
                    });
                }

                @Override
                public void onFinish() {
                    // Cleared first so late responses from this poll are ignored once the
                    // ten-second timeout has been reported.
                    countDownTimer = null;
                    // 超时
                    hhdLog.e("出错，指令已经成功到炉子啦= " + "超时（10S）");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    CommonDialog.show(GenerateStepActivity.this, "发送超时。",
                            "确定", new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {

                                }
                            });
                }
            };
        }

        // Starting the timer fires the first onTick, so the first return-frame request goes out
        // without waiting.
        countDownTimer.start();

    }

}
