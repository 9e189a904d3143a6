/*
 * Builds a WeChat web-page message that links to the recipe's share page, adds title, description
 * and an optional thumbnail, and sends it through the caller's IWXAPI; when WeChat is missing
 * nothing is sent and only a toast is shown.
 */
package com.rennemex.app.hhd.update.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennemex.app.R;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.wxapi.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Shares a recipe to WeChat as a web link.
 */
public class UtilWeiXin {

    /** The recipe's share page; the recipe id is appended. */
    public static final String SHARE_URL = UrlApi.serverIp + "/web/share?id=";

    /**
     * scene: 0 a chat (SendMessageToWX.Req.WXSceneSession), 1 the moments
     * (WXSceneTimeline). thumb may be null.
     */
    public static void doWXShare(Context context, IWXAPI api, int scene, String cookbookId, String title,
                                 String description, Bitmap thumb) {
        if (!api.isWXAppInstalled()) {
            UtilApp.showToast(context, context.getString(R.string.no_install_weChat));
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // The id is appended as given, e.g. cookbookId "42" gives SHARE_URL followed by 42.
        webpage.webpageUrl = SHARE_URL + cookbookId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            msg.setThumbImage(thumb);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // WeChat echoes the transaction back in its response, so a callback can tell which request
        // it answers.
        req.transaction = Util.buildTransaction("webpage");
        req.message = msg;
        // Passed on unchecked; only 0 and 1 have the meanings given above.
        req.scene = scene;
        api.sendReq(req);
    }
}
