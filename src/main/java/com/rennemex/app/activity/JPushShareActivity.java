/*
 * Activity that shows a list of share messages delivered through JPush push notifications.
 * onCreate runs initData, initView and initIntent in that order: initView builds the adapter over
 * jIotDeviceList and fills that list with placeholder entries, then initIntent reads a serialized
 * list of JPushExtrasShare from the launching intent and passes it to showList. A second path
 * parses the raw JPush EXTRA JSON string from a bundle, decodes each top-level value with Gson
 * into one JPushExtrasShare and hands it to showList as a one-element list. jpushDecodeBundle and
 * test only build log output from a bundle.
 */
package com.rennemex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.adapter.JPushShareAdapter;
import com.rennemex.app.hhd.jpush.StringUtils;
import com.rennemex.app.hhd.jpush.bean.JPushExtrasShare;
import com.rennemex.app.hhd.jpush.bean.DeviceOnline;
import com.rennemex.app.hhd.jpush.bean.ShareDeviceMsg;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/***
 * 极光分享消息列表页
 */
@ContentView(R.layout.activity_jpush_share)
public class JPushShareActivity extends BusinessBaseActivity {

    /**
     * Set to this activity in onCreate before any view code runs, since initView uses it for
     * inflating and colours.
     */
    private Context context;
    private MyLogger hhdLog = MyLogger.HHDLog();
    private long userIdSP;
    /**
     * Backing list handed to the adapter in initAdapter; refreshData clears and refills this same
     * object instead of assigning a new list.
     */
    private List<ShareDeviceMsg> jIotDeviceList = new ArrayList<>();
    private View notDataView;
    private View errorView;

    @ViewInject(R.id.rv_msg)
    private RecyclerView rvDevice;
    private JPushShareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initData();
        initView();
        // initIntent must come after initView, because anything it passes to showList may rely on
        // the adapter that initAdapter creates.
        initIntent();
    }

    private void initData() {
    }

    @Override
    public void initView() {
        // The base setup runs first; the inflations below then read rvDevice's parent.
        super.initView();

        // The parent is passed only for layout parameters; attachToRoot is false, so the view is
        // not added to the hierarchy here.
        notDataView = LayoutInflater.from(context).inflate(R.layout.js_empty_view, (ViewGroup) rvDevice.getParent(), false);
        notDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        errorView = LayoutInflater.from(context).inflate(R.layout.js_error_view, (ViewGroup) rvDevice.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The adapter must exist before refreshData, which calls adapter.setEmptyView and would
        // otherwise hit a null adapter.
        initAdapter();
        refreshData();
    }

    private void initAdapter() {
        adapter = new JPushShareAdapter(jIotDeviceList);
        adapter.openLoadAnimation();
        adapter.setEmptyView(notDataView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only logs the clicked child's tag and id.
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
            }
        });
        rvDevice.addItemDecoration(new RecyclerViewDivider(context
                , LinearLayoutManager.VERTICAL
                , 2
                , ContextCompat.getColor(context, R.color.magic_list_line)));
        rvDevice.setLayoutManager(new LinearLayoutManager(context));
        rvDevice.setAdapter(adapter);
        adapter.expandAll();
    }

    private void refreshData() {
        // Swaps the empty view for a loading layout before the list is refilled.
        adapter.setEmptyView(R.layout.js_loading_view, (ViewGroup) rvDevice.getParent());

        List<ShareDeviceMsg> jIotDeviceListR = new ArrayList<>();

        // Builds ten blank ShareDeviceMsg objects, so after this call the list always holds
        // exactly ten entries whatever it held before.
        int defaultCount = 10;
        for (int i = 0; i < defaultCount; i++) {
            ShareDeviceMsg jIotDevice = new ShareDeviceMsg();
            jIotDeviceListR.add(jIotDevice);
        }

        jIotDeviceList.clear();
        jIotDeviceList.addAll(jIotDeviceListR);
    }

    private void acceptShare(@NonNull JPushExtrasShare jpushExtras, int operation) {
        // Reads both the shared device and the sharing user from the push payload.
        DeviceOnline jIotDevice = jpushExtras.getShareDevice();
        String wifiName = jIotDevice.getWifiName();
        long shareUserId = jpushExtras.getShareUser().getId();

        // True only when both user ids are positive and the device's WiFi name is empty.
        if (userIdSP > 0 && shareUserId > 0 && StringUtils.isEmpty(wifiName)) {
        }
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            getJpushExtrasShare(bundle);
        }

    }

    private void getJpushExtrasShare(Bundle bundle) {
        if (bundle != null) {
            // getSerializable returns null when the key is absent, and showList is then skipped;
            // the element type is not checked by this cast.
            List<JPushExtrasShare> list = (List<JPushExtrasShare>) bundle.getSerializable("JpushExtrasShare");
            if (list != null) {
                showList(list);
            }
        }
    }

    private void getExtra(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // Only the EXTRA key is handled; every other bundle key is ignored.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.EXTRA")) {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                // An empty or missing EXTRA string is logged and skipped rather than parsed.
                if (TextUtils.isEmpty(extras)) {
                    hhdLog.w("[极光广播接收者] 携带数据为空。");
                    continue;
                }

                hhdLog.w("[极光广播接收者] 携带数据=" + extras);

                // 直接解析
                try {
                    // A string that is not a JSON object throws here and is caught below, so no
                    // keys of that payload are decoded.
                    JSONObject json = new JSONObject(extras);

                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level value is taken as a string; for example a payload
                        // {"share":{...}} passes the nested object's JSON text to decodeExtras.
                        String myValue = json.optString(myKey);
                        hhdLog.w("极光官方解析，键=" + myKey + "，值=" + myValue);
                        decodeExtras(myValue);
                    }
                } catch (JSONException e) {
                    hhdLog.e("[极光广播接收者] 获取携带数据，JSON解析异常=" + e);
                }
            }
        }
    }

    private void test(Bundle bundle) {
        // Logs the notification title and alert next to the full bundle dump.
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        String alert = bundle.getString("cn.jpush.android.ALERT");
        String bundleDump = jpushDecodeBundle(bundle);
        hhdLog.v("极光解析，标题=" + title + "，，内容=" + alert + "\n\n待解析=" + bundleDump);
    }

    private void decodeExtras(String extras) {
        if (extras != null) {
            hhdLog.v("真实数据=" + extras);
            Gson gson = new Gson();
            try {
                // Any parse error is caught and logged; on success the single object is wrapped in
                // a one-element list for showList.
                JPushExtrasShare jPushExtrasShare = gson.fromJson(extras, JPushExtrasShare.class);
                List<JPushExtrasShare> list = new ArrayList<>();
                list.add(jPushExtrasShare);
                showList(list);
            } catch (Exception e) {
                hhdLog.e("GSon解析出错=" + e);
            }
        }
    }

    private void showList(List<JPushExtrasShare> list) {

    }

    private String jpushDecodeBundle(Bundle bundle) {
        // Builds one "key:..., value:..." line per bundle key, for example
        // "key:cn.jpush.android.NOTIFICATION_ID, value:5".
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // The notification id is read as an int and the connection-change flag as a
                // boolean; any other key falls through to bundle.get.
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    hhdLog.d("[极光广播接收者] This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key of EXTRA gets its own line; if parsing fails, a
                    // warning is logged and the dump goes on with the remaining bundle keys.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));

                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\n\n携带数据=key:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");

                        String myValue = json.optString(myKey);
                        hhdLog.w("官方解析，键=" + myKey + "，值=" + myValue);
                    }

                } catch (JSONException e) {
                    hhdLog.w("[极光广播接收者] Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }
}
