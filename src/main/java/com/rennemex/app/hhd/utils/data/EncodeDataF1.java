/*
 * Encodes one-byte payloads for the F1 08 volume and F1 09 timing codes from a Map holding an int
 * under a fixed key. Each value is range-checked, then packed with DataUtil.int2Byte_1. Encoding
 * only happens when the static device model is SMART, its only value in this class; otherwise the
 * payload stays null.
 */
package com.rennemex.app.hhd.utils.data;

import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.utils.MyLogger;

import java.util.Map;

/**
 * 编码F1的数据
 */
public class EncodeDataF1 {

    /**
     * Controls whether the f108 and f109 branches run; no code in this class reassigns it.
     */
    private static DeviceModel isFlatPlate = DeviceModel.SMART;
    private static MyLogger HHDLog = MyLogger.HHDLog();

    public EncodeDataF1() {
    }

    /**
     * F1_08，设备音量
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] f108(Object data) throws Exception {
        //获取【长度】和【数据】
        byte[] frameData = null;

        if (data == null) {
            throw new Exception("F1_08，编码设备音量数据为空异常！");
        } else if (!(data instanceof Map)) {// 解析类型错误
            throw new Exception("F1_08，编码设备音量数据类型异常！");
        }

        Map map = (Map) data;
        if (isFlatPlate == DeviceModel.SMART) {

            // The cast unboxes an Integer: a missing key throws NullPointerException, another type
            // throws ClassCastException.
            int timing = (int) map.get("设备音量");
            // Accepts 0 through 5; anything else throws before any bytes are built.
            if (timing < 0 || timing > 5) {
                throw new Exception("F1_08，编码设备音量数据大小异常！");
            }
            HHDLog.w("F1_08，通讯编码，设备音量=" + timing + "，" + DataUtil.int2Byte_1(timing));
            frameData = DataUtil.int2Byte_1(timing);
        }
        return frameData;
    }

    /**
     * F1_09,设置定时参数
     *
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] f109(Object data) throws Exception {

        byte[] frameData = null;

        if (data == null) {
            throw new Exception("F1_09，编码设备定时数据为空异常！");
        } else if (!(data instanceof Map)) {// 解析类型错误
            throw new Exception("F1_09，编码设备定时数据类型异常！");
        }

        Map map = (Map) data;
        if (isFlatPlate == DeviceModel.SMART) {

            //定时取值范围0~240
            int timing = (int) map.get("设备定时");
            // Accepts 0 through 240, so the value fits one unsigned byte without truncation.
            if (timing < 0 || timing > 240) {
                throw new Exception("F1_09，编码设备定时数据大小异常！");
            }
            HHDLog.w("F1_09，通讯编码，设备定时=" + timing + "，" + DataUtil.int2Byte_1(timing));
            frameData = DataUtil.int2Byte_1(timing);
        }

        return frameData;
    }

    public static Object f10D(byte[] data) {
        return null;
    }

    enum DeviceModel {
        SMART,//智能模式
        FLAT_PLATE//平板模式
    }
}
