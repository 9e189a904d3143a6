/*
 * Static helpers for digit checks, labelling a cook time string, reading the installed app version
 * and asking the server for a newer one. showDate and showNoon read the same layout: year at
 * characters 0–3, month at 4–5, day at 6–7, hour at 9–10 and minute at 11–12, with character 8
 * skipped. showDate calls format to get today's day of month. checkAppVersion reads the local code
 * through getAppVersionCode and sends it through RequestUtils.appUpdate. It compares the reply's
 * versionCode with a fresh local read, hands a newer version to UtilUpdate.upApp and reports the
 * outcome through CheckAppVersion.
 */
package com.rennemex.app.hhd.update.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rennemex.app.hhd.update.upApp.util.UtilUpdate;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static MyLogger HHDLog = MyLogger.HHDLog();


    /**
     * Returns true only when every character is an ASCII digit 0–9; an empty string passes because
     * the loop never runs, "12a" fails, and null throws at str.length().
     */
    public static boolean isNumeric(String str){
        for (int i = 0; i < str.length(); i++){
            if ("0123456789".indexOf(str.charAt(i)) == -1){
                return false;
            }
        }
        return true;
    }

    /**
     * 日期格式转换
     * @param date 日期
     * @param pattern Pattern
     * @return 返回String类型日期
     */
    public static String format(Date date,String pattern){
        // Builds a new SimpleDateFormat on each call, using the default locale and time zone;
        // showDate uses it with yyyyMMddHHmmss.
        SimpleDateFormat sdf=new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 判断日期的远近
     */
    public static String showDate(String cookTime){
        // Characters 0–12 must exist and the five fields must be digits, or substring or parseInt
        // throws; iDay is the only parsed number read later. An empty string returns null, while
        // null leaves every part empty.
        String year = "",month = "",day = "",hourTime = "",minTime = "";
        int iDay = 0;
        if(cookTime != null){
            if(cookTime.equals("")){
                return null;
            }else{
                year = cookTime.substring(0, 4);
                int iYear = Integer.parseInt(cookTime.substring(0, 4));
                month = cookTime.substring(4, 6);
                int iMonth = Integer.parseInt(cookTime.substring(4, 6));
                day = cookTime.substring(6, 8);
                iDay = Integer.parseInt(cookTime.substring(6, 8));
                hourTime = cookTime.substring(9, 11);
                int iSec = Integer.parseInt(cookTime.substring(9, 11));
                minTime = cookTime.substring(11, 13);
                int iMin = Integer.parseInt(cookTime.substring(11, 13));
            }
        }

        //将菜谱日期的年月日转为时间戳类型
        Date date = new Date();
        String pattern = "yyyyMMddHHmmss";
        SimpleDateFormat sdf= new SimpleDateFormat(pattern);

        StringBuffer sb = new StringBuffer();
        sb.append(year);
        sb.append(month);
        sb.append(day);
        sb.append(hourTime);
        sb.append(minTime);
        // Seconds are fixed at 00; if the parse fails it is only printed, and date keeps the
        // current time from new Date().
        sb.append("00");
        try {
            date= sdf.parse(sb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long selectDayTime = date.getTime();

        //获取当前系统时间的时间戳
        long currentTime = System.currentTimeMillis();//返回从 1970年 1月 1日到现在的毫秒

        Date nowData = new Date(currentTime);
        String nowDateFormat = format(nowData,pattern);
        // Day of month of the current time, from characters 6–7 of its formatted text, compared
        // with iDay below.
        int nowDay = Integer.parseInt(nowDateFormat.substring(6, 8));

        String ret = "";
        long distance = currentTime - selectDayTime;
        // Within one day either way, the same day of month gives 今天 and any other gives 昨天; for
        // example a cook time at 23:00 read at 08:00 the next morning is 9 hours away on a
        // different day, so 昨天. A distance of exactly one or two days matches no range and falls
        // to 更早, as does anything more than a day in the future.
        if(-1 * 24 * 60 * 60 * 1000 < distance && distance < 24 * 60 * 60 * 1000){//相差一天之内
            if(iDay == nowDay){
                ret = "今天";
            }else{
                // This branch yields 昨天 whatever the second parse gives.
                sb.append(year);
                sb.append(month);
                sb.append(day);
                sb.append("00");
                sb.append("00");
                sb.append("00");
                try {
                    date= sdf.parse(sb.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long prevDayTime = date.getTime();
                long prevDistance = currentTime - prevDayTime;
                ret = "昨天";
            }
        }else if(1 * 24 * 60 * 60 * 1000 < distance && distance < 2 * 24 * 60 * 60 * 1000){//前一天
            ret = "昨天";
        }else if(2 * 24 * 60 * 60 * 1000 < distance && distance < 3 * 24 * 60 * 60 * 1000){//前到前一天
            ret = "前天";
        }else{
            ret = "更早";
        }
        return ret;
    }

    /**
     * 根据时间的小时判断是早餐、午餐还是晚餐
     */
    public static String showNoon(String cookTime){
        String year = "",month = "",day = "",hourTime = "",minTime = "";
        int iHourTime = 0;
        if(cookTime != null){
            if(cookTime.equals("")){
                return null;
            }else{
                year = cookTime.substring(0, 4);
                int iYear = Integer.parseInt(cookTime.substring(0, 4));
                month = cookTime.substring(4, 6);
                int iMonth = Integer.parseInt(cookTime.substring(4, 6));
                day = cookTime.substring(6, 8);
                int iDay = Integer.parseInt(cookTime.substring(6, 8));
                hourTime = cookTime.substring(9, 11);
                int iSec = Integer.parseInt(cookTime.substring(9, 11));
                minTime = cookTime.substring(11, 13);
                int iMin = Integer.parseInt(cookTime.substring(11, 13));
                iHourTime = Integer.parseInt(cookTime.substring(9, 11));
            }
        }

        String ret = null;
        // Hours below 10 give 早餐, 10 to 14 give 午餐, 15 to 24 give 晚餐, and anything above 24 leaves
        // null; hour 14 gives 午餐, 15 gives 晚餐. A null cookTime keeps iHourTime at 0 and so reports
        // 早餐, while an empty one returns null.
        if(iHourTime < 10){//早餐
            ret = "早餐";
        }else if(iHourTime < 15){//上午到下午
            ret = "午餐";
        }else if(iHourTime <= 24){//晚上
            ret = "晚餐";
        }
        return ret;
    }

    /**
     * 得到本地App的版本号
     */
    public static int getAppVersionCode(Context context) {
        // Falls back to 0 when the package lookup fails, so any server code of 1 or more then
        // counts as newer in checkAppVersion.
        int currentVersionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String appVersionName = info.versionName; // 版本名
            currentVersionCode = info.versionCode; // 版本号
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersionCode;
    }

    /**
     * 得到本地App的版本名
     */
    public static String getAppVersionName(Context context) {
        // Returns null when the package lookup fails.
        String appVersionName = null;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appVersionName;
    }

    /**
     * 判断App是否需要更新
     */
    public static void checkAppVersion(final Context context,CheckAppVersion checkAppVersion){
        int currentVersionCode = getAppVersionCode(context);
        RequestUtils.appUpdate(context, currentVersionCode, 1, new HttpCallBack<String>() {
            @Override
            public void success(String data) {
                try {
                    // Expects a data object holding path, versionCode and versionName; a missing
                    // key or malformed reply raises JSONException and reports fail(). The download
                    // URL is UrlApi.projectUrl followed by path.
                    JSONObject jsonObject = new JSONObject(data.trim());
                    String url = UrlApi.projectUrl + jsonObject.getJSONObject("data").getString("path");
                    int versionCode = jsonObject.getJSONObject("data").getInt("versionCode");
                    String versionName = jsonObject.getJSONObject("data").getString("versionName");
                    // Compares with a fresh local read. The cast means only an Activity context
                    // works here; any other throws ClassCastException, which the JSONException
                    // catch does not handle, so no callback is made.
                    if(versionCode > Utils.getAppVersionCode(context) ){
                        UtilUpdate.upApp((Activity) context, url,versionCode,versionName);
                        HHDLog.e("需要更新APP");
                        checkAppVersion.success(true);
                    }else{
                        HHDLog.e("不需要更新APP");
                        checkAppVersion.success(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    checkAppVersion.fail();
                }
            }
            @Override
            public void failure(String errorMsg, int code) {
                checkAppVersion.fail();
            }
        });
    }

    public static boolean isPanel(String devicesName){
        // True only when the name has at least five characters and the fifth (index 4) is P:
        // "ABCDP1" gives true, while null or "ABCD" gives false.
        return devicesName != null && devicesName.length() >= 5 && devicesName.substring(4, 5).equals("P");
    }

    /**
     * success(true) means a newer server version started an update, success(false) means none is
     * newer, and fail() means the check failed (no reply, an error reply such as "already newest", or one that could not be parsed).
     */
    public interface CheckAppVersion{
        void success(boolean isSuccess);
        void fail();
    }


}
