/*
 * Shows the healthy-cooking recipes for the category passed in the "cookbook" intent extra, and
 * sends a tapped recipe's function code pair to the user's stored device. The list is loaded into
 * a shared list that the adapter renders, and the empty, loading or error views take its place
 * when there is nothing to show. A tap goes through login, user id, stored device name and a
 * device status query. Only then is the frame encoded, saved in sendFrame and sent. A one-second
 * countdown then polls the device's reply frame until the reply equals sendFrame, a request fails,
 * or ten seconds pass.
 */
package com.rennemex.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.HealthMAdapter;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FrameData;
import com.rennemex.app.hhd.bean.HealthyMenu;
import com.rennemex.app.hhd.bean.HealthyMenuData;
import com.rennemex.app.hhd.bean.HealthyType;
import com.rennemex.app.hhd.bean.JIotData;
import com.rennemex.app.hhd.bean.JIotMsg;
import com.rennemex.app.hhd.bean.JIotMsgRespond;
import com.rennemex.app.hhd.utils.Utils;
import com.rennemex.app.hhd.utils.data.EncoderJIot;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.JIotCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;


/**
 * xUtils inflates this layout and injects the annotated views, so rvCookbook is usable once
 * super.onCreate has run.
 */
@ContentView(R.layout.activity_health_cook)
public class HealthyMenuActivity extends BusinessBaseActivity {

    @ViewInject(R.id.rv_cookbook)
    private RecyclerView rvCookbook;
    private HealthMAdapter adapter;
    private HealthyMenuActivity activity;
    private View vNotData;
    private View vError;
    /**
     * Backing list owned by the adapter; it is refilled in place so the adapter's reference stays
     * valid.
     */
    private List<HealthyMenu> healthTypeList = new ArrayList<>();
    private HealthyType healthyType;

    /**
     * Device that last accepted a frame, set only after a send succeeds, so reply polling queries
     * that same device.
     */
    private String mJIotDeviceName;

    MyLogger hhdLog = MyLogger.HHDLog();
    private static final String ACTION_USB_PERMISSION = "cn.wch.wchusbdriver.USB_PERMISSION";
    private String dName = "YY-LED-WL-V01";
    /**
     * Last encoded frame; a reply counts as delivered only when it equals this exact string.
     */
    private String sendFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();

        // Default title, replaced in initData when the category carries a non-empty name.
        getTitleDelegate().setTitle("健康烹饪");
        activity = this;
        // initData must run before initView, because refreshHealthyMenu needs healthyType to
        // request anything.
        initData();
        initView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops pending ticks so the reply poll makes no network calls or dialogs after the
        // activity is gone; nulling it makes a later send build a fresh timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void initData() {
        // May be null, in which case no recipes are ever requested and the loading view stays.
        healthyType = (HealthyType) getIntent().getSerializableExtra("cookbook");
        if (healthyType != null) {
            if (healthyType.getName() != null && !"".equals(healthyType.getName())) {
                hhdLog.v("传参菜谱名=" + healthyType.getName());
                getTitleDelegate().setTitle(healthyType.getName());
            }
        }
        initSocket();
    }

    @Override
    public void initView() {
        super.initView();
        // Both placeholder views retry the load when tapped, and they must exist before
        // initAdapter installs vNotData as the empty view.
        vNotData = LayoutInflater.from(activity).inflate(R.layout.js_empty_view, (ViewGroup) rvCookbook.getParent(), false);
        vNotData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHealthyMenu();
            }
        });
        vError = LayoutInflater.from(activity).inflate(R.layout.js_error_view, (ViewGroup) rvCookbook.getParent(), false);
        vError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHealthyMenu();
            }
        });

        // The adapter must exist before refreshHealthyMenu, which swaps its empty view.
        initAdapter();
        refreshHealthyMenu();
    }

    private void initAdapter() {
        adapter = new HealthMAdapter(healthTypeList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(vNotData);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position indexes healthTypeList directly, so this relies on the adapter showing
                // that list unchanged.
                hhdLog.v("发送烹饪逻辑，名称=" + healthTypeList.get(position).getName() + "，指令=" + healthTypeList.get(position).getFunctionCode() + " " + healthTypeList.get(position).getSubFunctionCode());
                bt_next(healthTypeList.get(position).getFunctionCode(), healthTypeList.get(position).getSubFunctionCode());
            }
        });

        rvCookbook.addItemDecoration(new RecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(activity, R.color.magic_list_line)));
        rvCookbook.setLayoutManager(new LinearLayoutManager(activity));
        rvCookbook.setAdapter(adapter);

        // Opens every expandable item so each recipe's child views are visible and clickable at
        // once.
        adapter.expandAll();
    }


    /**
     * Runs the checks in order: login, then a positive stored uid, then a stored device name; only
     * when all pass is the device status queried.
     */
    private void bt_next(String functionCode, String subFunctionCode) {
        if (!AppEnter.isLogin()) {
            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消",
                    new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            NavigationHelper.getInstance().startLoginActivity();
                        }
                    });
        } else {
            // A uid of 0 (the default when none is stored) or below counts as corrupt user data.
            int userId = PreferencesHelper.find("uid", 0);
            if (userId <= 0) {
                showToast("用户信息错误");
            } else {
                // A missing name (null default) or an empty one sends the user to the device
                // center instead of sending anything.
                String jIotDeviceName = PreferencesHelper.find("jiot_device_name", null);
                if (TextUtils.isEmpty(jIotDeviceName)) {
                    CommonDialog.show(activity, "温馨提示", "制作菜谱前请先选择连接设备。", "前往连接", "取消",
                            new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {
                                    hhdLog.d("跳转设备中心");
                                    NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                                }
                            });
                } else {
                    getDeviceStatus(jIotDeviceName, functionCode, subFunctionCode);
                }
            }
        }

    }

    private void getDeviceStatus(String jIotDeviceName, String functionCode, String subFunctionCode) {
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
            @Override
            public void success(DeviceStatus bean) throws JSONException {
                // A null response or device does nothing: no dialog and no send.
                if (bean != null && bean.getDevice() != null) {
                    // Status -1 means offline, 0 powered off, 1 idle and ready to send; any other
                    // value is treated as busy.
                    if (-1 == bean.getDevice().getStatus()) {
                        CommonDialog.show(activity, "温馨提示", "设备已离线，请检查上电状态或重新配置连接。", "前往配置", "检查状态",
                                new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        hhdLog.d("跳转设备中心");
                                        NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                                    }
                                });
                    } else if (bean.getDevice().getStatus() == 0) {
                        CommonDialog.show(activity, "温馨提示", "设备处于关机状态，请手动开机后再试。", "", "确定",
                                new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                    }
                                });
                    } else if (1 == bean.getDevice().getStatus()) {
                        hhdLog.d("指令已经发啦");
                        sendJIotMsg(jIotDeviceName, functionCode, subFunctionCode);
                    } else {
                        // Logged as an error because only 1 lets a frame be sent.
                        hhdLog.e(jIotDeviceName + "解析出错，查询设备状态=" + bean.getDevice().getStatus());
                        CommonDialog.show(activity, "温馨提示", "设备非空闲状态，请完成当前任务后再试。", "", "确定",
                                new CommonDialog.PositiveListener() {
                                    @Override
                                    public void onPositive() {
                                    }
                                });
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                // A failed status query shows only a toast; no frame is sent.
                hhdLog.e("出错，查询设备状态=" + code + "，" + errorMsg);
                showToast("菜谱传输出错");
            }
        });
    }

    private CountDownTimer countDownTimer;
    private ProgressDialog progressDialog;

    // Polls the device's reply frame once per second for up to 10 seconds
    private void getReturnFrameCountDownTimer() {
        // Must run only after a successful send, since polling compares replies against sendFrame
        // and mJIotDeviceName.
        hhdLog.d("跟踪，==发送的指令" + sendFrame);
        hhdLog.d("查询指令是否已经成功到达炉子，第一次");
        // The timer is built once and reused; calling start() again on a later send restarts the
        // full 10 seconds.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick makes one reply request; ticks keep firing until cancel() is
                    // called on a matching reply or a failure.
                    getReturnFrame();
                    hhdLog.d("跟踪，==发送的指令" + sendFrame);
                    hhdLog.d("查询指令是否已经成功到达炉子，10秒倒计时= " + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Reached only if nothing cancelled the timer, meaning no matching reply
                    // arrived within 10 s.
                    hhdLog.e("出错，指令已经成功到炉子啦= 超时（10S）");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    CommonDialog.show(HealthyMenuActivity.this, "发送超时。", "确定", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {

                        }
                    });
                }
            };
        }

        countDownTimer.start();
    }

    private void getReturnFrame() {
        hhdLog.d("跟踪，==发送的指令" + sendFrame);
        // The dialog is created once, is not cancelable, and stays up while polling until a match,
        // failure or timeout closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在发送数据...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        // Called on every tick; showing a dialog that is already visible keeps it up.
        progressDialog.show();

        // Each call is a separate async request, so replies from earlier ticks may arrive after a
        // later one.
        RequestUtils.getReturnFrame(activity, mJIotDeviceName, new HttpCallBack<FrameData>() {
            @Override
            public void success(FrameData frameData) throws JSONException {
                if (frameData.getFrame() != null) {
                    hhdLog.w("成功，查询回复指令，回复帧不为空=" + (frameData.getFrame() != null) + "，回复内容不为空=" + (frameData.getFrame().getReturnFrame() != null ? !TextUtils.isEmpty(frameData.getFrame().getReturnFrame()) : false) + "，回复与发送相同=" + (TextUtils.equals(frameData.getFrame().getReturnFrame(), sendFrame)) + "，" + sendFrame + "；" + frameData);
                } else {
                    hhdLog.e("成功，查询回复指令，回复帧为空=");
                }

                // Success requires a non-null, non-empty reply that equals sendFrame; otherwise
                // the next tick polls again.
                if (frameData.getFrame() != null && frameData.getFrame().getReturnFrame() != null && !TextUtils.isEmpty(frameData.getFrame().getReturnFrame()) && frameData.getFrame().getReturnFrame().equals(sendFrame)) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，指令已经成功到炉子啦= " + code + "，" + errorMsg);
                // One failed poll ends the whole wait instead of retrying on the next tick.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                CommonDialog.show(HealthyMenuActivity.this, "返回数据异常。", "确定", new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {

                    }
                });
            }

        });
    }

    private void sendJIotMsg(String jIotDeviceName, String functionCode, String subFunctionCode) {
        // Encoding is local and synchronous, so sendFrame is already set before the send request
        // leaves.
        String frame = EncoderJIot.encodeJIotData(functionCode, subFunctionCode);
        sendFrame = frame;
        hhdLog.d("跟踪，==发送 的指令" + sendFrame);
        RequestUtils.sendJIotMsg(activity, jIotDeviceName, frame, new HttpCallBack<String>() {
            @Override
            public void success(String s) throws JSONException {
                // Assigned in the callback so polling targets only a device that accepted the
                // frame.
                mJIotDeviceName = jIotDeviceName;
                // Polling starts only after the server accepts the message; a failed send starts
                // no timer and shows no dialog.
                getReturnFrameCountDownTimer();
                hhdLog.d("跟踪，==发送的指令" + sendFrame + "，" + s);
                hhdLog.d("成功，指令已经发啦=");
            }

            @Override
            public void failure(String errorMsg, int code) {
                // Send failures are only logged, so the user sees no feedback.
                hhdLog.e("出错，指令已经发啦= " + code + "，" + errorMsg);
            }
        });


    }

    private void refreshHealthyMenu() {
        // Shows the loading view until the response replaces it; it also stays when healthyType is
        // null or data comes back null.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvCookbook.getParent());
        if (healthyType != null) {
            RequestUtils.healthyCook(activity, healthyType.getId(), new HttpCallBack<HealthyMenuData>() {
                @Override
                public void success(HealthyMenuData data) throws JSONException {
                    if (data != null) {
                        // A null or empty list clears the old recipes and shows the no-data view;
                        // a non-empty list replaces them all.
                        List<HealthyMenu> healthyMenuResult = data.getHealthyMenuList();
                        if (healthyMenuResult != null && !healthyMenuResult.isEmpty()) {
                            healthTypeList.clear();
                            healthTypeList.addAll(healthyMenuResult);
                            // Setting the adapter again makes the RecyclerView redraw with the
                            // refilled list.
                            rvCookbook.setAdapter(adapter);
                            hhdLog.d("健康菜谱，名称=" + healthTypeList.get(0).getName() + "，温度=" + healthTypeList.get(0).getTemp() + "，图片路径=" + healthTypeList.get(0).getImagePath() + "，指令=" + healthTypeList.get(0).getFunctionCode());
                        } else {
                            healthTypeList.clear();
                            adapter.notifyDataSetChanged();
                            adapter.setEmptyView(vNotData);
                        }

                    }

                }

                @Override
                public void failure(String errorMsg, int code) {
                    hhdLog.e("健康菜谱返回失败=" + errorMsg + "，" + code);
                    // The error view's click listener runs this method again as a retry.
                    adapter.setEmptyView(vError);
                }
            });
        }
    }


    SocketTool socketTool;

    private void initSocket() {
    }


    private void lock(View v) {
        if (socketTool != null) {
            socketTool.PMS_Send(ConfigDevice.F108);
        }
    }

    private void include(View view) {
        JIotData jIotData = new JIotData();
        // Builds a message whose body carries the frame encoded from "f1"/"00" and whose data
        // length is that frame's character count.
        jIotData.setMode("yxw");
        String frame = EncoderJIot.encodeJIotData("f1", "00");
        jIotData.setDataLen(frame.length());
        jIotData.setData(frame);

        JIotMsg jIotMsg = new JIotMsg();
        // Sequence number is random in 0..9998, so two sends can share one.
        int seq_noRandom = new Random().nextInt(9999);
        jIotMsg.setSeq_no(seq_noRandom);
        jIotMsg.setDevice_name(dName);
        jIotMsg.setMsg_body(Utils.beanToJson(jIotData));
        // The message is sent with a time-to-live of 600.
        jIotMsg.setTtl(600L);
        hhdLog.d("USB发出去的内容=" + frame);
        try {
            // beanToJson may throw UnsupportedEncodingException; that is logged and nothing is
            // sent.
            RequestUtils.jIot_sendMsg(activity, Utils.beanToJson(jIotMsg), new JIotCallBack<JIotMsgRespond>() {
                @Override
                public void success(JIotMsgRespond bean) throws JSONException {
                    StringBuffer sb = new StringBuffer();
                    sb.append("极光(发送数据)返回的数据：");

                    sb.append("，消息ID=");
                    sb.append(bean.getMsgid());

                    hhdLog.v("成功 " + sb.toString());
                }

                @Override
                public void failure(String errorMsg, int code) {
                    hhdLog.e("失败 极光(发送数据)返回的数据=" + errorMsg + "，" + code);
                }
            });
        } catch (UnsupportedEncodingException e) {
            hhdLog.e("失败 极光(发送数据)解码Json参数异常=" + e);
            e.printStackTrace();
        }
    }


}
