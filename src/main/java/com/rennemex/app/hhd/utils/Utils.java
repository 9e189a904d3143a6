/*
 * Formats second-based timestamps as text and serialises objects to JSON with Gson, logging the
 * result.
 */
package com.rennemex.app.hhd.utils;

import com.google.gson.Gson;
import com.rennemex.app.utils.MyLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Utils {

    private static MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * 时间戳转时间格式
     *
     * @param time 时间戳
     * @return XXXX-XX-XX XX:XX:XX
     */
    public static String time2FormatTime(String time) {

        // Null or empty input returns an empty string instead of parsing.
        if (time == null || "".equals(time)) {
            return "";
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Input is whole seconds as decimal text, scaled to milliseconds; "0" formats as the epoch
        // in the default time zone, and non-numeric text throws NumberFormatException.
        calendar.setTimeInMillis(Long.parseLong(time) * 1000);
        return simpleDateFormat.format(calendar.getTimeInMillis());
    }

    /**
     * java对象转化为json字符串
     *
     * @param object java对象
     * @return json字符串
     */
    public static String beanToJson(Object object) {

        // Null gives an empty string, not Gson's "null".
        if (object == null) {
            return "";
        }

        Gson gson = new Gson();
        String json = gson.toJson(object);
        hhdLog.v("对象转Json字符串=" + json);
        return json;
    }

}
