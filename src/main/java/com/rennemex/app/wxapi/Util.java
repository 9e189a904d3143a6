/*
 * Static WeChat helpers: an install check, a timestamp-based transaction string, and two flows
 * that exchange an OAuth authorization code at the WeChat API. getOpenUser chains two asynchronous
 * GETs through HttpHelper. The first trades the code for a token reply parsed as WXOpen, and the
 * second uses its access token and openid to fetch a profile parsed as WXOpenUser. getOpen
 * performs only the first step. Both flows only log what they parse and return nothing to the
 * caller, and all methods share the HHDLog logger.
 */
package com.rennemex.app.wxapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.rennemex.app.base.BaseApp;
import com.rennemex.app.http.HttpHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilGson;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.List;

public class Util {

    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * Asks the SDK first, which needs BaseApp.iwxapi already set up and a supported API level of
     * at least MIN_SDK_INT. If either test fails, it scans the installed packages for the WeChat
     * package name, ignoring case. It can therefore still return true when the SDK reports too old
     * a version.
     */
    public static boolean isWeChatAppInstalled(Context context) {

        if (BaseApp.iwxapi.isWXAppInstalled() && BaseApp.iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.MIN_SDK_INT) {
            return true;
        } else {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);

            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public static String buildTransaction(final String type) {
        // Returns the current epoch milliseconds, prefixed with type when one is given. Type "img"
        // yields "img" followed by those digits, and null yields the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void getOpenUser(final Context context, String code) {
        String urlHttp = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        HttpHelper.get(context, urlHttp, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String responseString) {
                        try {
                            // A parse failure or any other exception in this block is only
                            // printed, and the second request is then never sent.
                            WXOpen wxOpen = UtilGson.parseGson(responseString, WXOpen.class);
                            HHDLog.i(wxOpen);

                            // Both the access token and the openid come from the first reply.
                            String urlHttp = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxOpen.getAccess_token() + "&openid=" + wxOpen.getOpenid();
                            HttpHelper.get(context, urlHttp, new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                    try {
                                        WXOpenUser wxOpenUser = UtilGson.parseGson(responseString, WXOpenUser.class);
                                        HHDLog.i(wxOpenUser);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                                }
                            });

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {

                        // When the first request fails, only the raw response body is logged.
                        HHDLog.i("微信返回=" + responseString);
                    }
                }

        );

    }

    /**
     * Sends the same first request as getOpenUser; the parsed WXOpen is logged and then dropped.
     */
    public static void getOpen(final Context context, String code) {
        String urlHttp = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        HttpHelper.get(context, urlHttp, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, String responseString) {
                        try {
                            WXOpen wxOpen = UtilGson.parseGson(responseString, WXOpen.class);
                            HHDLog.i(wxOpen);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, String responseString, Throwable throwable) {

                        HHDLog.i("微信返回=" + responseString);
                    }
                }

        );

    }

    interface IGetOpenUser {

        void onSuccess();

        void onFailure();

    }

}
