/*
 * Shows a list of healthy cooking categories fetched from the server in a RecyclerView; tapping an
 * item opens the category's activity. The title's left icon reflects the device online state: it
 * is read from preferences on each resume and updated from a local broadcast while the fragment
 * exists. onCreate registers that receiver on the host MainActivity's LocalBroadcastManager and
 * onDestroy unregisters it. onViewCreated calls initView, which builds the adapter before the
 * first refresh, because refreshHealthyType sets empty views on the adapter. A floating button
 * sends a fixed UART command wrapped in a JIot message.
 */
package com.rennemex.app.hhd.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.adapter.HealthTypeAdapter;
import com.rennemex.app.hhd.bean.HealthyType;
import com.rennemex.app.hhd.bean.HealthyTypeData;
import com.rennemex.app.hhd.bean.JIotData;
import com.rennemex.app.hhd.bean.JIotMsg;
import com.rennemex.app.hhd.bean.JIotMsgRespond;
import com.rennemex.app.hhd.utils.Utils;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.JIotCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils inflates this layout and injects the annotated views and click handler.
 */
@ContentView(R.layout.fragment_health_cook)
public class HealthTypeFragment extends BusinessBaseFragment {

    @ViewInject(R.id.rv_cookbook)
    private RecyclerView rvCookbook;

    /**
     * Created once in onCreate and reused, so the same instance is registered and later
     * unregistered.
     */
    private DeviceStatusReceiver deviceStatusReceiver;

    private MyLogger hhdLog = MyLogger.HHDLog();
    private ArrayList<HealthyType> healthTypeList = new ArrayList<>();
    private HealthTypeAdapter adapter;

    //不要定义成静态常量，会内存泄漏
    private MainActivity activity;

    private View notDataView;
    private View errorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }

        hhdLog.e("activity是否为空=" + activity);
        if (activity != null) {
            // Fills the activity's manager field if it is empty, so registration here and
            // unregistration in onDestroy go through the same manager.
            if (activity.localBroadcastManager == null) {
                activity.localBroadcastManager = LocalBroadcastManager.getInstance(activity);//获取本地广播实例
            }
        }

        if (deviceStatusReceiver == null) {
            deviceStatusReceiver = new DeviceStatusReceiver();
        }


        //初始化广播
        IntentFilter intentFilter = new IntentFilter();
        // Senders must use this exact action; the status value travels under the action name plus
        // ".v".
        intentFilter.addAction("com.rennemex.app.DeviceStatusReceiver");
        if (activity != null) {
            activity.localBroadcastManager.registerReceiver(deviceStatusReceiver, intentFilter);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        //解除广播
        if (activity != null && activity.localBroadcastManager != null) {
            if (deviceStatusReceiver != null){
                activity.localBroadcastManager.unregisterReceiver(deviceStatusReceiver);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    @Override
    public void onResume() {
        super.onResume();

        hhdLog.d("改变设备在线图标");
        // A missing key yields -1, which is treated as offline; any other stored value counts as
        // online.
        int typeStatusDevice = PreferencesHelper.find("jiot_device_status", -1);
        hhdLog.d("改变设备在线图标=" + typeStatusDevice);
        if (typeStatusDevice == -1) {
            //离线
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
        } else {
            //在线
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            hhdLog.d("注册回来");
        }
    }


    @Override
    public void initView() {
        super.initView();

        enableTitleDelegate();
        getTitleDelegate().setTitle("健康烹饪");

        // The left button is hidden, although its drawable is still set for the online state.
        getTitleDelegate().hideLeftBtn();//此页面隐藏标题左边按钮

        // Inflated against the RecyclerView's parent for layout params but not attached (false);
        // the adapter attaches it as its empty view.
        notDataView = LayoutInflater.from(activity).inflate(R.layout.js_empty_view, (ViewGroup) rvCookbook.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshHealthyType();//无数据时，点击可以刷新
            }
        });
        errorView = LayoutInflater.from(activity).inflate(R.layout.js_error_view, (ViewGroup) rvCookbook.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshHealthyType();//显示加载错误，点击可以刷新
            }
        });
        initAdapter();
        refreshHealthyType();

    }

    /**
     * The adapter wraps healthTypeList itself, so refreshHealthyType updates the display by
     * clearing and refilling that same list.
     */
    private void initAdapter() {
        adapter = new HealthTypeAdapter(healthTypeList);

        adapter.openLoadAnimation();//调用默认动画
        adapter.setEmptyView(notDataView);

        /**点击事件事件**/
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
                // position indexes healthTypeList, the list backing the adapter.
                NavigationHelper.getInstance().startHealthTypeActivity(healthTypeList.get(position));

            }

        });

        //添加自定义分割线
        rvCookbook.addItemDecoration(new RecyclerViewDivider(
                activity, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(activity, R.color.magic_list_line)));
        rvCookbook.setLayoutManager(new LinearLayoutManager(activity));
        rvCookbook.setAdapter(adapter);

        // Expands all expandable items so that parent rows appear expanded.
        adapter.expandAll();//父试图全部显示

    }

    /**
     * 刷新菜谱
     */
    private void refreshHealthyType() {

        // The loading view shows while the list is empty and stays until a callback swaps in the
        // data, the empty view or the error view.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvCookbook.getParent());

        RequestUtils.healthyType(activity, new HttpCallBack<HealthyTypeData>() {
            @Override
            public void success(HealthyTypeData result) throws JSONException {
                if (result != null) {
                    List<HealthyType> healthTypeResult = result.getHealthyMenuTypeList();
                    if (healthTypeResult == null || healthTypeResult.isEmpty()) {
                        adapter.setEmptyView(notDataView);//服务器返回的数据为空时显示空页面
                    } else {
                        healthTypeList.clear();
                        healthTypeList.addAll(healthTypeResult);
                        // Setting the adapter again rebinds the RecyclerView so the refilled list
                        // is drawn.
                        rvCookbook.setAdapter(adapter);

                        // Logs only the first category; the surrounding branch guarantees the list
                        // is non-empty here.
                        hhdLog.i("健康菜谱分类，名称=" + result.getHealthyMenuTypeList().get(0).getName() +
                                "，温度=" + result.getHealthyMenuTypeList().get(0).getTemp() +
                                "，图片=" + result.getHealthyMenuTypeList().get(0).getImagePath());
                    }

                }

                // Runs after the branch above. For any non-null list the shown data ends up equal
                // to the server list, even when it is empty; a null result or null list keeps the
                // previous entries.
                if (result != null && result.getHealthyMenuTypeList() != null){
                    healthTypeList.clear();
                    healthTypeList.addAll(result.getHealthyMenuTypeList());
                }

            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("健康菜谱分类返回失败=" + errorMsg + "，" + code);
                // The error view's click handler calls refreshHealthyType again, so a failed load
                // can be retried by tapping.
                adapter.setEmptyView(errorView);
            }
        });
    }


    /**
     * 按钮的点击事件
     */
    @Event(R.id.fab_shop)
    private void include(View view) {
        // The command is a fixed hex string; setDataLen receives its character count, 14, not a
        // byte count.
        String uartData = "a50300f10001f5";
        JIotData jIotData = new JIotData();
        jIotData.setMode("yxw");
        jIotData.setDataLen(uartData.length());
        jIotData.setData(uartData);

        JIotMsg jIotMsg = new JIotMsg();
        // nextInt(9999) gives a sequence number from 0 to 9998, drawn anew for each press.
        int seqNoRandom = new Random().nextInt(9999);
        jIotMsg.setSeq_no(seqNoRandom);
        jIotMsg.setDevice_name("YY-LED-WL-V01");
        jIotMsg.setMsg_body(Utils.beanToJson(jIotData));
        jIotMsg.setTtl(600L);

        try {
            // The message body is JSON nested inside JSON: jIotData is serialized into msg_body,
            // and the whole message is serialized again for the request.
            RequestUtils.jIot_sendMsg(activity, Utils.beanToJson(jIotMsg), new JIotCallBack<JIotMsgRespond>() {

                @Override
                public void success(JIotMsgRespond jIotMsgR) throws JSONException {

                    // The message ID from the response is only logged; nothing else uses it.
                    StringBuffer sb = new StringBuffer();
                    sb.append("极光(发送数据)返回的数据：");
                    sb.append("，消息ID=");
                    sb.append(jIotMsgR.getMsgid());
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


    private class DeviceStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the extra under the action name plus ".v"; a missing extra gives -1 and shows
            // the offline icon, the same rule onResume applies to the stored preference.
            int typeStatusDevice = intent.getIntExtra("com.rennemex.app.DeviceStatusReceiver" + ".v", -1);

            hhdLog.d("设备状态，改变设备在线图标=" + typeStatusDevice);
            if (typeStatusDevice == -1) {
                //离线
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
            } else {
                //在线
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
            }

        }
    }


}
