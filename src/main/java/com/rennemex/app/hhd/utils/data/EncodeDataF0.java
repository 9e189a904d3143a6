/*
 * Encodes the F0 00 payload: reads the SSID and password from a Map under SessionConstant keys and
 * passes them to DataUtil.ssidAndPassword2Bytes, which produces the length-prefixed bytes.
 */
package com.rennemex.app.hhd.utils.data;

import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.utils.MyLogger;

import java.util.Map;

public class EncodeDataF0 {

    private static MyLogger HHDLog = MyLogger.HHDLog();

    public EncodeDataF0() {

    }

    /**
     * F0_00，SSID和PASSWORD
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] f000(Object data) throws Exception {
        //获取【长度】和【数据】
        byte[] frameData = null;

        // Both null and non-Map input raise the same exception message.
        if (data == null) {// ssid和password为空
            throw new Exception("F0_00，路由器信息参数异常！");
        } else if (!(data instanceof Map)) {// 解析类型错误
            throw new Exception("F0_00，路由器信息参数异常！");
        }

        Map map = (Map) data;
        // Values are cast to String, so a stored non-String throws ClassCastException, while a
        // missing key gives null, which DataUtil encodes as zero length.
        String ssid = (String) map.get(SessionConstant.WIFI_SSID);
        String password = (String) map.get(SessionConstant.WIFI_PASSWORD);

        // The password is logged only as "***" or null.
        HHDLog.v("通讯回调：数据：WIFI_SSID=" + ssid + "，WIFI_PASSWORD="
                + (password == null ? null : "***"));

        //SSID和Password转字节
        frameData = DataUtil.ssidAndPassword2Bytes(ssid, password);

        return frameData;
    }

}
