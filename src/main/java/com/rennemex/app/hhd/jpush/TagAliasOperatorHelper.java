/*
 * Sends JPush alias requests and retries them when the push service reports a timeout or busy
 * error. handleAction stores each TagAliasBean in setActionCache under its sequence number and
 * calls the matching JPushInterface alias method with that sequence. onAliasOperatorResult looks
 * the bean up by the returned sequence, drops it on error code 0, and otherwise asks
 * RetryActionIfNeeded to resend it. A retry posts the bean to delaySendHandler for 60 seconds,
 * after which it gets a new sequence and goes through handleAction again. The singleton holds the
 * application context set by init for these calls.
 */
package com.rennemex.app.hhd.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

import com.rennemex.app.hhd.jpush.bean.TagAliasBean;
import com.rennemex.app.utils.MyLogger;

import java.util.Locale;

public class TagAliasOperatorHelper {
    /**
     * Action codes read from TagAliasBean.getAction(). handleAction acts on SET, DELETE and GET
     * for alias beans, while getActionStr names all six.
     */
    public static final int ACTION_ADD = 1;
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_CLEAN = 4;
    public static final int ACTION_GET = 5;
    public static final int ACTION_CHECK = 6;

    public static final int DELAY_SEND_ACTION = 1;

    public static final boolean IS_USE = false;

    /**
     * Counter for retried requests. The delay handler increments it before caching the bean, so
     * each resent request gets a number that no earlier retry used.
     */
    public static int sequence = 1;
    private static volatile TagAliasOperatorHelper mInstance;
    private Context context;
    /**
     * Pending beans keyed by request sequence; an entry is removed only when a result for it
     * reports success.
     */
    private SparseArray<Object> setActionCache;

    private MyLogger hhdLog = MyLogger.HHDLog();

    private TagAliasOperatorHelper() {
        setActionCache = new SparseArray<>();
    }

    /**
     * Created with no Looper argument, so the handler binds to the looper of the thread that
     * constructs the singleton.
     */
    private Handler delaySendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAY_SEND_ACTION:
                    if (msg.obj != null && msg.obj instanceof TagAliasBean) {
                        hhdLog.i("在延迟");
                        // Incremented first so the retry gets a fresh sequence, and the result
                        // callback is matched against this new number.
                        sequence++;
                        TagAliasBean tagAliasBean = (TagAliasBean)msg.obj;
                        setActionCache.put(sequence, tagAliasBean);//缓存

                        // context is set only through init; when it is missing, the retry is
                        // cached but not sent.
                        if (context != null){
                            handleAction(context, sequence, tagAliasBean);
                        }else {
                            hhdLog.e("#意外：上下文为空");
                        }
                    } else
                        hhdLog.w("#意外：消息对象不正确");
                    break;
            }
        }
    };

    public static TagAliasOperatorHelper getInstance() {
        if (mInstance == null) {
            synchronized (TagAliasOperatorHelper.class) {
                if (mInstance == null) {
                    mInstance = new TagAliasOperatorHelper();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        if (context != null) {
            // Keeps the application context rather than the caller's context. A null argument
            // leaves the previously stored context unchanged.
            this.context = context.getApplicationContext();
        }
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
        int sequence = message.getSequence();
        hhdLog.i("回调别名结果：操作标识=" + sequence + "，别名=" + message.getAlias());
        // Refreshes the stored context before a retry needs it for isConnected and handleAction.
        init(context);
        TagAliasBean tagAliasBean = (TagAliasBean) setActionCache.get(sequence);
        // A result whose sequence is not in the cache, because it was already removed or never
        // put, is logged and ignored.
        if (tagAliasBean == null) {
            hhdLog.e("获取缓存记录失败");
            return;
        }

        // Error code 0 means success, and only then is the cache entry dropped. On failure the
        // entry stays under the old sequence, while any retry is stored under a new one.
        if (message.getErrorCode() == 0) {
            hhdLog.i("修改别名成功，操作标识=" + sequence);
            setActionCache.remove(sequence);
            String logs = getActionStr(tagAliasBean.getAction()) + " 别名成功";
            hhdLog.i(logs);
            hhdLog.e(logs);
        } else {
            String logs = getActionStr(tagAliasBean.getAction()) + "别名失败, 出错代码=" + message.getErrorCode();
            hhdLog.e(logs);
            boolean isRetry = RetryActionIfNeeded(message.getErrorCode(), tagAliasBean);
            if (!isRetry) {
                hhdLog.e(logs);
            }
        }
    }

    private String getActionStr(int actionType) {
        String actionStr;
        switch (actionType) {
            case ACTION_ADD:
                actionStr = "add";
                break;
            case ACTION_SET:
                actionStr = "set";
                break;
            case ACTION_DELETE:
                actionStr = "delete";
                break;

            case ACTION_GET:
                actionStr = "get";
                break;

            case ACTION_CLEAN:
                actionStr = "clean";
                break;

            case ACTION_CHECK:
                actionStr = "check";
                break;

            default:
                actionStr = "unkonw operation";
                break;
        }

        return actionStr;
    }

    /**
     * Returns true only when the device is online, the code is 6002 or 6014 and the bean is
     * non-null. In that case the bean is resent by delaySendHandler after 60 * 1000 ms.
     */
    private boolean RetryActionIfNeeded(int errorCode, TagAliasBean tagAliasBean) {
        if (!isConnected(context)) {
            hhdLog.w("无网络");
            return false;
        }

        // getRetryStr labels 6002 as a timeout and any other code reaching it as server too busy.
        if (errorCode == 6002 || errorCode == 6014) {
            hhdLog.d("超时或者繁忙，需要重试");
            if (tagAliasBean != null) {
                Message message = new Message();
                message.what = DELAY_SEND_ACTION;
                message.obj = tagAliasBean;
                delaySendHandler.sendMessageDelayed(message, 60 * 1000);

                String logs = getRetryStr(
                        tagAliasBean.isAliasAction(),
                        tagAliasBean.getAction(),
                        errorCode);
                hhdLog.e(logs);
                return true;
            }
        }
        return false;
    }

    /**
     * handleAction also calls this method; an existing entry with the same sequence is replaced.
     */
    public void put(int sequence, Object tagAliasObject) {
        setActionCache.put(sequence, tagAliasObject);
    }

    /**
     * 操作别名
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        init(context);
        if (tagAliasBean == null) {
            hhdLog.w("别名对象为空");
            return;
        }
        put(sequence, tagAliasBean);
        // Beans that are not alias actions are cached but send no request. Among alias actions
        // only GET, DELETE and SET map to calls, and any other action is only logged.
        if (tagAliasBean.isAliasAction()) {
            switch (tagAliasBean.getAction()) {
                case ACTION_GET:
                    JPushInterface.getAlias(context, sequence);
                    break;
                case ACTION_DELETE:
                    JPushInterface.deleteAlias(context, sequence);
                    break;
                case ACTION_SET:
                    JPushInterface.setAlias(context, sequence, tagAliasBean.getAlias());
                    break;
                default:
                    hhdLog.w("没有匹配到操作别名的意图");
                    break;
            }
        }
    }

    /**
     * Returns true only when an active network exists and is connected; a null from
     * getActiveNetworkInfo gives false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }

    private String getRetryStr(boolean isAliasAction, int actionType, int errorCode) {
        String str = "Failed to %s %s due to %s. Try again after 60s.";
        // For example, an alias action 2 with code 6002 gives "Failed to set alias due to timeout.
        // Try again after 60s."
        str = String.format(Locale.ENGLISH, str, getActionStr(actionType), (isAliasAction ? "alias" : " tags"), (errorCode == 6002 ? "timeout" : "server too busy"));
        return str;
    }

    @Deprecated
    private void 设置极光别名(String alias) {
        int sequence = 1;
        int action = ACTION_SET;
        TagAliasBean tagAliasBean = new TagAliasBean();
        tagAliasBean.setAliasAction(true);
        tagAliasBean.setAlias(alias);
        tagAliasBean.setAction(action);
        TagAliasOperatorHelper.getInstance().handleAction(context, sequence, tagAliasBean);
    }

}
