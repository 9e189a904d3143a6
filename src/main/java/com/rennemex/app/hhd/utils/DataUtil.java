/*
 * Static helpers that convert between bytes, hex text, little-endian integers, GB2312 strings and
 * date-time fields for the frame encoders. Multi-byte integers are written and read lowest byte
 * first, so int2Byte_2 and int2Byte_4 pair with byte_2ToInt and byte_4ToInt. ssidAndPassword2Bytes
 * builds the length-prefixed payload that EncodeDataF0 passes to Encoder, and the hex helpers turn
 * finished frames into strings for logging or sending. The class keeps no mutable state, only
 * constant tables and a logger.
 */
package com.rennemex.app.hhd.utils;

import com.rennemex.app.utils.MyLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataUtil {

    public static final String CHARSET_GB2312 = "GB2312";
    public static final String CHARSET_GBK = "GBK";
    private static MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Lookup table indexed by a nibble value 0–15, giving its uppercase hex digit.
     */
    private static final char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns the char's position in the uppercase digit string, so only '0'–'9' and 'A'–'F' map
     * to 0–15; any other char, including lowercase, gives -1.
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    /**
     * 16进制转为bytes
     *
     * @param data
     * @return
     */
    public static byte[] hexString2Bytes(String data) {

        byte[] bytes = null;

        if (data != null) {
            // Uppercasing first lets lowercase digits match charToByte's uppercase-only table.
            String hexString = data.toUpperCase();
            // Integer division pairs characters, so a trailing unpaired character in an odd-length
            // string is ignored and null input returns null.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            bytes = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                // High nibble shifted left then OR-ed with the low nibble, e.g. "1A" gives (1 <<
                // 4) | 10 = 0x1A; a non-hex char maps to -1 and sets extra bits instead of
                // throwing.
                bytes[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
            }
        }

        return bytes;
    }

    /**
     * 16进制字符串转换成数组（从字符串末尾开始，低位在前）
     *
     * @param str
     * @return
     */
    @Deprecated
    public static byte[] hexString2Bytes_(String str) {
        // Blank or null input yields an empty array rather than null.
        if (str == null || str.trim().equals("")) {
            return new byte[0];
        }

        int len = str.length();
        // Walks pairs from the end of the string, so the last two characters become byte 0; e.g.
        // "1234" gives [0x34, 0x12], and "123" gives [0x23, 0x01] because the leftover leading
        // digit forms the final byte alone.
        byte[] bytes = new byte[(len + 1) / 2];
        for (int i = 0; i < (len + 1) / 2; i++) {
            int valueDown = len - i * 2 - 2;
            int valueUp = len - i * 2;
            // Clamps the start index at the final, possibly single-character, chunk so substring
            // never receives a negative start.
            if (valueDown <= 0) {
                valueDown = 0;
            }
            bytes[i] = (byte) Integer.parseInt(str.substring(valueDown, valueUp), 16);
        }
        return bytes;
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param src 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHexStringSpace(byte[] src) {

        String stringBuilder = null;

        // Null or empty input returns null, not an empty string.
        if (src != null && src.length > 0) {

            StringBuilder stringBuilders = new StringBuilder(src.length);

            for (byte byteChar : src) {
                // Each byte gets a leading space, so the result starts with one: [0x0A, 0xFF]
                // becomes " 0A FF"; %02X prints a negative byte as its unsigned two-digit form.
                stringBuilders.append(String.format(" %02X", byteChar));
            }

            stringBuilder = stringBuilders.toString();
        }

        return stringBuilder;
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param src 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHexString(byte[] src) {

        StringBuilder stringBuilder = new StringBuilder(src.length);

        for (byte byteChar : src) {
            // Same formatting without separators, so [0x0A, 0xFF] becomes "0AFF".
            stringBuilder.append(String.format("%02X", byteChar));
        }

        return stringBuilder.toString();
    }

    /**
     * 时间戳转byes
     *
     * @param time
     * @return
     */
    public static byte[] time2Bytes(long time) {
        // Formats in the default time zone with the seconds field first; the split gives six
        // fields in the order seconds, minutes, hours (0–23), day, month (1–12), year.
        SimpleDateFormat format = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");
        Date d1 = new Date(time);
        String[] t1 = format.format(d1).split("-");

        byte[] bytes = new byte[6];

        for (int i = 0; i < t1.length; i++) {
            // The year is stored as an offset from 2000, so only years whose offset fits a signed
            // byte (-128..127) parse without a NumberFormatException.
            if (i == t1.length - 1) {
                bytes[i] = Byte.parseByte("" + (Integer.parseInt(t1[i]) - 2000));
            } else {
                bytes[i] = Byte.parseByte(t1[i]);
            }
        }

        return bytes;
    }

    /**
     * 时间戳转bytes
     *
     * @return
     */
    public static byte[] getCurrentTime2Bytes() {
        // Repeats time2Bytes' six-byte layout for the current system time.
        long time = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("ss-mm-HH-dd-MM-yyyy");
        Date d1 = new Date(time);
        String[] t1 = format.format(d1).split("-");

        byte[] bytes = new byte[6];

        for (int i = 0; i < t1.length; i++) {
            if (i == t1.length - 1) {
                bytes[i] = Byte.parseByte("" + (Integer.parseInt(t1[i]) - 2000));
            } else {
                bytes[i] = Byte.parseByte(t1[i]);
            }
        }

        return bytes;
    }

    /**
     * 字节数组转文件
     *
     * @param filePath 文件路径
     * @param content  字节数组
     * @throws IOException
     */

    public static void bytes2File(String filePath, byte[] content)
            throws IOException {
        OutputStream os = null;

        // The stream is opened before the try, so if opening fails nothing needs closing; an
        // existing file is overwritten, not appended to.
        os = new FileOutputStream(filePath);
        try {
            os.write(content);
            os.flush();
        } finally {
            // Closing in finally releases the file even when write or flush throws.
            os.close();
        }
    }

    /**
     * 截取原数组的一部分
     *
     * @param src       原数组
     * @param srcPos    原数组开始位置
     * @param srcLength 截取长度
     * @return
     */
    public static byte[] subBytes(byte[] src, int srcPos, int srcLength) {
        byte[] destByte = new byte[srcLength];
        // System.arraycopy throws IndexOutOfBoundsException when srcPos + srcLength exceeds src; a
        // negative length fails earlier at the array allocation.
        System.arraycopy(src, srcPos, destByte, 0, srcLength);

        return destByte;
    }


    /**
     * 合并两个字节数组
     *
     * @param b1
     * @param b2
     * @return
     */
    public static byte[] mergerByte(byte[] b1, byte[] b2) {
        byte[] bResult = null;

        if (b1 == null && b2 == null) {
            return null;
        }
        // When only one array is present, that same array is returned, not a copy.
        if (b1 == null) {
            return b2;
        }
        if (b2 == null) {
            return b1;
        }
        bResult = new byte[b1.length + b2.length];
        System.arraycopy(b1, 0, bResult, 0, b1.length);
        System.arraycopy(b2, 0, bResult, b1.length, b2.length);
        return bResult;
    }

    public static byte int2Byte1(int value) {

        // Keeps only the low 8 bits, e.g. 300 becomes 0x2C (300 - 256 = 44).
        byte tmp = (byte) (0xff & value);

        return tmp;
    }

    public static byte[] int2Byte_1(int value) {

        byte[] bytes = new byte[1];

        byte tmp = (byte) (0xff & value);
        bytes[0] = tmp;

        return bytes;
    }

    public static byte[] int2Byte_2(int value) {

        // Little-endian: 0x1234 gives [0x34, 0x12]; bits above 16 are dropped.
        byte[] bytes = new byte[2];

        byte tmp = (byte) (0xff & value);
        bytes[0] = tmp;

        tmp = (byte) ((0xff00 & value) >> 8);
        bytes[1] = tmp;

        return bytes;
    }

    public static byte[] int2Byte_4(int value) {

        // Little-endian over all four bytes: 0x01020304 gives [0x04, 0x03, 0x02, 0x01]; the
        // inverse of byte_4ToInt.
        byte[] bytes = new byte[4];

        byte tmp = (byte) (0xff & value);
        bytes[0] = tmp;

        tmp = (byte) ((0xff00 & value) >> 8);
        bytes[1] = tmp;

        tmp = (byte) ((0xff0000 & value) >> 16);
        bytes[2] = tmp;

        tmp = (byte) ((0xff000000 & value) >> 24);
        bytes[3] = tmp;

        return bytes;
    }

    public static int byte_1ToInt(byte[] bytes, int position) {

        // An index past the end returns 0, which callers cannot tell apart from a stored zero
        // byte.
        if (bytes.length < position + 1) {
            return 0;
        }

        int value;
        value = (bytes[position] & 0xFF);
        return value;
    }

    public static int byte_2ToInt(byte[] bytes, int position) {

        if (bytes.length < position + 2) {
            return 0;
        }

        int value;
        // Little-endian read: [0x34, 0x12] gives 0x1234 = 4660, always in 0–65535.
        value = (bytes[position] & 0xFF) | ((bytes[position + 1] & 0xFF) << 8);
        return value;
    }

    public static int[] byte_3ToInt(byte[] bytes, int position) {

        int[] hourAndMinute = new int[24];

        int value;
        // Assembles a 24-bit little-endian value; this method has no length check, unlike its
        // siblings.
        value = (bytes[position] & 0xFF) | (bytes[position + 1] & 0xFF) << 8 | (bytes[position + 2] & 0xFF) << 16;

        // 按位拆分为24个0/1，低位在前
        for (int i = 0; i < hourAndMinute.length; i++) {
            // Element i holds bit i, lowest first: bytes [0x05, 0x00, 0x00] give 1, 0, 1, then
            // zeros.
            hourAndMinute[i] = value % 2;
            value = value / 2;
        }

        return hourAndMinute;
    }

    /**
     * 将四字节数字（低位在前）转int
     *
     * @param bytes
     * @param position 数组起始位置
     * @return
     */
    public static int byte_4ToInt(byte[] bytes, int position) {

        if (bytes.length < position + 4) {
            return 0;
        }

        // The top byte lands in the sign bit, so values whose fourth byte is 0x80 or more come
        // back negative.
        int value = (bytes[position] & 0xFF) | (bytes[position + 1] & 0xFF) << 8 | (bytes[position + 2] & 0xFF) << 16 | (bytes[position + 3] & 0xFF) << 24;

        return value;
    }

    /**
     * 将一个字节转成10进制
     *
     * @param byteMessage 获取的一个字节
     */
    public static int hex2Ten(byte byteMessage) {

        // Masking undoes sign extension: byte -1 becomes 255.
        int intTemp = byteMessage & 0xFF;

        return intTemp;
    }

    /**
     * 一个数*16777216
     *
     * @param i
     * @return
     */
    @Deprecated
    public static int multiply16777216(int i) {
        // Shifting wraps modulo 2^32, so any bits moved past bit 31 are lost.
        return i << 24;
    }

    /**
     * 一个数*65536
     *
     * @param i
     * @return
     */
    @Deprecated
    public static int multiply65536(int i) {
        return i << 16;
    }

    /**
     * 一个数*256
     *
     * @param i
     * @return
     */
    @Deprecated
    public static int multiply256(int i) {
        return i << 8;
    }

    /**
     * 一个数/256
     *
     * @param i
     * @return
     */
    public static int divide256(int i) {
        // Arithmetic shift rounds toward negative infinity, so -1 gives -1 where -1 / 256 gives 0.
        return i >> 8;
    }

    /**
     * 将SSID和Password转bytes
     *
     * @param codeSsid     路由器名称
     * @param codePassword 路由器密码
     * @return
     */
    public static byte[] ssidAndPassword2Bytes(String codeSsid, String codePassword) {

        // Null SSID or password is encoded as zero length rather than rejected.
        if (codeSsid == null) {
            codeSsid = "";
        }

        if (codePassword == null) {
            codePassword = "";
        }

        byte[] ssidByByte = null;
        byte[] passwordByByte = null;

        try {
            ssidByByte = codeSsid.getBytes(DataUtil.CHARSET_GB2312);
            passwordByByte = codePassword.getBytes(DataUtil.CHARSET_GB2312);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int ssidLength = ssidByByte.length;
        int passwordLength = passwordByByte.length;

        int2Byte_1(passwordLength);

        // Layout is [SSID length, password length, SSID bytes, password bytes]; e.g. "ab" and "c"
        // give [0x02, 0x01, 0x61, 0x62, 0x63].
        byte[] ssidAndPassword = new byte[2 + ssidLength + passwordLength];

        // Each length byte keeps only the low 8 bits of the encoded length.
        System.arraycopy(int2Byte_1(ssidLength), 0, ssidAndPassword, 0, 1);
        System.arraycopy(int2Byte_1(passwordLength), 0, ssidAndPassword, 1, 1);
        System.arraycopy(ssidByByte, 0, ssidAndPassword, 2, ssidLength);
        System.arraycopy(passwordByByte, 0, ssidAndPassword, 2 + ssidLength, passwordLength);

        return ssidAndPassword;
    }

    public static void print(String id, byte[] result) {
    }

    public static void sendPrint(byte[] msg) {
    }

    public static void receivePrint(byte[] result) {
    }

    /**
     * byte数组转字符串（每个字节转为一个字符）
     *
     * @param byteArray
     * @return
     */
    public static String byte2String(byte[] byteArray) {
        String str = "";
        char temp = 0;
        int length = byteArray.length;
        for (int i = 0; i < length; i++) {
            // Masking maps each byte to a char 0–255, one char per byte with no charset decoding.
            temp = (char) (byteArray[i] & 0xFF);
            str += temp;
        }
        return str;
    }

    /**
     * byte[]转string
     *
     * @param codeByte
     * @param position
     * @param length
     * @return
     */
    public static String byte2String(byte[] codeByte, int position, int length) {

        if (codeByte == null) {
            return null;
        }

        // Only length is checked against the array size; a position that pushes the range past the
        // end still makes the String constructor throw IndexOutOfBoundsException.
        if (codeByte.length < length) {
            return null;
        }

        String codeString = null;
        try {
            // Decodes as GB2312 and removes NUL characters, so zero padding from string2Byte
            // disappears.
            codeString = new String(codeByte, position, length,
                    DataUtil.CHARSET_GB2312).replace("\0", "");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return codeString;
    }

    /**
     * string转byte[]
     *
     * @param strings
     * @param len
     * @return
     */
    public static byte[] string2Byte(String strings, int len) {

        // Fixed-width field: longer text is cut at len bytes, shorter text is zero-padded, and
        // null gives all zeros.
        byte[] bytes = new byte[len];

        if (strings != null) {
            try {
                byte[] bytesTemp = strings.getBytes(DataUtil.CHARSET_GB2312);
                for (int i = 0; i < (bytesTemp.length > len ? len
                        : bytesTemp.length); i++) {
                    bytes[i] = bytesTemp[i];
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return bytes;
    }

    /**
     * 字节数组转16进制
     *
     * @param bytes 需要转换的byte数组
     * @return 16进制形式的字符串
     */
    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) { // 如果bytes数组为null
            return "";
        }
        int len = bytes.length;
        if (len <= 0) { // 如果bytes数组为空
            return "";
        }
        char[] ret = new char[len << 1]; // 每个字节对应两个字符
        for (int i = 0, j = 0; i < len; i++) {
            // The mask after the shift drops sign-extended bits: 0xAB is -85, -85 >> 4 is -6, and
            // -6 & 0x0F is 0xA.
            ret[j++] = hexDigits[bytes[i] >> 4 & 0x0f]; // 将bytes[i]的值向右移动四位后，和'0000 1111'按位与
            ret[j++] = hexDigits[bytes[i] & 0x0f]; // 直接和'0000 1111'按位与
        }
        return new String(ret); // 返回ret的拷贝
    }

    public static String byte_1ToHexString(byte b) {
        StringBuffer sb = new StringBuffer();
        // Unsigned shift plus mask yields the high-nibble digit, then the low one, e.g. 0x3C gives
        // "3C".
        sb.append(hexDigits[(b >>> 4) & 0x0f]);
        sb.append(hexDigits[b & 0x0f]);
        return sb.toString();
    }


    public static String byte_1ToHexStringByPanel(byte b) {

        // Byte 0xFF (-1) returns null; any other byte yields only its low-nibble digit, so 0x3C
        // gives "C".
        if (b == -1) {
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(hexDigits[b & 0x0f]);
        return sb.toString();
    }

    public static String getIp(int ip) {

        String ipAddress = "" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);

        return ipAddress;
    }


    public static byte getIpEndByte(int ip) {
        // In that same layout the highest byte is the last octet, e.g. 1 for 0x0101A8C0.
        return (byte) (ip >> 24 & 0xff);
    }

}
