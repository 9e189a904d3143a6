/*
 * Wi-Fi setup step of the add-device flow: it shows a network name and a password field, and
 * enables Next only for a usable 2.4 GHz network. The name comes either from the phone's current
 * connection (initData) or from the network picked in NearWifiActivity (onActivityResult sets
 * isSelectWifi, wifiSsid and is24G). Android delivers onActivityResult before onResume, so on
 * return a pending pick overrides the connected network. updateView sets the label, pre-fills any
 * password saved under that SSID, and swaps Next's click handler between proceeding and showing a
 * toast. Next stores the password keyed by SSID and starts the AP connection screen with both
 * values.
 */
package com.rennemex.app.activity.device;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.NearWifiBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.PermissionPageUtil;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.dialog.CommonDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Class description：wifi连接设置页面
 * 添加设备——配网页面
 */

@ContentView(R.layout.activity_wifi_set)
public class WifiSetActivity extends BusinessBaseActivity {
    /**
     * Passed to startNearWifiActivity and checked again in onActivityResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * NearWifiActivity sets this code when the user picks a network.
     */
    public static final int RESULT_CODE = 2;
    @ViewInject(R.id.tv_wifi_name)
    private TextView tv_wifi_name;
    @ViewInject(R.id.et_wifi_password)
    private EditText et_wifi_password;
    @ViewInject(R.id.iv_password_visible)
    private ImageView iv_password_visible;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.tv_wifi_is5G)
    private TextView tv_wifi_is5G;
    @ViewInject(R.id.tv_no_router)
    private TextView tv_no_router;
    @ViewInject(R.id.rl_connect_hint_2)
    private RelativeLayout rl_connect_hint_2;
    private Context mContext;
    private MyLogger HHDLog = MyLogger.HHDLog();
    // 当手机连上wifi时得到的wifi名称 数据防混淆
    private String wifiNameTemp;
    /**
     * 密码显示开关状态
     */
    private boolean isVisiblePassword = false;
    // 是否从选择WiFi界面选择WiFi
    private boolean isSelectWifi = false;
    /**
     * Band of the picked network; it is read only while isSelectWifi is true.
     */
    private boolean is24G = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle(
                (String) getResources().getText(R.string.wifi_set));
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; leaving the picker with Back yields no match, so the current
        // state is kept.
        if (resultCode == WifiSetActivity.RESULT_CODE && requestCode == WifiSetActivity.REQUEST_CODE) {
            isSelectWifi = true;
            NearWifiBean nearWifiBean = (NearWifiBean) data.getSerializableExtra("near_wifi_select");
            // Trimmed, so it matches the trimmed key that btn_next saves under.
            wifiSsid = nearWifiBean.getName().trim();
            is24G = nearWifiBean.getIs24G();
            HHDLog.i("WiFi的名称=" + nearWifiBean.getName() + "，是否为2.4G=" + nearWifiBean.getIs24G()
                    + "，加密方式=" + nearWifiBean.getCipherType() + "，信号强度=" + nearWifiBean.getLevel());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData runs first; while a pick is pending it skips the connected-network branch,
        // leaving the label to the block below.
        initData();

        // If the picked network is 5 GHz, the label shows the wifi_no_24GHz message and Next is
        // disabled. Both flags are then reset, and the early return skips the tv_no_router update.
        if (isSelectWifi) {
            if (is24G) {
                tv_wifi_is5G.setVisibility(View.INVISIBLE);
                // A blank picked name leaves Next disabled and shows the wifi_select prompt.
                if (wifiSsid != null && !wifiSsid.equals("")) {
                    wifiPassword = PreferencesHelper.find(wifiSsid, "");
                    updateView(true, wifiSsid, wifiPassword);
                } else {
                    updateView(false, getResources().getString(R.string.wifi_select), null);
                }
            } else {
                tv_wifi_is5G.setVisibility(View.VISIBLE);
                HHDLog.e("WiFi是5G，显示出错");
                updateView(false, getResources().getString(R.string.wifi_no_24GHz), null);
                is24G = false;
                isSelectWifi = false;
                return;
            }
        }

        // Resetting here means the next resume without a new pick falls back to the connected
        // network.
        isSelectWifi = false;
        HHDLog.w("WiFi是否已连接=" + UtilWifi.isWifiConnected(mContext) + UtilWifi.isWifiContected(mContext));
        // The no-router link shows only when Wi-Fi is on but not connected; with Wi-Fi off its
        // visibility is left unchanged.
        if (UtilWifi.isEnable(mContext)) {
            if (UtilWifi.isWifiConnected(mContext)) {
                tv_no_router.setVisibility(View.INVISIBLE);
            } else {
                tv_no_router.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void initView() {
        super.initView();
        // Only toggles the 5 GHz warning for the connected network; the label and button are set
        // on every resume by initData.
        if (UtilWifi.isEnable(mContext) && UtilWifi.isWifiConnected(mContext)) {
            if (UtilWifi.is24G(mContext)) {
                tv_wifi_is5G.setVisibility(View.INVISIBLE);
            } else {
                tv_wifi_is5G.setVisibility(View.VISIBLE);
                HHDLog.e("WiFi是5G，显示出错");
            }
        }
    }

    private void initData() {
        try {
            // If the coarse-location check fails, a dialog offers to open the permission page. Any
            // exception is printed and ignored, so the rest of initData always runs.
            boolean hasPermissions = PermissionPageUtil.checkPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!hasPermissions) {
                CommonDialog.show(mContext, getString(R.string.access_coarse_location), getString(R.string.sure), new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        try {
                            PermissionPageUtil permissionPageUtils = new PermissionPageUtil(mContext);
                            permissionPageUtils.jumpPermissionPage();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Once the picker has been opened (see ll_select_wifi), this hint stays hidden on later
        // visits.
        if (PreferencesHelper.find("connect_hint_2", false)) {
            rl_connect_hint_2.setVisibility(View.INVISIBLE);
        }
        // 手机没有Wi-Fi设备，Wi-Fi没开启，Wi-Fi模块没连接上Wi-Fi三种情况（状态）
        if (UtilWifi.isEnable(mContext)) {
            if (!isSelectWifi) {
                if (UtilWifi.isWifiConnected(mContext)) {
                    // Trimmed, so it can serve as the preferences key that btn_next saves under.
                    wifiNameTemp = UtilWifi.getConnectedSsid(mContext).trim();
                    if (UtilWifi.is24G(mContext)) {
                        wifiPassword = PreferencesHelper.find(wifiNameTemp, "");
                        updateView(true, wifiNameTemp, wifiPassword);
                    } else {
                        updateView(false, getResources().getString(R.string.wifi_no_24GHz), null);
                        tv_wifi_is5G.setVisibility(View.VISIBLE);
                        HHDLog.e("WiFi是5G，显示出错");
                    }
                } else {
                    updateView(false, getResources().getString(R.string.wifi_connect_fail), null);
                }
            }
        } else {
            updateView(false, getResources().getString(R.string.wifi_unopened), null);
        }
    }

    private void updateView(boolean usable, final String wifiNeme, String wifiPassword) {
        tv_wifi_name.setText(wifiNeme);
        // Cleared first so a previous network's password does not remain when the new SSID has
        // nothing saved.
        et_wifi_password.getText().clear();
        if (wifiPassword != null && !wifiPassword.equals("")) {
            et_wifi_password.setText(wifiPassword);
        }
        // The listener is replaced on every call, so Next proceeds only after a call with usable
        // true.
        if (usable) {
            tv_wifi_name.setTextColor(ContextCompat.getColor(mContext, R.color.color_black));
            btn_next.setBackgroundResource(R.drawable.shape_btn_selector_deep_bg);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_next(btn_next);
                }
            });
        } else {
            tv_wifi_name.setTextColor(ContextCompat.getColor(mContext, R.color.font_color_1));
            btn_next.setBackgroundResource(R.drawable.btn_shape_gray);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In the unusable case wifiNeme holds the status message, so the toast repeats
                    // the text shown in the label.
                    showToast(wifiNeme);
                }
            });
        }
    }

    @Event(value = R.id.ll_select_wifi)
    private void ll_select_wifi(View view) {
        // With Wi-Fi on, it opens the picker and permanently dismisses the hint; with Wi-Fi off,
        // it opens the system Wi-Fi settings instead.
        if (UtilWifi.isEnable(mContext)) {
            rl_connect_hint_2.setVisibility(View.INVISIBLE);
            PreferencesHelper.save("connect_hint_2", true);
            NavigationHelper.getInstance().startNearWifiActivity(WifiSetActivity.REQUEST_CODE);
        } else {
            UtilWifi.openWifiSetting(mContext);
        }
    }

    @Event(value = R.id.tv_no_router)
    private void tv_no_router(View view) {
        // Starts the AP connection screen without any SSID or password.
        NavigationHelper.getInstance().startApConnectActivity();
    }

    /**
     * Set from the picker result or from btn_next, and used as the preferences key for the
     * password.
     */
    private String wifiSsid;
    private String wifiPassword;

    @Event(value = R.id.btn_next)
    private void btn_next(View view) {
        // Reads the SSID from the label, which holds a real network name only when updateView was
        // last called with usable true.
        wifiSsid = tv_wifi_name.getText().toString().trim();
        wifiPassword = et_wifi_password.getText().toString().trim();
        // Stores the password keyed by SSID: for example, save("Home", "abc") makes a later
        // find("Home", "") return "abc" and pre-fill the field.
        PreferencesHelper.save(wifiSsid, wifiPassword);
        NavigationHelper.getInstance().startApConnectActivity(wifiSsid, wifiPassword);
    }

    @Event(value = R.id.ll_password_visible)
    private void ll_password_visible(View view) {
        // Each tap flips the flag: true switches to plain text and clears it, false masks the text
        // and sets it. Moving the selection keeps the cursor at the end after the transformation
        // changes.
        if (isVisiblePassword) {
            // 显示
            et_wifi_password.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            et_wifi_password.setSelection(et_wifi_password.length());
            iv_password_visible.setBackgroundResource(R.drawable.ic_eye_visibile);
            isVisiblePassword = false;
        } else {
            // 隐藏
            et_wifi_password.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            et_wifi_password.setSelection(et_wifi_password.length());
            iv_password_visible.setBackgroundResource(R.drawable.ic_eye_gone);
            isVisiblePassword = true;
        }
    }
}
