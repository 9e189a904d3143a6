/*
 * First screen of the device connection flow: it sets the title, and a tap on btn1 opens the
 * add-new-device screen without finishing, so Back returns here.
 */
package com.rennemex.app.activity.device;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_connect_step1)
public class ConnectStep1Activity extends BusinessBaseActivity {

    @ViewInject(R.id.re_1)
    private RelativeLayout re1;

    @ViewInject(R.id.re_2)
    private RelativeLayout re2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("连接智能设备");

        initView();
    }

    @Override
    public void initView() {
        // Only defers to the base class; onCreate calls it after the title is set.
        super.initView();

    }

    @Event(R.id.btn1)
    private void btn1(View view) {
        NavigationHelper.getInstance().startAddNewDeviceActivity();
    }

}
