/*
 * Lets the owner find another account by typed text and share a device with it. The device id and
 * display name arrive as intent extras. The search button trims the input and asks the server. A
 * non-empty result makes its first entry the chosen user and swaps the search layout for the share
 * layout. The share button then sends the owner id, device id and that user's id, and on success
 * returns a result that tells the caller to reload its list before this screen closes.
 */
package com.rennemex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.SearchUserList;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 搜索要共享的用户
 */
@ContentView(R.layout.activity_search_user)
public class SearchUserActivity extends BusinessBaseActivity {

    @ViewInject(R.id.etSUserName)
    private EditText etSUserName; // 用户名
    @ViewInject(R.id.btSUSearch)
    private Button btSUSearch; // 寻找

    @ViewInject(R.id.llSearch)
    private LinearLayout llSearch; // 搜索的布局
    @ViewInject(R.id.llShare)
    private LinearLayout llShare; // 共享的布局
    @ViewInject(R.id.tvSUDeviceName)
    private TextView tvDeviceName; // 设备名称
    @ViewInject(R.id.civSUserAvatar)
    private ImageView civSUserAvatar; // 用户头像
    @ViewInject(R.id.tvSUserName)
    private TextView tvSUserName; // 用户名


    private MyLogger hhdLog = MyLogger.HHDLog();

    /**
     * Id of the device being shared; -1 when the caller passed no DEVICE_ID extra.
     */
    private long deviceId;
    /**
     * Replaced in onCreate by the DEVICE_SSID extra, which is null if the caller did not set it.
     */
    private String deviceName = "";

    /**
     * Set only by a successful search; the share step reads the target user's id from it.
     */
    private UserInfoBean user; // 查到的用户

    private View notDataView;
    private View errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        deviceId = getIntent().getLongExtra("DEVICE_ID", -1);
        deviceName = getIntent().getStringExtra("DEVICE_SSID");

        enableTitleDelegate();
        getTitleDelegate()
                .setTitle("共享给美易来用户");

        // Runs after the extras are read because initView puts deviceName into the device label.
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        tvDeviceName.setText(deviceName);

        // The watcher only logs each edit; a search happens only when the button is pressed.
        etSUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hhdLog.d("输入框= " + s.toString() + "；start= " + start + "；after= " + after + "；count= " + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                hhdLog.d("输入框= " + s.toString() + "；start= " + start + "；before= " + before + "；count= " + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                hhdLog.d("输入框= " + s.toString() + "；s= " + s.toString());
            }
        });
    }

    /**
     * 点击搜索用户
     */
    @Event(R.id.btSUSearch)
    private void btSUSearch(View view) {

        // Trimmed so spaces typed around the name are not sent; an empty string is still passed on
        // to the search.
        String where = etSUserName.getText().toString().trim();

        searchUsers(where);
    }

    /**
     * 搜索用户
     *
     * @param where 查询用户条件
     */
    private void searchUsers(String where) {
        RequestUtils.searchUsers(this, where, new HttpCallBack<SearchUserList>() {

            @Override
            public void success(SearchUserList result) throws JSONException {


                // A null result, a null list and an empty list all end in the same not-found
                // toast; when several users match, only the first is used.
                if (result != null && result.getUserList() != null && !result.getUserList().isEmpty()) {

                    user = result.getUserList().get(0);
                    setShareView(user);

                    // The keyboard is hidden only after a match, so it stays open for another try
                    // when nothing is found.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                    imm.hideSoftInputFromWindow(etSUserName.getWindowToken(), 0);

                } else {
                    showToast("无法找到该用户");
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                // The server message is shown to the user as-is and logged together with its code.
                showToast(errorMsg);
                hhdLog.e("出错，搜索用户" + errorMsg + "，" + code);
            }
        });
    }

    /**
     * 将搜索框改成分享框
     */
    private void setShareView(UserInfoBean user) {
        // Hides the search form and reveals the share form; nothing in this class switches back.
        llSearch.setVisibility(View.GONE);
        llShare.setVisibility(View.VISIBLE);

        // Display name precedence is nickname, then user name, then the default label. For
        // example, userName "abc" with nickname "Amy" shows "Amy", and both empty shows the
        // default.
        String userName = "用户名";
        if (!TextUtils.isEmpty(user.getUserName())) {
            userName = user.getUserName();
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            userName = user.getNickName();
        }

        tvSUserName.setText(userName);

        // The avatar is loaded only when the logo path passes UtilCheck; otherwise the view keeps
        // whatever the layout gives it.
        if (UtilCheck.isAvailable(user.getLogoPath())) {
            String url = user.getLogoPath();

            if (!url.toLowerCase().startsWith("http")) {
                url = UrlApi.projectUrl + url;
            }
            ImageHelper.getInstance().display(civSUserAvatar, url);
        }
    }


    /**
     * 点击分享设备
     */
    @Event(R.id.btSUShare)
    private void btSUShare(View view) {
        shareDevice(user);
    }


    /**
     * 分享设备
     */
    private void shareDevice(UserInfoBean user) {

        // Current account id from preferences, or 0 if none is stored.
        int userId = PreferencesHelper.find("uid", 0);

        hhdLog.d("分享用户= " + userId + "，设备= " + deviceId + "，被分享用户= " + user.getId());

        RequestUtils.shareDevice(this, userId, deviceId, user.getId(),
                new HttpCallBack<String>() {

                    @Override
                    public void success(String result) throws JSONException {


                        showToast("分享成功");

                        Intent intent = new Intent();
                        // ShareUserActivity.onActivityResult checks for this key and value,
                        // together with RESULT_CODE, before it reloads its list.
                        intent.putExtra("refresh_shared_users", 10001);
                        setResult(ShareUserActivity.RESULT_CODE, intent);

                        // The screen closes only on success, so the found user stays on screen if
                        // sharing fails.
                        finish();

                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        showToast(errorMsg);
                        hhdLog.e("出错，分享" + errorMsg + "，" + code);
                    }
                });

    }

}
