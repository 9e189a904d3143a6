/*
 * Sends the app's HTTP requests through one shared loopj client and turns each reply into a
 * callback on the main thread. Every send method first rewrites the URL with mapHost, then wraps
 * the caller's callback in a Reply built by one of the two reply overloads. The HttpCallBack
 * overload unwraps the server's code/msg/data envelope. The JIotCallBack overload parses the whole
 * body. Both read the callback's type argument by reflection to know what Gson should produce.
 */
package com.rennemex.app.http;

import android.content.Context;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.config.Constant;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.ProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * Sends the requests of RequestUtils with loopj's AsyncHttpClient. The replies reach the callbacks
 * on the main thread. The app server answers {"code":..,"msg":"..","data":{..}}, and code
 * AppEnter.STATE_SUCCESS means success. With showProgress the app's loading dialog shows while the
 * request runs.
 */
public class RequestHelper {

    private static MyLogger hhdLog = MyLogger.HHDLog();
    /**
     * One client serves every request, so the timeout set in the static block below applies to all
     * of them.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private static Gson gson = new Gson();

    static {
        client.setTimeout(Constant.HTTP_TIME_OUT);
    }

    public static <T> void sendPost(Context context, boolean showProgress, String url,
            RequestParams params, HttpCallBack<T> httpCallBack) {
        // The original url, not the mapped one, is kept for the log lines written in Reply.
        client.post(context, mapHost(url), params, reply(showProgress, url, httpCallBack));
    }

    public static <T> void sendGet(Context context, boolean showProgress, String url,
            RequestParams params, HttpCallBack<T> httpCallBack) {
        client.get(context, mapHost(url), params, reply(showProgress, url, httpCallBack));
    }

    public static <T> void sendGet(Context context, boolean showProgress, String url,
            HttpCallBack<T> httpCallBack) {
        sendGet(context, showProgress, url, new RequestParams(), httpCallBack);
    }

    public static <T> void sendGet(Context context, boolean showProgress, String url,
            Map<String, Object> map, HttpCallBack<T> httpCallBack) {
        RequestParams params = new RequestParams();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value is sent as its toString(), and a null value is passed on as a null
            // string.
            params.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
        }
        sendGet(context, showProgress, url, params, httpCallBack);
    }

    public static <T> void sendGetJIot(Context context, boolean showProgress, String url,
            RequestParams params, JIotCallBack<T> jIotCallBack) {
        client.get(context, mapHost(url), params, reply(showProgress, url, jIotCallBack));
    }

    /** body goes out as it is, as a JSON request body. */
    public static <T> void sendPostJIot(Context context, boolean showProgress, String url,
            String body, JIotCallBack<T> jIotCallBack) throws UnsupportedEncodingException {
        // The body is neither checked nor re-encoded, so it must already be JSON text.
        client.post(context, mapHost(url), new StringEntity(body, "UTF-8"), "application/json",
                reply(showProgress, url, jIotCallBack));
    }

    /**
     * scheme://HOST/.. becomes http://MAPPED/.. where the setting of UrlApi.host maps HOST, so the
     * code's fixed addresses (the JIot API, the web pages' host) can be pointed elsewhere.
     */
    static String mapHost(String url) {
        int start = url.indexOf("://") + 3;
        if (start < 3) {
            return url;
        }
        int end = url.indexOf('/', start);
        if (end < 0) {
            end = url.length();
        }
        String host = url.substring(start, end);
        String mapped = UrlApi.host(host);
        return mapped.equals(host) ? url : "http://" + mapped + url.substring(end);
    }

    /** T of an anonymous callback subclass, e.g. LoginBean for new HttpCallBack&lt;LoginBean&gt;() {..}. */
    private static Type typeOf(Object callBack) {
        // The callback's class must extend the callback type with T fixed, as an anonymous
        // subclass does. Otherwise the superclass is a plain Class and the cast throws
        // ClassCastException.
        return ((ParameterizedType) callBack.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @SuppressWarnings("unchecked")
    private static <T> Reply reply(boolean showProgress, String url, final HttpCallBack<T> httpCallBack) {
        // T is resolved here, while the request is being sent, so a callback without a type
        // argument fails at the call site rather than later on the main thread.
        final Type type = typeOf(httpCallBack);
        return new Reply(showProgress, url) {
            @Override
            void onBody(String body) throws JSONException {
                JSONObject reply = new JSONObject(body);
                // optInt gives 0 when "code" is missing or not numeric, and that 0 is then
                // compared like any other code.
                int code = reply.optInt("code");
                if (code != AppEnter.STATE_SUCCESS) {
                    httpCallBack.failure(reply.optString("msg"), code);
                } else if (type == String.class) {
                    httpCallBack.success((T) body);
                } else {
                    Object data = reply.opt("data");
                    // A missing or JSON-null data calls success(null), so success must accept
                    // null. Otherwise data is serialised back to text and Gson maps it onto T.
                    httpCallBack.success(data == null || data == JSONObject.NULL
                            ? null : (T) gson.fromJson(data.toString(), type));
                }
            }

            @Override
            void onError(String msg, int code, String body) {
                httpCallBack.failure(msg, code);
            }
        };
    }

    /** The JIot API answers the object itself on success and an error body with an HTTP error status. */
    @SuppressWarnings("unchecked")
    private static <T> Reply reply(boolean showProgress, String url, final JIotCallBack<T> jIotCallBack) {
        final Type type = typeOf(jIotCallBack);
        return new Reply(showProgress, url) {
            @Override
            void onBody(String body) throws JSONException {
                // There is no code envelope here: a successful body is the result itself.
                jIotCallBack.success(type == String.class ? (T) body : (T) gson.fromJson(body, type));
            }

            /** The API's error body is the message, as the callers log it. */
            @Override
            void onError(String msg, int code, String body) {
                // A parse failure arrives with a null body, so it falls back to msg.
                jIotCallBack.failure(body != null && !body.isEmpty() ? body : msg, code);
            }
        };
    }

    /** A reply handled on the main looper, whatever thread sent the request. */
    private abstract static class Reply extends AsyncHttpResponseHandler {

        private final boolean showProgress;
        private final String url;

        Reply(boolean showProgress, String url) {
            // With the main looper, loopj delivers onStart, onSuccess, onFailure and onFinish on
            // the UI thread, which the dialog and the callbacks need.
            super(Looper.getMainLooper());
            this.showProgress = showProgress;
            this.url = url;
        }

        abstract void onBody(String body) throws JSONException;

        /** body: the reply of a failed request, if any. */
        abstract void onError(String msg, int code, String body);

        @Override
        public void onStart() {
            if (showProgress) {
                ProgressDialog.showLoadDialog();
            }
        }

        @Override
        public void onFinish() {
            if (showProgress) {
                // onFinish follows both success and failure, so the dialog shown in onStart is
                // dismissed on either outcome.
                ProgressDialog.dissmisLoadingdialog();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String body = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
            hhdLog.d(url + " 返回=" + body);
            try {
                onBody(body);
            } catch (JSONException | JsonParseException e) {
                hhdLog.e(url + " 解析出错=" + e);
                onError("数据解析出错", statusCode, null);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            String body = TextHttpResponseHandler.getResponseString(responseBody, getCharset());
            hhdLog.e(url + " 请求失败=" + statusCode + "，" + error + "，" + body);
            // Here the code passed on is the HTTP status, whereas the HttpCallBack success path
            // reports the server's envelope code.
            onError("网络连接失败", statusCode, body);
        }
    }
}
