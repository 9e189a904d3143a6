package com.rennemex.app.utils;

import com.rennemex.app.hhd.utils.DataUtil;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * String helpers: hashing, input checks, splitting, IP text.
 */
public class UtilAbStr {

    /** MD5 of the UTF-8 text as 32 lowercase hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            return DataUtil.bytes2HexString(digest).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An 11-digit mainland mobile number, 1[3-9]xxxxxxxxx. */
    public static boolean isMobileNo(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /** 6 to 16 letters or digits. */
    public static boolean isPassword(String text) {
        return text != null && text.matches("[A-Za-z0-9]{6,16}");
    }

    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** The parts of text between matches of the regular expression separator; empty for no text. */
    public static List<String> getSplitList(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(separator)));
    }

    public static String getIp(int ip) {
        return DataUtil.getIp(ip);
    }

    public static byte getIpEndByte(int ip) {
        return DataUtil.getIpEndByte(ip);
    }
}
