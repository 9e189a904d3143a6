/*
 * Lists the user's devices, adds one by scanning a code and deletes one after confirmation. The
 * list is fetched in onResume, so it loads on first show and again whenever the user comes back,
 * including from the scanner. Each add or delete request ends by fetching again. One deviceList
 * instance is shared with the adapter and is cleared and refilled in place. The adapter calls
 * onClick with a row position to ask for a deletion.
 */
package com.rennemex.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.adapter.MyDeviceAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.MyDeviceBean;
import com.rennemex.app.devices.UtilDevice_;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_devices)
public class MyDevicesActivity extends BusinessBaseActivity implements MyDeviceAdapter.OnReceiver {

    @ViewInject(R.id.lv_data)
    private ListView lv_data;
    @ViewInject(R.id.layout_no_data)
    private View layout_no_data;

    private MyDeviceAdapter adapter;

    /**
     * One instance serves the whole activity; the adapter holds it, so it is changed with clear
     * and addAll instead of being reassigned.
     */
    private List<MyDeviceBean> deviceList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("我的设备");
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        this.adapter = new MyDeviceAdapter(this, this.deviceList, this);
        this.lv_data.setAdapter(this.adapter);
    }

    @Override
    public void requestData() {
        super.requestData();

        // Fetches the devices for the user id stored under "uid".
        RequestUtils.findUserDevices(this, PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try
                {
                    Gson gson = new Gson();
                    JSONObject obj = new JSONObject(result);
                    List<MyDeviceBean> listTemp = gson.fromJson(obj.getJSONObject("data").getJSONArray("equipments").toString(), new TypeToken<List<MyDeviceBean>>() {
                    }.getType());
                    // Cleared before the size check, so an empty reply also empties the visible
                    // list while the no-data layout takes its place.
                    deviceList.clear();
                    if (listTemp.size() == 0)
                    {
                        lv_data.setVisibility(View.GONE);
                        layout_no_data.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        lv_data.setVisibility(View.VISIBLE);
                        layout_no_data.setVisibility(View.GONE);
                        deviceList.addAll(listTemp);
                    }

                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list each time the screen returns to
        // the foreground.
        requestData();
    }

    @Event(R.id.iv_scan)
    private void iv_scan(View v)
    {
        NavigationHelper.getInstance().startCaptureActivityForResult(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the scanner launch; the scanned text arrives in "transNo" and is
        // trimmed before use.
        if (requestCode == 2 && data != null) {
            String num = data.getStringExtra("transNo");
            num = num.trim();
            // The duplicate check against the loaded list comes before the UtilCheck test; a
            // device already listed is reported and no request is sent.
            if (UtilDevice_.isExistDevice(num, deviceList))
            {
                showToast("设备已存在");
                return;
            }
            if(UtilCheck.isAvailable(num))
            {
                RequestUtils.addUserDevice(this, PreferencesHelper.find("uid", 0), num, new HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        showToast("添加成功");
                        // A fresh fetch shows the added device; the local list is not edited
                        // directly.
                        requestData();
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        showToast(errorMsg);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(final int position) {
        CommonDialog.show(this, "确定要删除该设备？", "确定", "取消", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {

                RequestUtils.deleteUserDevice(MyDevicesActivity.this, deviceList.get(position).getId(), new HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        showToast("删除成功");
                        requestData();
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        showToast(errorMsg);
                        // The list is reloaded on failure too, so the screen matches the server
                        // after either outcome.
                        requestData();
                    }
                });
            }
        });
    }
}
