// Stand-in for Umeng push (not served by any registry): there is no push server, so turning push
// on or off reports success at once.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    /** Keeps no Context: SettingActivity calls this from a field initialiser, before attach. */
    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }
}
