/*
 * Runs the settings screen: a push-notification switch kept in step with the push service, a cache
 * clear, and links to system messages, the update check and two web pages. The switch starts from
 * the stored pushSwitch preference, which defaults to true. Toggling it calls PushAgent enable or
 * disable. The callbacks save the preference on success and post a code from 0 to 3 to a Handler,
 * which shows a dialog and, on failure, sets the switch back. The cache clear shows a progress
 * dialog that clearCacheDiskSelf dismisses before it returns.
 */
package com.rennemex.app.activity.person;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_settings)
public class SettingActivity extends BusinessBaseActivity {
    @ViewInject(R.id.pushSwitch)
    private Switch pushSwitch;
    private ProgressDialog progressDialog;
    @ViewInject(R.id.tv_check_update)
    private TextView tv_check_update;
    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Obtained when the activity is constructed, with the activity as context, and used for both
     * switch directions.
     */
    private PushAgent mPushAgent = PushAgent.getInstance(this);

    @Override
    protected void onResume() {
        super.onResume();
       
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("设置");
        pushSwitch.setChecked(PreferencesHelper.find("pushSwitch", true));
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
                // The preference is saved only after the push service confirms the change. On
                // failure the handler sets the switch back to the last confirmed state, which
                // calls the service no more.
                if (b == PreferencesHelper.find("pushSwitch", true)) {
                    return;
                }
                if (b) {
                    // The switch has already moved before this call, so until a callback arrives
                    // its state can differ from the saved preference.
                    mPushAgent.enable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            PreferencesHelper.save("pushSwitch", true);
                            // Callbacks post to the handler instead of touching views, so the
                            // switch and the dialog change on the thread that created the handler.
                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                        	handler.sendEmptyMessage(1);

                        }
                    });
                } else {
                    mPushAgent.disable(new IUmengCallback() {
                        @Override
                        public void onSuccess() {
                            PreferencesHelper.save("pushSwitch", false);
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onFailure(String s, String s1) {
                        	handler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        });

    }

    /**
     * Message codes are 0 enabled, 1 enable failed, 2 disabled and 3 disable failed. Only codes 1
     * and 3 change the switch, each back to the state the user moved away from. Returning false
     * lets Handler fall through to its own handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                	showDlg("消息推送已开启");
                    break;
                case 1:
                	pushSwitch.setChecked(false);
                	showDlg("消息推送开启失败");
                    break;
                case 2:
                	showDlg("消息推送已关闭");
                    break;
                case 3:
                	pushSwitch.setChecked(true);
                	showDlg("消息推送关闭失败");
                    break;

                default:
                    break;
            }
            return false;
        }

    });
    /**
     * Shows the message with a confirm label and a listener that does nothing, so the dialog
     * serves only as a notice.
     */
    private void showDlg(String content) {
    	CommonDialog.show(this, content, "确定", "", new CommonDialog.PositiveListener() {
			@Override
			public void onPositive() {
				
			}
		});
	}

    @Event(R.id.ll_clear_cache)
    private void clear(View view) {
        // clearCacheDiskSelf dismisses progressDialog, so this dialog must be set before that
        // call.
        progressDialog = ProgressDialog.show(this, "", "正在清除缓存,请稍候");
        // The toast appears when the method returns true. On the main thread that happens once the
        // background clear has started, not when it ends.
        if (clearCacheDiskSelf()) {
            showToast("清除缓存成功");
        }
    }

    //清除缓存并返回是否清除成功
    public boolean clearCacheDiskSelf() {
        try {

            // Glide's clearDiskCache must not run on the main thread. From the main thread it
            // moves to a new thread, and from any other thread it runs in place.
            if (Looper.myLooper() == Looper.getMainLooper()) { //判断是否在主线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(getApplicationContext()).clearDiskCache();
            }
            progressDialog.dismiss();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
            try {
                return false;
            } catch (Exception ignored) {
            }
        }
        return false;
    }




    @Event(R.id.ll_system_msg)
    private void systemMsg(View view) {
        NavigationHelper.getInstance().startSystemMsgActivity();
    }

    @Event(R.id.ll_check_update)
    private void update(View view) {
        NavigationHelper.getInstance().startCheckUpdatePmsActivity();
    }

    @Event(R.id.rl_accept1)
    private void rlAccept1(View view) {
        // Opens the privacy policy page in the web screen, passing its title and address.
        NavigationHelper.getInstance().startWebviewActivity("隐私政策", "http://203.0.113.10/pms-snap/隐私协议.html");
    }

    @Event(R.id.rl_accept2)
    private void rlAccept2(View view) {
        // Opens the user agreement page the same way.
        NavigationHelper.getInstance().startWebviewActivity("用户协议", "http://203.0.113.10/pms-snap/用户协议.html");
    }
}
