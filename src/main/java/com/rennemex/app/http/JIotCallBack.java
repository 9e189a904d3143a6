package com.rennemex.app.http;

import org.json.JSONException;

/**
 * Reply of a request to the JIGUANG IoT API (api.iot.jiguang.cn), delivered on the main thread by
 * RequestHelper. That API answers with the object itself, not in the app server's envelope: T is
 * parsed by Gson from the whole body (a String gets the body as is).
 */
public abstract class JIotCallBack<T> {

    public abstract void success(T t) throws JSONException;

    /** The API's error message and code, or a message and the HTTP status (0 without one). */
    public abstract void failure(String msg, int code);
}
