package com.rennemex.app.hhd.update.upApp;

import android.os.Bundle;

import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.update.util.Utils;

/**
 * Test page of the app update: asks the server for the newest version at once; a newer one is
 * offered for download, otherwise the result is shown.
 */
public class Test_UpApp_Activity extends BusinessBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("APP升级测试");
        Utils.checkAppVersion(this, new Utils.CheckAppVersion() {
            @Override
            public void success(boolean isSuccess) {
                if (!isSuccess) {
                    showToast("已是最新版本");
                }
            }

            @Override
            public void fail() {
                showToast("检查更新失败");
            }
        });
    }
}
