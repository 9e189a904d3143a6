/*
 * Asks the server whether a newer firmware exists for a device and reports the answer through
 * ICheckFirmware. It sends the hardware model, software model, current version and the local
 * firmware table file. success is called only when the server's versionCode is greater than the
 * current one. A version that is not higher, or a failed request, leads to fail.
 */
package com.rennemex.app.hhd.update.upFirmware;

import android.content.Context;

import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilFile;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 固件升级
 */

public class UpFirmware {
    private static MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Holds the zip url from the last newer-version answer and is set to null after any fail.
     */
    private static String firmwareUrl = null;

    /**
     * 检测固件版本是否需要更新
     *
     * @param context
     * @param deviceName
     * @param hardwareModel
     * @param softwareModel
     * @param firmwareVersion
     * @param iCheckFirmware
     * @return
     * @throws FileNotFoundException
     * @throws JSONException
     */
    public static String checkFirmwareVersion(Context context, String deviceName,
                                              final int hardwareModel, final int softwareModel, final int firmwareVersion,
                                              final ICheckFirmware iCheckFirmware
    ) throws FileNotFoundException, JSONException {
        // Path is joined without a separator, so PMS_FILE_PATH must end with one.
        final File file = new File(UtilFile.PMS_FILE_PATH + deviceName + ConfigDevice.DEVICE_FIRMWARE_SUFFIX);
        HHDLog.d("设备型号=" + hardwareModel + "，软件型号=" + softwareModel + "，当前版本号=" + firmwareVersion + "，固件表=" + file.getPath());
        RequestUtils.updateDeviceFirmware(context, hardwareModel, softwareModel, firmwareVersion, file, new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {
                // Expects data.zipPath and data.versionCode. A missing key throws JSONException,
                // and a non-numeric version throws NumberFormatException from Integer.valueOf.
                JSONObject object = new JSONObject(result.trim());
                String firmwareUrl = object.getJSONObject("data").getString("zipPath");
                String version = object.getJSONObject("data").getString("versionCode");
                int versionCode = Integer.valueOf(version);
                HHDLog.i("固件路径=" + firmwareUrl + "，版本=" + versionCode);
                // Example: with current version 11, a server version of 12 calls success(12, url),
                // while 11 calls fail with code 404.
                if (versionCode > firmwareVersion) {
                    HHDLog.v("2、3、5、6_与后台对比版本？低（需要下载）");
                    UpFirmware.firmwareUrl = firmwareUrl;
                    iCheckFirmware.success(versionCode, firmwareUrl);
                } else {
                    HHDLog.v("完！1、4_与后台对比版本？不低");
                    iCheckFirmware.fail("固件不存在", 404);
                    UpFirmware.firmwareUrl = null;
                }

            }

            @Override
            public void failure(String error, int errorCode) {
                HHDLog.e(errorCode + "，请求固件失败，一般是没zip文件Url");
                // Code 10010 is logged as already up to date but still goes to fail.
                if (errorCode == 10010) {
                    HHDLog.e("当前版本已是最新");
                }
                iCheckFirmware.fail(error, errorCode);
                UpFirmware.firmwareUrl = null;
            }
        });
        // Returns the static field's value at the moment of return, not necessarily this request's
        // result.
        return firmwareUrl;
    }

    public interface ICheckFirmware {
        void success(int firmwareVersion, String url);

        void fail(String error, int errorCode);
    }


}
