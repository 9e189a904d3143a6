/*
 * Resets a login password with an SMS verification code. getSmsCode checks the phone number and
 * requests a code; the 60-second countdown on the button starts only once the server reports
 * success. commit runs its checks in order and toasts only the first failure. It then calls
 * checkSms, which sends the phone, code and MD5 of the new password, and closes the screen on
 * success. The timer is created in onCreate and cancelled in onDestroy.
 */
package com.rennemex.app.activity.login;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.utils.UtilCheck;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_reset_login_pwd)
public class ResetLoginPwdActivity extends BusinessBaseActivity {

    @ViewInject(R.id.mobile_et)
    private EditText mobileET;
    @ViewInject(R.id.smscode_et)
    private EditText smsCodeET;
    @ViewInject(R.id.password_et)
    private EditText passwordET;
    @ViewInject(R.id.getsmscode)
    private TextView getsmscode;

    /**
     * Shared by the getSmsCode success callback, which starts it, and onDestroy, which cancels it.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("重置密码");
        initView();
        // Runs for 60 000 ms and ticks every 1000 ms.
        timeCount = new TimeCount(60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops ticks from updating the button after the activity is gone.
        timeCount.cancel();
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
    }

    /**
     * 获取短信
     * @param view
     */
    @Event(R.id.getsmscode)
    private void getSmsCode(View view){
        if (!UtilCheck.isAvailable(mobileET.getText().toString())) {
            showToast("请输入手机号码");
        }else if (!UtilAbStr.isMobileNo(mobileET.getText().toString())){
            showToast("手机号码格式错误");
        }else{
            RequestUtils.getSmsCode(this,mobileET.getText().toString(),2, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    showToast("短信验证码已发送，请注意查收");
                    // Started only on success, so a failed request leaves the button clickable for
                    // a retry.
                    timeCount.start();
                }

                @Override
                public void failure(String errorMsg, int code) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * 确认
     * @param view
     */
    @Event(R.id.btn_commit)
    private void commit(View view){
        // The phone is checked again here because it may have been edited after the code was
        // requested.
        if (!UtilCheck.isAvailable(mobileET.getText().toString())) {
            showToast("请输入手机号码");
        }else if (!UtilAbStr.isMobileNo(mobileET.getText().toString())){
            showToast("手机号码格式错误");
        }else if (!UtilCheck.isAvailable(smsCodeET.getText().toString())) {
            showToast("请输入短信验证码");
        }else if (!UtilCheck.isAvailable(passwordET.getText().toString())) {
            showToast("请输入密码");
        }else if (!UtilAbStr.isPassword(passwordET.getText().toString())) {
            showToast("密码格式不对");
        }else{
            checkSms();
        }
    }

    /**
     * 验证短信是否正确
     */
    private void checkSms() {
        // Only the MD5 of the password is sent; the phone and SMS code go as typed, and the screen
        // finishes on success.
        RequestUtils.resetPwd(this, mobileET.getText().toString(),null, UtilAbStr.md5(passwordET.getText().toString()), 1, smsCodeET.getText().toString(), new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                showToast("修改密码成功");
                finish();
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });

    }

    /**
     * 时间控制
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and clickability once the full minute has passed.
            getsmscode.setText("获取验证码");
            getsmscode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared on every tick. Integer division trims the seconds, so 45 500
            // ms left shows "45s".
            getsmscode.setClickable(false);
            getsmscode.setText(millisUntilFinished / 1000 + "s");
        }
    }


}
