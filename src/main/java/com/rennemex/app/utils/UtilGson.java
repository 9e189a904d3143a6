/*
 * Wraps Gson deserialization so that malformed JSON yields null instead of an exception.
 */
package com.rennemex.app.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class UtilGson {

    /**
     * 通过gson解析数据，解析出错时返回null
     *
     * @param jsonResult
     * @param clas       目标类型
     * @return
     */
    public static <T> T parseGson(String jsonResult, Type clas) {
        T res;
        try {
            Gson gson = new GsonBuilder().create();
            // Null or empty input also returns null; JsonIOException is not caught and propagates.
            res = gson.fromJson(jsonResult, clas);
        } catch (JsonSyntaxException e) {
            MyLogger hhdLog = MyLogger.HHDLog();
            hhdLog.e("Gson解析出错= " + e);
            return null;
        }
        return res;
    }

}
