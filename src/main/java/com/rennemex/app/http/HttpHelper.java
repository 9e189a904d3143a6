package com.rennemex.app.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennemex.app.config.Constant;

/**
 * Plain GET of an outside address (the WeChat API), its reply handed to the caller's handler as
 * it is.
 */
public class HttpHelper {

    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        client.setTimeout(Constant.HTTP_TIME_OUT);
    }

    public static void get(Context context, String url, TextHttpResponseHandler responseHandler) {
        client.get(context, RequestHelper.mapHost(url), responseHandler);
    }
}
