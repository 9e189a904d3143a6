/*
 * First registration step: collects a phone number, an SMS code and a password. getSmsCode
 * validates the phone, requests a code, keeps the code found in the response under data.code, and
 * starts a 60-second countdown that disables the request button. next validates every field in a
 * fixed order, then checkSms compares the typed code with the stored one. On a match it fills
 * userInfoBean and passes it, together with the openid from the launching Intent, to the info
 * screen, then finishes. The openid is null when the screen is opened from the login screen's
 * register link.
 */
package com.rennemex.app.activity.login;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.utils.UtilCheck;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 注册(一)
 */
@ContentView(R.layout.activity_regist1)
public class Register1Activity extends BusinessBaseActivity {

    @ViewInject(R.id.mobilephone_et)
    private EditText mobilePhoneET;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.smscode_et)
    private EditText smscodeET;
    @ViewInject(R.id.password_et)
    private EditText passwordET;
    @ViewInject(R.id.agreement_tv)
    private TextView agreementTV;
    @ViewInject(R.id.getsmscode)
    private TextView getsmscode;
    /**
     * Created in onCreate and cancelled in onDestroy; getSmsCode starts it after a request.
     */
    private TimeCount timeCount;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private Context mContext;
    /**
     * Stays empty until a code is read from a successful response, and checkSms treats empty as
     * "no code requested yet".
     */
    private String smsCode = "";

    private String openid;
    private UserInfoBean userInfoBean = new UserInfoBean();
    /**
     * Keeps the code of the last failed SMS request.
     */
    private int registerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = Register1Activity.this;
        // Joins the list that AppEnter.exitActivityList receives after a successful login.
        AppEnter.listActivity.add(this);
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) mContext.getResources().getText(R.string.register_user));
        initView();
        // 60000 ms in total with a tick every 1000 ms, so the button stays locked for about 60
        // one-second updates.
        timeCount = new TimeCount(60000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no pending tick or finish callback touches the views
        // of a destroyed screen.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        agreementTV.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        // The agreement box starts checked, so next passes that check unless the user clears it.
        checkBox.setChecked(true);
        // Set only when registration was opened from a WeChat login that found no account, and
        // null otherwise.
        openid = getIntent().getStringExtra("openid");
    }

    /**
     * 获取验证码
     */
    @Event(R.id.getsmscode)
    private void getSmsCode(View view) {
        if (!UtilCheck.isAvailable(mobilePhoneET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.enter_phone_number));
        } else if (!UtilAbStr.isMobileNo(mobilePhoneET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.error_phone_number));
        } else {
            RequestUtils.getSmsCode(Register1Activity.this, mobilePhoneET.getText().toString(),
                    1, new HttpCallBack<String>() {
                        @Override
                        public void success(String result) {
                            try {
                                // If parsing throws, smsCode keeps its earlier value, which is
                                // empty on first use, but the countdown still starts.
                                JSONObject dataObject = new JSONObject(result).getJSONObject("data");
                                smsCode = dataObject.getString("code");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            timeCount.start();
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            registerCode = code;
                            showToast(errorMsg);
                            // A failure with code 10007 leaves the button usable at once. Any
                            // other failure still locks it for the full countdown.
                            if (registerCode != 10007) {
                                timeCount.start();
                            }
                        }
                    });
        }
    }

    /**
     * 下一步
     */
    @Event(R.id.next_bt)
    private void next(View view) {
        // Checks run in order: empty phone, phone format, empty code, empty password, password
        // format, agreement box. Only the first failure is shown.
        if (!UtilCheck.isAvailable(mobilePhoneET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.enter_phone_number));
        } else if (!UtilAbStr.isMobileNo(mobilePhoneET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.error_phone_number));
        } else if (!UtilCheck.isAvailable(smscodeET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.enter_sms_number));
        } else if (!UtilCheck.isAvailable(passwordET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.enter_password));
        } else if (!UtilAbStr.isPassword(passwordET.getText().toString())) {
            showToast((String) mContext.getResources().getText(R.string.error_password_number));
        } else if (!checkBox.isChecked()) {
            showToast((String) mContext.getResources().getText(R.string.reception_protocol));
        } else {
            checkSms();
        }
    }

    private void checkSms() {
        if (!UtilCheck.isAvailable(smsCode)) {
            showToast(getString(R.string.sms_verification_code_get));
        } else {
            // The input is trimmed and compared exactly, so " 1234 " matches a stored "1234" but
            // "1235" does not.
            if (smscodeET.getText().toString().trim().contentEquals(smsCode)) {
                userInfoBean.setUserName(mobilePhoneET.getText().toString());
                // The password is stored as its md5 hash, the same form LoginActivity sends when
                // logging in.
                userInfoBean.setPassword(UtilAbStr.md5(passwordET.getText().toString()));
                userInfoBean.setValidCode(smsCode);
                NavigationHelper.getInstance().startRegisterInfoActivity(userInfoBean, openid);
                // Finishing after navigating means going back from the info screen skips this
                // step.
                finish();
            } else {
                showToast(getString(R.string.sms_verification_code_input));
            }
        }
    }

    /**
     * 用户协议
     */
    @Event(R.id.agreement_tv)
    private void agreement_tv(View view) {
        // type=1 in the query selects the page that the web view loads for the user agreement.
        NavigationHelper.getInstance().startWebviewActivity(getString(R.string.user_agreement), UrlApi.WEB_VIEW + "?type=1");
    }

    /* 倒计时 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the original label comes back and the button accepts clicks
            // again.
            getsmscode.setText(getString(R.string.verification_code_get));
            getsmscode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            getsmscode.setClickable(false);
            // Integer division floors the remaining time: 59400 ms shows as "59s". Clickability is
            // switched off again on every tick.
            getsmscode.setText(millisUntilFinished / 1000 + "s");
        }
    }
}
