/*
 * Chooses the payload encoder for a two-byte function code: the first byte selects the main group
 * and the second the sub-code, and the call is forwarded to the matching encoder class. Only F0 00
 * has a case here; every other code leaves the result null, which Encoder treats as an empty
 * payload.
 */
package com.rennemex.app.hhd.utils.data;

import com.rennemex.app.utils.MyLogger;

/**
 * 将数据按照功能码编码
 */
public class EncodeData {

    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 根据功能码，编码数据
     *
     * @param functionCode 功能码（2个字节）
     * @param data         数据
     * @return 编码后的数据
     * @throws Exception
     */
    public static byte[] dataByFunctionCode(byte[] functionCode, Object data)
            throws Exception {

        // The code must be exactly two bytes because Encoder reserves that width and fixed offsets
        // follow from it.
        if (functionCode == null) {
            throw new Exception("编码，传参功能码为空异常！");
        } else if (functionCode.length != 2) {
            throw new Exception("编码，传参功能码长度异常！");
        }

        byte[] encodeData = null;

        byte mainFunctionCode = functionCode[0], subFunctionCode = functionCode[1];

        switch (mainFunctionCode) {
            case (byte) 0xF0:// F0，路由器信息
                switch (subFunctionCode) {
                    case (byte) 0x00:
                        HHDLog.v("跳进编码，F0_00");// F0_00，下发SSID和密码
                        encodeData = EncodeDataF0.f000(data);
                        break;
                }
                break;

        }

        return encodeData;
    }
}
