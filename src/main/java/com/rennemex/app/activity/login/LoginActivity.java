/*
 * Signs the user in, either with a phone number and password or through WeChat. login checks the
 * fields in order and shows the first failing message; actionLogin sends the phone and the md5 of
 * the password as login type 1. loginByWechat sends a credential derived from the WeChat openid as
 * type 2. Both success paths write the session values to PreferencesHelper and pass
 * AppEnter.listActivity to exitActivityList. onCreate adds this activity to that list, so the list
 * handed over after login includes this screen. A WeChat login that fails with code 20010 opens
 * registration carrying the openid.
 */
package com.rennemex.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.UmengShareHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BusinessBaseActivity {
    /**
     * Static, so every LoginActivity instance shares one logger.
     */
    private static MyLogger hhdLog = MyLogger.HHDLog();
    @ViewInject(R.id.username_et)
    private EditText userNameET;
    @ViewInject(R.id.password_et)
    private EditText passwordET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppEnter.listActivity.add(this);
        initView();
        requestData();
    }


    @Override
    public void initView() {
        super.initView();
        // Prefills the account that a previous successful login saved under "account".
        // setSelection puts the cursor at the end: for an 11-digit number the cursor goes to index
        // 11.
        if (UtilCheck.isAvailable(PreferencesHelper.find("account", null))) {
            userNameET.setText(PreferencesHelper.find("account", null));
            userNameET.setSelection(userNameET.getText().length());
        }
    }

    @Event(R.id.register_tv)
    private void register(View view) {
        // A null openid means registration started from here carries no WeChat link, unlike the
        // failure path in loginByWechat.
        NavigationHelper.getInstance().startRegister1Activity(null);
    }

    @Event(R.id.forgotpwd_tv)
    private void forgotpwd(View view) {
        NavigationHelper.getInstance().startResetLoginPwdActivity();
    }

    @Event(R.id.login_bt)
    private void login(View view) {
        // Checks run in order: empty phone, then phone format, then empty password; only the first
        // failure is reported.
        if (!UtilCheck.isAvailable(userNameET.getText().toString())) {
            showToast(getString(R.string.enter_phone_number));
        } else if (!UtilAbStr.isMobileNo(userNameET.getText().toString())) {
            showToast(getString(R.string.error_phone_number));
        } else if (!UtilCheck.isAvailable(passwordET.getText().toString())) {
            showToast(getString(R.string.enter_password));
        } else {
            actionLogin();
        }
    }

    private void actionLogin() {
        hhdLog.w("名称=" + userNameET.getText().toString());
        // Type 1 marks a phone login. The password leaves the device only as its md5 hash.
        RequestUtils.login(LoginActivity.this, userNameET.getText().toString(),
                UtilAbStr.md5(passwordET.getText().toString()), 1, new HttpCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean result) {
                        // A null result ends the callback silently: nothing is saved and no screen
                        // closes.
                        if (result != null) {
                            // The trimmed name is what gets saved and used as the push alias,
                            // while the request itself sent the untrimmed text.
                            String name = userNameET.getText().toString().trim();
                            // The token key stores the fixed marker "islogin", not a value
                            // returned by the server.
                            PreferencesHelper.save("token", "islogin");
                            PreferencesHelper.save("account", name);
                            PreferencesHelper.save("pwd", UtilAbStr.md5(passwordET.getText().toString()));
                            PreferencesHelper.save("uid", result.getUser().getId());
                            PreferencesHelper.save("icon", result.getUser().getLogoPath());
                            PreferencesHelper.save("nickname", result.getUser().getNickName());
                            hhdLog.d("登录成功，极光别名= " + name);
                            // Binds JPush notifications for this device to the account name, with
                            // sequence number 0.
                            JPushInterface.setAlias(LoginActivity.this, 0, name);
                            AppEnter.exitActivityList(AppEnter.listActivity);
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        showToast(errorMsg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so an Umeng authorization started from this screen can
        // finish and reach its listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录微信
     */
    @Event(R.id.wechat_rl)
    private void wechatLg(View view) {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo is the WeChat scope that asks for the user's profile, not only their
        // openid.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        BaseApp.iwxapi.sendReq(req);
    }

    private void loginByWechat(final String openid) {
        // No username is sent. The password argument is the md5 of "wechat" followed by the
        // openid, so the same WeChat account always produces the same credential.
        RequestUtils.login(LoginActivity.this, null,
                UtilAbStr.md5("wechat" + openid), 2, new HttpCallBack<LoginBean>() {
                    @Override
                    public void success(LoginBean result) {
                        if (result != null) {
                            PreferencesHelper.save("token", "islogin");
                            // Account and pwd are taken from whatever the two text fields hold at
                            // that moment, even though this login did not use them.
                            PreferencesHelper.save("account", userNameET.getText().toString());
                            PreferencesHelper.save("pwd", UtilAbStr.md5(passwordET.getText().toString()));
                            PreferencesHelper.save("uid", result.getUser().getId());
                            PreferencesHelper.save("icon", result.getUser().getLogoPath());
                            PreferencesHelper.save("nickname", result.getUser().getNickName());
                            hhdLog.i("登录成功=" + result
                                    + "，。，微信登录保存到SP"
                                    + "，TOKEN=islogin，账户=" + userNameET.getText().toString()
                                    + "，UID=" + result.getUser().getId()
                                    + "，头像=" + result.getUser().getLogoPath()
                                    + "，昵称=" + result.getUser().getNickName());

                            hhdLog.w("微信登录=" + result.getUser());
                            AppEnter.exitActivityList(AppEnter.listActivity);
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        // Code 20010 opens registration with the openid so the new account can be
                        // linked to it. Any other code is only shown as a toast.
                        if (code == 20010) {
                            NavigationHelper.getInstance().startRegister1Activity(openid);
                        } else {
                            showToast(errorMsg);
                        }
                    }
                });
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Every callback binds the progress dialog to this activity before dismissing it.
            ProgressDialog.setActivity(LoginActivity.this);
            ProgressDialog.dissmisLoadingdialog();
            // Login is attempted only for a non-empty openid, but the openid is logged in either
            // case.
            if (UtilCheck.isAvailable(map.get("openid")))
                loginByWechat(map.get("openid"));
            hhdLog.e("微信登录openid=" + map.get("openid"));
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            ProgressDialog.setActivity(LoginActivity.this);
            ProgressDialog.dissmisLoadingdialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ProgressDialog.setActivity(LoginActivity.this);
            ProgressDialog.dissmisLoadingdialog();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A fresh UmengShareHelper is built only to call doDelete as the screen goes away.
        UmengShareHelper umengShareHelper = new UmengShareHelper(LoginActivity.this);
        umengShareHelper.doDelete();
    }
}
