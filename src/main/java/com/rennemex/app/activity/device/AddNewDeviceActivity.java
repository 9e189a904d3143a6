/*
 * Lets the user confirm the phone's current Wi-Fi before pairing a device: it shows the connected
 * SSID, fills in any password stored for that SSID, and enables the Next button only when the
 * password is non-empty and the network passed the 2.4G check. onResume re-reads the connection
 * each time, so returning from the Wi-Fi settings opened by select_wifi refreshes the screen. Next
 * stores the password under the SSID and opens step 2 with it; a separate button goes to the
 * direct hotspot flow instead.
 */
package com.rennemex.app.activity.device;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.wifi.UtilWifi;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加新设备
 */
@ContentView(R.layout.activity_add_new_device)
public class AddNewDeviceActivity extends BusinessBaseActivity {

    @ViewInject(R.id.wifi_name)
    private TextView wifi_name;

    @ViewInject(R.id.password_et)
    private EditText passwordET;

    @ViewInject(R.id.configure)
    private Button configure;

    @ViewInject(R.id.visiblePassword_iv)
    private ImageView visiblePassword_iv;

    @ViewInject(R.id.wifi_is24g)
    private TextView wifi_is24g;

    /**
     * When true, the next tap on the eye icon shows the password as plain text and sets this back
     * to false; starting false means the first tap applies password masking.
     */
    private boolean pswVisible = false;

    /**
     * SSID read in getCurConnectWifi; it is the key under which the password is saved and looked
     * up.
     */
    private String name;

    /**
     * Set only by the is24G check in getCurConnectWifi, and combined with a non-empty password to
     * decide whether Next is enabled.
     */
    private boolean wifiAvalible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableTitleDelegate();
        getTitleDelegate().setTitle("连接智能设备");

        initView();
    }

    @Override
    public void initView() {
        super.initView();
        passwordET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluated on every edit, so clearing the field or being on a network that
                // failed the 2.4G check leaves the button grey and disabled.
                if (charSequence.length() != 0 && wifiAvalible) {
                    configure.setBackgroundResource(R.drawable.shape_btn_selector_deep_bg);
                    configure.setEnabled(true);
                } else {
                    configure.setBackgroundResource(R.drawable.btn_shape_gray);
                    configure.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable ediText) {

            }
        });
    }

    /**
     * 下一步
     */
    @Event(R.id.configure)
    private void btn1(View v) {
        // Saves only when both the SSID and the password pass isAvailable, but the navigation
        // below runs either way.
        if (UtilCheck.isAvailable(name) && UtilCheck.isAvailable(passwordET.getText().toString())) {
            PreferencesHelper.save(name, passwordET.getText().toString());
        }
        // Step 2 receives the password as typed, not trimmed.
        NavigationHelper.getInstance().startConnectStep2Activity(passwordET.getText().toString());
    }

    /**
     * 切换密码是否可见
     */
    @Event(R.id.visiblePassword_iv)
    private void visiblePassword(View view) {
        if (pswVisible) {
            passwordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // Changing the transformation method moves the cursor, so it is put back at the end of
            // the text.
            passwordET.setSelection(passwordET.length());
            visiblePassword_iv.setBackgroundResource(R.drawable.ic_eye_visibile);
            pswVisible = false;
        } else {
            passwordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordET.setSelection(passwordET.length());
            visiblePassword_iv.setBackgroundResource(R.drawable.ic_eye_gone);
            pswVisible = true;
        }
    }

    /**
     * 直连热点
     */
    @Event(R.id.btn_ap_connect)
    private void ap_connect(View view) {
        NavigationHelper.getInstance().startApConnectActivity();
    }

    @Event(R.id.select_wifi)
    private void select_wifi(View view) {
        UtilWifi.openWifiSetting(this);
    }


    /**
     * 当前连接的WiFi
     */
    private void getCurConnectWifi() {
        // wifiAvalible is updated before the saved password is set, so the watcher and the lines
        // that follow set the button state from the SSID, the password and the 2.4G flag.
        if (!UtilWifi.is24G(this)) {
            wifiAvalible = false;
            wifi_is24g.setVisibility(View.VISIBLE);
        } else {
            wifiAvalible = true;
            wifi_is24g.setVisibility(View.GONE);
        }
        name = UtilWifi.getConnectedSsid(this);
        if (UtilCheck.isAvailable(name)) {
            wifi_name.setText(name);
            // Falls back to "" when nothing is stored for this SSID; setText also fires the
            // watcher, which already uses the wifiAvalible value set above.
            String temp = PreferencesHelper.find(name, "");
            passwordET.setText(temp);
            if (UtilCheck.isAvailable(temp) && wifiAvalible) {
                configure.setBackgroundResource(R.drawable.shape_btn_selector_deep_bg);
                configure.setEnabled(true);
            } else {
                configure.setBackgroundResource(R.drawable.btn_shape_gray);
                configure.setEnabled(false);
            }
        } else {
            // With no SSID, Next stays disabled whatever the password field holds.
            wifi_name.setText("");
            configure.setBackgroundResource(R.drawable.btn_shape_gray);
            configure.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCurConnectWifi();
    }
}
