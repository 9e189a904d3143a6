/*
 * Keeps settings as text in one private SharedPreferences file and converts them back on reading
 * by the runtime type of the default passed to find; the last used device is stored there as Gson
 * JSON under its own key.
 */
package com.rennemex.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.bean.DeviceNameAndIPBean;

/**
 * The app's stored settings. A value is read back in the type of the default given; saving null
 * removes the key.
 */
public class PreferencesHelper {

    private static final String NAME = "rennemex";
    private static final String PMS_INFO = "pms_info";

    private static SharedPreferences sp() {
        return BaseApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        if (value == null) {
            remove(key);
        } else {
            // Every value is kept as text, e.g. save(key, 5) stores "5" and find(key, 0) turns it
            // back into 5.
            sp().edit().putString(key, String.valueOf(value)).apply();
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T find(String key, T def) {
        String value = sp().getString(key, null);
        if (value == null) {
            return def;
        }
        // Text that does not parse for an Integer or Long default throws NumberFormatException; a
        // null or any other default gets the text itself.
        if (def instanceof Integer) {
            return (T) Integer.valueOf(value);
        } else if (def instanceof Long) {
            return (T) Long.valueOf(value);
        } else if (def instanceof Boolean) {
            return (T) Boolean.valueOf(value);
        }
        return (T) value;
    }

    public static void remove(String key) {
        sp().edit().remove(key).apply();
    }

    /** The device used last, or null. */
    public static DeviceNameAndIPBean findPmsInfo() {
        String json = find(PMS_INFO, null);
        return json == null ? null : new Gson().fromJson(json, DeviceNameAndIPBean.class);
    }

    public static void savePmsInfo(DeviceNameAndIPBean bean) {
        save(PMS_INFO, bean == null ? null : new Gson().toJson(bean));
    }
}
