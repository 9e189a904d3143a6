// Stand-in for the JPush Android client (not served by any registry): the result of an alias
// call that JPush hands to the app.
package cn.jpush.android.api;

public class JPushMessage {
    private int sequence;
    private String alias;
    private int errorCode;

    public int getSequence() {
        return sequence;
    }

    public String getAlias() {
        return alias;
    }

    /** 0 means success. */
    public int getErrorCode() {
        return errorCode;
    }
}
