// Stand-in for the JPush Android client (not served by any registry). There is no push server:
// the alias calls do nothing, and deliverMessage plays a message arriving from JPush by sending
// the broadcast JPush sends to the app's receiver (JpushReceiver).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void getAlias(Context context, int sequence) {
    }

    public static void deleteAlias(Context context, int sequence) {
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
        Intent intent = new Intent(action).setPackage(context.getPackageName()).addCategory(context.getPackageName());
        if (message != null) {
            intent.putExtra("cn.jpush.android.MESSAGE", message);
        }
        if (extras != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extras);
        }
        context.sendBroadcast(intent);
    }
}
