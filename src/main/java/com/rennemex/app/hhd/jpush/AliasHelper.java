/*
 * Holds one process-wide listener for alias results: getInstance lazily builds the single helper,
 * setOnAliasOperatorResult stores the listener, and onResult forwards each JPushMessage to it,
 * dropping the message when none is set.
 */
package com.rennemex.app.hhd.jpush;

import cn.jpush.android.api.JPushMessage;

public class AliasHelper {

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile AliasHelper instance;

    public interface OnAliasOperatorResult {
        void onResult(JPushMessage jPushMessage);
    }

    private OnAliasOperatorResult onAliasOperatorResult;

    private AliasHelper(){}

    public static AliasHelper getInstance(){
        if (instance == null) {
            synchronized (AliasHelper.class) {
                if (instance == null) {
                    instance = new AliasHelper();
                }
            }
        }
        return instance;
    }

    public void setOnAliasOperatorResult(OnAliasOperatorResult onAliasOperatorResult){
        this.onAliasOperatorResult = onAliasOperatorResult;
    }

    public void onResult(JPushMessage jPushMessage){
        if (onAliasOperatorResult != null){
            onAliasOperatorResult.onResult(jPushMessage);
        }
    }
}
