/*
 * Collects the router SSID and password the device should join, then opens the AP connection
 * screen with them. Each resume, getCurrentWifi fills the name from the phone's current Wi-Fi and
 * restores a password saved under that SSID. It also rebinds the configure button depending on
 * whether Wi-Fi is on, connected and on 2.4 GHz. onActivityResult runs before onResume, so after a
 * pick on the nearby-Wi-Fi screen it sets isSelect, and getCurrentWifi then shows the picked
 * network instead and clears the flag.
 */
package com.rennemex.app.activity.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.UtilCountDownTimer;
import com.rennemex.app.utils.wifi.UtilWifi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wifi)
public class DeviceWifiActivity extends BusinessBaseActivity {
    /**
     * REQUEST_CODE is passed to startNearWifiActivity, and onActivityResult acts only when it
     * comes back paired with RESULT_CODE.
     */
    public static final int REQUEST_CODE = 1;
    public static final int RESULT_CODE = 2;

    private Context mContext;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private boolean wifiAvalible=false;
    /**
     * Set in onActivityResult and read then reset by the next getCurrentWifi, so it lasts for
     * exactly one resume.
     */
    private boolean isSelect = false;
    private String wifiName;
    private String deviceSsid;
    private String wifiSsid;
    private String wifiPassword;
    private boolean pswVisible = false;
    private UtilCountDownTimer countDownTimerUtil;

    @ViewInject(R.id.rl_connect_hint_2)
    private RelativeLayout rl_connect_hint_2;

    @ViewInject(R.id.wifi_name)
    private TextView wifi_name;

    @ViewInject(R.id.wifi_is24g)
    private TextView wifi_is24g;

    @ViewInject(R.id.password_et)
    private EditText password_et;

    @ViewInject(R.id.visiblePassword_iv)
    private ImageView visiblePassword_iv;


    @ViewInject(R.id.configure)
    private Button configure;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从选择页返回
        if (resultCode == RESULT_CODE && requestCode == REQUEST_CODE) {
            // The picked network arrives as a serialized NearWifiBean under "near_wifi_select".
            NearWifiBean nearWifiBean = (NearWifiBean) data.getSerializableExtra("near_wifi_select");
            HHDLog.e("WiFi的名称=" + nearWifiBean.getName() + "，信号强度=" + nearWifiBean
                    .getLevel() + "，加密方式=" + nearWifiBean.getCipherType());
            wifiSsid = nearWifiBean.getName();
            if (wifiSsid != null) {
                String wifiNameTemp = wifi_name.getText().toString().trim();
                // If the SSID differs from the one shown, it is displayed and the password field
                // cleared; if it matches, the saved password is reloaded. Either way
                // getCurrentWifi then runs with isSelect true and fills the field with the
                // password stored for wifiSsid.
                if (!wifiSsid.equals(wifiNameTemp)) {
                    isSelect = true;
                    wifi_name.setText(wifiSsid);
                    password_et.getText().clear();
                } else {//如果是当前的 则是密码回显
                    isSelect = true;
                    String passwordTemp = PreferencesHelper.find(wifiNameTemp, "");
                    password_et.setText(passwordTemp);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle((String) getResources().getText(R.string.wifi_set));
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurrentWifi();
    }

    private void initData() {
        deviceSsid = getIntent().getStringExtra("DEVICE_SSID");
    }

    @Override
    public void initView() {
        super.initView();
        // Once the user has opened the Wi-Fi picker, "connect_hint_2" is saved as true and the
        // hint stays hidden on later visits.
        if (PreferencesHelper.find("connect_hint_2", false)) {
            rl_connect_hint_2.setVisibility(View.INVISIBLE);
        }
        password_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Event(R.id.configure)
    private void configure(View view) {
        // Both values are trimmed, and the password is stored under the SSID as key even when
        // empty; saving "abc" for "Home" restores "abc" the next time "Home" is shown.
        wifiSsid = wifi_name.getText().toString().trim();
        wifiPassword = password_et.getText().toString().trim();
        if (UtilCheck.isAvailable(wifiSsid)) {
            PreferencesHelper.save(wifiSsid, wifiPassword);
            HHDLog.w("WiFi名称=" + wifiSsid);
            //配置
            NavigationHelper.getInstance().startApConnectActivity(wifiSsid,wifiPassword);
        } else {
            showToast("请选择WiFi");
        }
    }

    /**
     * 密码显示隐藏
     */
    @Event(R.id.visiblePassword_iv)
    private void visiblePassword(View view) {
        // A true flag means the password is currently masked, so the tap reveals it and clears the
        // flag; the selection is moved to the end so the cursor stays after the text when the
        // transformation changes.
        if (pswVisible) {//true显示密码
            password_et.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            password_et.setSelection(password_et.length());
            visiblePassword_iv.setBackgroundResource(R.drawable.ic_eye_visibile);
            pswVisible = false;
        } else {//fasle隐藏密码
            password_et.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            password_et.setSelection(password_et.length());
            visiblePassword_iv.setBackgroundResource(R.drawable.ic_eye_gone);
            pswVisible = true;
        }
    }

    private void getCurrentWifi() {
        // Re-read on every resume, so coming back after switching networks shows the new SSID.
        wifiName = UtilWifi.getConnectedSsid(mContext);
        if (!isSelect) {//没有选择WiFi
            if (UtilCheck.isAvailable(wifiName)) {
                wifi_name.setText(wifiName);
                String passwordTemp = PreferencesHelper.find(wifiName, "");
                password_et.setText(passwordTemp);
            } else {
                wifi_name.setText("");
            }

            // The button is first bound to configure, replacing any earlier listener; the branches
            // below rebind it to a warning toast when Wi-Fi is off or not 2.4 GHz, so it stays
            // enabled but only warns.
            configure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configure(view);
                }
            });
            if (UtilWifi.isEnable(mContext)) {//1.先判断Wi-Fi是否开启
                if (UtilWifi.isWifiConnected(mContext)) {//说明是连接的
                    //2.检查是否2.4g
                    if (!UtilWifi.is24G(mContext)) {//不是2.4G时显示提示
                        wifi_is24g.setVisibility(View.VISIBLE);
                        configure.setBackgroundResource(R.drawable.btn_shape_gray);
                        configure.setEnabled(true);
                        configure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                showToast("请切换到2.4G频段的WiFi");
                            }
                        });
                        wifiAvalible = false;
                    }
                } else {//否则未连接
                    // Wi-Fi is on but not connected: configure stays bound, and the hint text asks
                    // the user to pick a nearby router.
                    wifiAvalible=true;
                    configure.setEnabled(true);
                    wifi_is24g.setText("请选择个附近的路由器");
                }

            } else {//没有开启WiFi
                wifiAvalible=false;
                configure.setBackgroundResource(R.drawable.btn_shape_gray);
                configure.setEnabled(true);
                configure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showToast("请开启WiFi");
                    }
                });
            }
        } else {//选择WiFi
            // After a pick, the picked SSID and its saved password overwrite what onActivityResult
            // put in the fields.
            wifi_name.setText(wifiSsid);
            String passwordTemp = PreferencesHelper.find(wifiSsid, "");
            password_et.setText(passwordTemp);
        }
        // Reset so the next resume shows the phone's current network again.
        isSelect = false;
    }

    //没有路由器时进入AP连接界面
    @Event(R.id.tv_no_router)
    private void tv_no_router(View view){
        // Opens the AP connection screen without an SSID or password.
        NavigationHelper.getInstance().startApConnectActivity();
    }


    //扫描附近WiFi
    @Event(R.id.ll_select_wifi)
    private void ll_select_wifi(View view) {
        rl_connect_hint_2.setVisibility(View.INVISIBLE);
        // Remembering this lets initView hide the hint on later visits.
        PreferencesHelper.save("connect_hint_2", true);
        NavigationHelper.getInstance().startNearWifiActivity(REQUEST_CODE);
    }
}
