/*
 * Shows the personal center tab: an account header, a pending invite count and rows that open
 * other screens. onResume rebuilds the header from values stored in PreferencesHelper and, after a
 * short delay, fetches the invite count. actionLogin writes those same values after a successful
 * login and then calls onResume to redraw. Most rows open their screen when logged in and
 * otherwise ask the user to log in through a confirm dialog; logout clears the account and resets
 * the header.
 */
package com.rennemex.app.fragment.fm_main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.bean.NoAcceptNumber;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_person)
public class PersonFragment extends BusinessBaseFragment {

    private MyLogger hhdLog = MyLogger.HHDLog();

    private Context mContext;
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.nickName)
    private TextView nickName;
    @ViewInject(R.id.tvInviteCount)
    private TextView tvInviteCount;
    @ViewInject(R.id.logout)
    private Button logout;
    @ViewInject(R.id.row_server)
    private RelativeLayout row_server;
    /**
     * Set in onCreate only when the host is MainActivity. onResume calls it without a check, so
     * this fragment has to run inside MainActivity.
     */
    private MainActivity activity;

    @ViewInject(R.id.tv_person_set)
    private TextView tv_person_set;

    /**
     * Last positive invite count from the server, passed to the share device screen. A later
     * result of zero hides the text but leaves this value unchanged.
     */
    private int noAcceptNumber;

    @Event(R.id.row_server)
    private void serverSet(View view) {
        NavigationHelper.getInstance().startTestServerActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();


        initView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Asks the host to query the device status each time this tab resumes.
        activity.getDeviceStatus();
        hhdLog.v("设备状态，查询设备");
        if (AppEnter.isLogin()) {
            // The avatar URL is UrlApi.projectUrl followed by the stored icon path that
            // actionLogin saved from the login reply.
            ImageHelper.getInstance().display(iv_icon, UrlApi.projectUrl + PreferencesHelper.find("icon", null));
            nickName.setText(PreferencesHelper.find("nickname", null));
            logout.setVisibility(View.VISIBLE);

            String nickCurrName = PreferencesHelper.find("nickname", null);
            // The server settings row is shown only for three fixed nicknames.
            if ("正式112...110".equals(nickCurrName) || "测试192...110".equals(nickCurrName) || "示例用户".equals(nickCurrName)) {
                row_server.setVisibility(View.VISIBLE);
            }
            // The count request is posted 100 ms later through a Handler made on the thread
            // running onResume, and its callback updates the views directly.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // Uses the uid saved at login, or -1 when none is stored.
                    int userId = PreferencesHelper.find("uid", -1);
                    RequestUtils.noAcceptNumber(getActivity(), userId, new HttpCallBack<NoAcceptNumber>() {
                        @Override
                        public void success(NoAcceptNumber res) throws JSONException {
                            // A null reply, or a count of zero or less, hides the invite text; a
                            // positive count is kept in noAcceptNumber and shown.
                            if (res != null && res.getNumber() > 0) {
                                noAcceptNumber = res.getNumber();
                                tvInviteCount.setText(res.getNumber() + "条新的邀请");
                                tvInviteCount.setVisibility(View.VISIBLE);
                            } else {
                                tvInviteCount.setVisibility(View.GONE);
                            }
                            hhdLog.d("延迟执行邀请数= ");
                        }

                        @Override
                        public void failure(String msg, int errcode) {
                            hhdLog.d("延迟执行邀请数= ");
                            showToast(msg);
                        }
                    });
                }
            }, 100);
        } else {
            logout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hhdLog.d("注册回来");
        }
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().hideLeftBtn();
        getTitleDelegate().setTitle("个人中心");
    }

    /**
     * Sends a login with the given name and password. On a non-null reply it saves a login marker,
     * the account, the password and the user's id, icon path and nickname, then calls onResume so
     * the header reads them back. A null reply saves nothing and shows nothing.
     */
    public void actionLogin(Context context, final String userName, final String psw) {

        //网络请求
        RequestUtils.login(context, userName, psw, 1, new HttpCallBack<LoginBean>() {
            @Override
            public void success(LoginBean loginBean) {
                if (null != loginBean) {
                    //保存登录凭证
                    PreferencesHelper.save("token", "islogin");
                    PreferencesHelper.save("account", userName);
                    PreferencesHelper.save("pwd", psw);

                    PreferencesHelper.save("uid", loginBean.getUser().getId());
                    PreferencesHelper.save("icon", loginBean.getUser().getLogoPath());
                    PreferencesHelper.save("nickname", loginBean.getUser().getNickName());

                    onResume();
                }
            }

            @Override
            public void failure(String msg, int errcode) {
                showToast(msg);
            }
        });


    }

    //个人信息
    @Event(R.id.person_info)
    private void personInfo(View view) {
        // Unlike the other rows, this one opens the login screen directly, without the confirm
        // dialog.
        if (AppEnter.isLogin()) {
            NavigationHelper.getInstance().startPersonalInfoActivity();
        } else {
            NavigationHelper.getInstance().startLoginActivity();
        }
    }

    //我的上传记录
    @Event(R.id.cook_book_upload_record)
    private void cook_book_upload_record(View view) {
        if (AppEnter.isLogin()) {
            //我的上传记录
            NavigationHelper.getInstance().startMyUploadRecordActivity();
        } else {
            goLogin();
        }
    }

    //食材库维护
    @Event(R.id.food_library_row)
    private void food_library_row(View view) {
        if (AppEnter.isLogin()) {
            NavigationHelper.getInstance().startFoodLibraryActivity();
        } else {
            goLogin();
        }
    }

    //审核统计
    @Event(R.id.audit_row)
    private void audit_row(View view) {
        if (!AppEnter.isLogin()) {
            goLogin();
        }
    }

    //我的收藏
    @Event(R.id.my_fav_row)
    private void my_fav_row(View view) {
        if (AppEnter.isLogin()) {
            NavigationHelper.getInstance().startMyFavActivity();
        } else {
            goLogin();
        }
    }

    //我的设备
    @Event(R.id.my_device_row)
    private void my_device_row(View view) {
        if (AppEnter.isLogin()) {
            NavigationHelper.getInstance().startDeviceCenterActivity();
        } else {
            goLogin();
        }
    }

    //分享设备
    @Event(R.id.rlShareDevice)
    private void rlShareDevice(View view) {
        if (AppEnter.isLogin()) {
            // Passes the last positive invite count on to the share screen.
            NavigationHelper.getInstance().startShareDeviceActivity(noAcceptNumber);
        } else {
            goLogin();
        }
    }

    //问题反馈
    @Event(R.id.person_center)
    private void person_center(View view) {
        NavigationHelper.getInstance().startFAQActivity();
    }

    //关于我们
    @Event(R.id.about)
    private void about(View view) {
        // Opens the shared web page with the query type=2 under the about title.
        NavigationHelper.getInstance().startWebviewActivity(getString(R.string.about_us), UrlApi.WEB_VIEW + "?type=2");
    }

    //设置
    @Event(R.id.setting)
    private void setting(View view) {
        NavigationHelper.getInstance().startSettingActivity();
    }


    //退出登录
    @Event(R.id.logout)
    private void logout(View view) {
        // Only the dialog's positive button logs out. After AppEnter.exitAccount, the header views
        // are reset here because onResume does not run at that point.
        CommonDialog.show(getActivity(), getString(R.string.exit_login),
                getString(R.string.sure), getString(R.string.cancel), new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        AppEnter.exitAccount();
                        iv_icon.setImageResource(R.drawable.ico_reg_portrait);
                        nickName.setText("");
                        tvInviteCount.setVisibility(View.GONE);
                        logout.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * Used by the rows that need an account: the login screen opens only if the user confirms the
     * dialog.
     */
    private void goLogin() {
        CommonDialog.show(getActivity(), getString(R.string.please_login),
                getString(R.string.sure), getString(R.string.cancel), new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        NavigationHelper.getInstance().startLoginActivity();
                    }
                });
    }


}
