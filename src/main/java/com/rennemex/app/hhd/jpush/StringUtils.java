package com.rennemex.app.hhd.jpush;

public class StringUtils {
    /**
     * 判断是否为空字符串
     *
     * @param str 需要判断的字符串
     * @return 是否为空字符串
     */
    public static boolean isEmpty(CharSequence str) {
        // True for null or zero length only; a whitespace-only string counts as non-empty.
        return str == null || str.length() == 0;
    }
}
