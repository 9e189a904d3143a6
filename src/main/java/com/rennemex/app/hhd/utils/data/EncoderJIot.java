package com.rennemex.app.hhd.utils.data;

import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.hhd.utils.NetworkUtil;
import com.rennemex.app.utils.MyLogger;

/**
 * Builds a payload-free command frame from main and sub function codes given as hex text, using
 * the device's current IP for the address byte. It runs Encoder's header, function-code, address
 * and checksum steps in that order on a fixed seven-byte buffer and returns the frame as uppercase
 * hex without spaces.
 */
public class EncoderJIot {

    private static MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * 编码JIot数据
     *
     * @param functionCodeClass 主功能码（16进制字符串）
     * @param functionCodeId    子功能码（16进制字符串）
     * @return 编码后的16进制指令字符串
     */
    public static String encodeJIotData(String functionCodeClass, String functionCodeId) {

        // Seven bytes is 5 plus a two-byte function code, so the two hex strings together must
        // hold exactly four digits; with fewer or more digits spliceTail's length check fails and
        // no checksum is written, and four or more code bytes overrun the buffer.
        byte[] bufFrame = new byte[7];

        StringBuilder codeFunction = new StringBuilder();
        codeFunction.append(functionCodeClass).append(functionCodeId);

        String phoneIp = NetworkUtil.getIPAddress(true);

        // Passing null data gives size 2, so the frame starts A5 03 00; e.g. "F1" and "0D" place
        // F1 0D at indices 3–4, the address at 5 and the checksum at 6.
        bufFrame = Encoder.spliceHeader(bufFrame, DataUtil.hexString2Bytes(codeFunction.toString()), null);
        bufFrame = Encoder.spliceFunctionCode(bufFrame, DataUtil.hexString2Bytes(codeFunction.toString()));
        bufFrame = Encoder.spliceAddress(bufFrame, DataUtil.hexString2Bytes(codeFunction.toString()), phoneIp);
        bufFrame = Encoder.spliceTail(bufFrame, DataUtil.hexString2Bytes(codeFunction.toString()), null);

        hhdLog.v("编码拼接指令=" + DataUtil.bytesToHexString(bufFrame) + "，打印拼接指令=" + DataUtil.bytesToHexStringSpace(bufFrame)
                + "，手机IP地址=" + phoneIp);

        return DataUtil.bytesToHexString(bufFrame);
    }
}
