/*
 * Holds app-wide settings as static fields: file provider authorities, the package name, request
 * codes for photo capture, an HTTP timeout, login and service keys, and two mutable slots
 * (photoUri and menuBookStepses). Any class can read or overwrite those two slots between screens.
 */
package com.rennemex.app.config;

import android.net.Uri;

import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;

import java.util.List;

/**
 * 系统常量
 */
public class Constant {
    public final static String MELIFE_APP_FILEPROVIDER = "com.rennemex.app.fileprovider";
    public static final String MELIFE_APP_PACKAGENAME = "com.rennemex.app";                     // APP包名

    public static String APP_SIGNATURE = "YOUR_APP_SIGNATURE";
    public final static String MELIFE_FILEPROVIDER = "com.rennemex.fileprovider";
    /**
     * The cookbook file extension is kept in both lower and upper case so a name can be matched in
     * either form.
     */
    public static final String COOKBOOK_PREFIX_LOWER = ".pms";                     // 菜谱前缀，小写
    public static final String COOKBOOK_PREFIX_UPPER = ".PMS";
    public static final String DEVICE_PREFIX = "MYL_";                           // 设备名称前缀

    public final static int TAKE_PHOTO = 1000; //拍照
    public final static int CHOOSE_FROM_ALBUM = 1001; //相册
    public final static String TEMP_PHOTO = "taken_photo.jpg";
    /**
     * Starts null, and whatever value is set here is seen by every later reader, since it is a
     * plain static field.
     */
    public static Uri photoUri = null;

    public static final String parentId ="1332430001";
    /**
     * 10 * 1000 milliseconds, i.e. 10 seconds.
     */
    public static final int HTTP_TIME_OUT = 10 * 1000;

    // 微信APP ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    // 微信APP密码
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    public static final String MeiQia_appkey = "YOUR_MEIQIA_APP_KEY";
    public static final String MeiQia_Secret = "YOUR_MEIQIA_SECRET";

    public static List<Step> menuBookStepses = null;  //菜谱步骤集合

    //QQ登录
    public static final String qqappId ="YOUR_QQ_APP_ID";
    public static final String qqAppkey ="YOUR_QQ_APP_KEY";
    //新浪微博
    public static final String sinaappId ="YOUR_SINA_APP_ID";
    public static final String sinaAppSecret ="YOUR_SINA_APP_SECRET";
}
