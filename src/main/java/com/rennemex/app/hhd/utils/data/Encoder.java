/*
 * Builds a complete outgoing frame: decode asks EncodeData for the payload of a two-byte function
 * code, sizes a buffer of 5 + code + payload bytes, and fills it by calling the splice methods in
 * order. The layout is 0xA5, length low byte plus one, length high byte, function code, one
 * address byte from the last octet of ConnectConfig.phoneIp, payload, checksum. The splice methods
 * write in place at offsets derived from the code and payload lengths, so spliceTail must run
 * last, after every byte it sums is written. EncoderJIot reuses them for frames without a payload.
 */
package com.rennemex.app.hhd.utils.data;

import com.rennemex.app.hhd.utils.DataUtil;
import com.rennemex.app.utils.MyLogger;

/**
 * 报文编码
 */
public class Encoder {

    private static MyLogger HHDLog = MyLogger.HHDLog();

    public static byte[] decode(FrameData frameData) throws Exception {

        byte[] functionCode = frameData.getFunctionCode();
        Object datas = frameData.getData();
        //根据功能码解析数据
        byte[] data = EncodeData.dataByFunctionCode(functionCode, datas);

        int dataSize = 0;
        if (data != null) {
            dataSize = data.length;
        }
        int functionSize = functionCode.length;

        // The 5 extra bytes are the three header bytes, the address byte and the checksum; e.g. F0
        // 00 with SSID "ab" and password "cd" gives a 6-byte payload and a 13-byte frame.
        byte[] bufFrame = new byte[5 + functionSize + dataSize];
        if (dataSize > 0) {
            bufFrame = new byte[5 + functionSize + dataSize];
        }


        //帧头
        bufFrame = spliceHeader(bufFrame, functionCode, data);
        //功能码
        bufFrame = spliceFunctionCode(bufFrame, functionCode);
        //地址域
        bufFrame = spliceAddress(bufFrame, functionCode, ConnectConfig.phoneIp);
        //数据
        bufFrame = spliceData(bufFrame, functionCode, data);
        //帧尾
        bufFrame = spliceTail(bufFrame, functionCode, data);

        return bufFrame;
    }

    /**
     * 拼接帧头
     *
     * @param bufFrame     全部字节数组
     * @param functionCode 功能码
     * @param data         传输的数据
     * @return
     */
    public static byte[] spliceHeader(byte[] bufFrame, byte[] functionCode, byte[] data) {

        int dataSize = 0;
        // A null payload and an empty payload both count as zero length, so both take the same
        // header.
        if (data != null && data.length > 0) {
            dataSize = data.length;
        }
        int functionSize = functionCode.length;

        int size = functionSize + dataSize;

        bufFrame[0] = (byte) 0xA5;
        // For the 13-byte example, size is 2 + 6 = 8, giving byte 1 = 9 and byte 2 = 0; a low byte
        // of 255 plus one wraps to 0 in the cast.
        bufFrame[1] = (byte) ((size % 256) + 1);
        bufFrame[2] = (byte) (size / 256);

        return bufFrame;
    }

    /**
     * 拼接功能码
     *
     * @param bufFrame     全部字节数组
     * @param functionCode 功能码
     * @return
     */
    public static byte[] spliceFunctionCode(byte[] bufFrame, byte[] functionCode) {

        int cursor = 3;
        for (int i = 0; i < functionCode.length; i++) {

        }

        int functionSize = functionCode.length;

        // The function code always starts at index 3, right after the three header bytes.
        for (int i = 0; i < functionSize; i++) {
            bufFrame[cursor + i] = functionCode[i];
        }

        return bufFrame;
    }

    /**
     * 拼接地址域
     *
     * @param bufFrame     全部字节数组
     * @param functionCode 功能码
     * @param phoneIp      手机IP地址
     * @return
     */
    public static byte[] spliceAddress(byte[] bufFrame, byte[] functionCode, String phoneIp) {

        int functionSize = functionCode.length;
        String address = phoneIp.substring(phoneIp.lastIndexOf(".") + 1);
        if (address == null || address.equals("") || address.equals("0")) {
            HHDLog.d("com.example.melifesocket.de_encoder.decoder.Encoder.java，如果!>0，获取IP出错=" + address);
        }
        // An empty or "0" segment is only logged; parsing still runs, so a non-numeric segment
        // throws NumberFormatException.
        int address2Int = Integer.valueOf(address);
        byte[] addressByte = new byte[]{DataUtil.int2Byte1(address2Int)};
        bufFrame[3 + functionSize] = addressByte[0];

        return bufFrame;
    }

    /**
     * 拼接数据
     *
     * @param bufFrame     全部字节数组
     * @param functionCode 功能码
     * @param src          传输的数据
     * @return
     */
    private static byte[] spliceData(byte[] bufFrame, byte[] functionCode, byte[] src) {

        if (src != null && src.length > 0) {

            int functionSize = functionCode.length;
            // The payload starts after the header, the function code and the single address byte,
            // which is index 6 for a two-byte code.
            int cursor = 3 + functionSize + 1;

            for (int i = 0; i < src.length; i++) {
                bufFrame[cursor + i] = src[i];
            }
        }

        return bufFrame;
    }

    /**
     * 拼接校验和
     *
     * @param bufFrame     全部字节数组
     * @param functionCode 功能码
     * @param data         传输的数据
     * @return
     */
    public static byte[] spliceTail(byte[] bufFrame, byte[] functionCode, byte[] data) {

        int dataSize = 0;
        if (data != null && data.length > 0) {
            dataSize = data.length;
        }
        int functionSize = functionCode.length;
        // Expected frame length; it must equal the buffer length, otherwise the checksum byte is
        // left as allocated (zero).
        int byteSize = 3 + functionSize + 1 + dataSize + 1;
        int sum = 0;

        if (bufFrame.length == byteSize) {
            // Sums the unsigned values from the first length byte through the last payload byte,
            // skipping 0xA5 at index 0 and the checksum slot itself.
            for (int i = 1; i < byteSize - 1; i++) {
                int bufInt = DataUtil.hex2Ten(bufFrame[i]);
                sum += bufInt;
            }
            // Stores the sum modulo 256; in the 13-byte example indices 1 through 11 are summed
            // into index 12.
            bufFrame[byteSize - 1] = (byte) (sum % 256);
        }

        return bufFrame;
    }

}
