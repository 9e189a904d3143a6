/*
 * Links device names with the user's device list on the server. saveToServer filters a name and
 * posts it under the stored UID. getAllDevice fetches the list into one shared static list while a
 * loading dialog is shown. isExistDevice checks a name against such a list.
 */
package com.rennemex.app.devices;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.bean.MyDeviceBean;
import com.rennemex.app.config.Constant;
import com.rennemex.app.config.Key;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UtilDevice_ {

    private static MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Shared by every getAllDevice call, so all callers hold this same list object.
     */
    private static List<MyDeviceBean> deviceListTemp = new ArrayList<>();

    /** 保存厨电/已连接设备到服务器 */
    public static void saveToServer(Context context, final String deviceName) {
        if (deviceName == null || deviceName.equals("")) return;
        // For example, "MYL_123456" has length 10 and the prefix, so it passes; "MYL_12" or
        // "ABC_123456" returns without a request.
        if (deviceName.length() != 10 || !deviceName.startsWith(Constant.DEVICE_PREFIX)) return;     // 不符合设备名称规则
        if (!UtilCheck.isAvailable(deviceName)) return;

        // The UID defaults to 0 when none is stored, and failures are dropped without logging.
        RequestUtils.addUserDevice(context, PreferencesHelper.find(Key.UID, 0), deviceName, new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                HHDLog.e("保存到服务器的设备=" + deviceName);
            }

            @Override
            public void failure(String errorMsg, int statusCode) {
            }
        });
    }

    /** 查询所有厨电设备 */
    public static List<MyDeviceBean> getAllDevice(Context context) {
        // The dialog is shown before the request and dismissed on success, on a parse error and on
        // failure alike.
        ProgressDialog.showLoadDialog();
        RequestUtils.findUserDevices(context, PreferencesHelper.find(Key.UID, 0), new HttpCallBack<String>() {

            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject obj = null;
                    obj = new JSONObject(result);
                    List<MyDeviceBean> listTemp = gson.fromJson(obj.getJSONObject("data").getJSONArray("equipments").toString(), new TypeToken<List<MyDeviceBean>>() {}.getType());
                    // The list is cleared only after data.equipments has been read.
                    deviceListTemp.clear();
                    deviceListTemp.addAll(listTemp);

                    ProgressDialog.dissmisLoadingdialog();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgressDialog.dissmisLoadingdialog();
                }
            }

            @Override
            public void failure(String errorMsg, int statusCode) {
                HHDLog.e("查询设备失败=" + statusCode + "，" + errorMsg);
                ProgressDialog.dissmisLoadingdialog();
            }
        });
        // Returned right after the request is issued, so its contents reflect the response only
        // once success has run, which may be after this return.
        return deviceListTemp;
    }

    /** 设备是否存在 */
    public static boolean isExistDevice(String deviceName, List<MyDeviceBean> deviceList) {
        for (int i = 0; i < deviceList.size(); i++) {
            // Only the stored number is trimmed; deviceName is compared as given and
            // case-sensitively, so "MYL_123456 " never matches.
            if (deviceName.equals(deviceList.get(i).getNumber().trim())) {
                HHDLog.d("遍历设备名称=" + deviceName + "，" + deviceList.get(i).getNumber().trim());
                return true;
            }
        }
        return false;
    }

}
