// Stand-in for Umeng push (com.umeng.message, not served by any registry): the answer to
// PushAgent.enable/disable.
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
