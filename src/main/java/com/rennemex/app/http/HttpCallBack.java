package com.rennemex.app.http;

import org.json.JSONException;

/**
 * Reply of an app-server request, delivered on the main thread by RequestHelper. T is read from the
 * anonymous subclass: a String gets the whole reply body, any other type the "data" of the reply
 * parsed by Gson (null when the reply has none).
 */
public abstract class HttpCallBack<T> {

    public abstract void success(T t) throws JSONException;

    /** The server's message and code of a refused request, or a message and the HTTP status (0 without one) of a failed one. */
    public abstract void failure(String msg, int code);
}
