package com.rennemex.app.hhd.jpush;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.jpush.bean.Prompt;
import com.rennemex.app.hhd.jpush.receiver.JpushReceiver;

/**
 * Shows a pushed device alert (JpushReceiver's Prompt: the Wi-Fi and the alert time) as a dialog
 * over whatever is on screen, and closes with it.
 */
public class TransparentActivity extends BusinessBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Prompt prompt = (Prompt) getIntent().getSerializableExtra(JpushReceiver.JPUSH_EXTRAS_PROMPT);
        new AlertDialog.Builder(this)
                .setTitle("设备提醒")
                .setMessage("WiFi：" + prompt.getWifiName() + "\n时间：" + prompt.getIralarmTime())
                .setPositiveButton("确定", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
