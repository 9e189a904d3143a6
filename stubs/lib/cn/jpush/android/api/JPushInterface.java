// Stand-in for the JPush Android client (not served by any registry). There is no push server:
// the alias is kept on the device, each alias call answers at once (error code 0) by broadcasting
// its JPushMessage to the app's JPushMessageReceiver, and deliverMessage plays a message arriving
// from JPush by sending the broadcast JPush sends to the app's receiver (JpushReceiver).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String KEY_ALIAS = "alias";

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        reportAlias(context, sequence, alias);
    }

    public static void getAlias(Context context, int sequence) {
        reportAlias(context, sequence, prefs(context).getString(KEY_ALIAS, null));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        reportAlias(context, sequence, null);
    }

    /**
     * Delivers a pushed message to the app as JPush does.
     *
     * @param action  the JPush broadcast, e.g. "cn.jpush.android.intent.NOTIFICATION_OPENED" (the
     *                user opened a notification; JpushReceiver acts on its extras) or
     *                "cn.jpush.android.intent.MESSAGE_RECEIVED" (a custom message)
     * @param message the text, sent as "cn.jpush.android.MESSAGE" (may be null)
     * @param extras  the JSON extras, sent as "cn.jpush.android.EXTRA" (may be null)
     */
    public static void deliverMessage(Context context, String action, String message, String extras) {
        Intent intent = appIntent(context, action);
        if (message != null) {
            intent.putExtra("cn.jpush.android.MESSAGE", message);
        }
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        context.sendBroadcast(intent);
    }

    private static void reportAlias(Context context, int sequence, String alias) {
        Intent intent = appIntent(context, JPushMessageReceiver.ACTION_ALIAS_RESULT);
        intent.putExtra("sequence", sequence);
        intent.putExtra("alias", alias);
        intent.putExtra("errorCode", 0);
        context.sendBroadcast(intent);
    }

    private static Intent appIntent(Context context, String action) {
        return new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
