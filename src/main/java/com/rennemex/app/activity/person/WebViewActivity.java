/*
 * Shows a web page whose title and address come from the intent's title and url extras, which the
 * settings screen's links set. JavaScript, plugins and file access are turned on before the page
 * loads.
 */
package com.rennemex.app.activity.person;

import android.os.Bundle;
import android.webkit.WebSettings;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.view.ProgressWebView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_webview)
public class WebViewActivity extends BusinessBaseActivity {
    @ViewInject(R.id.webview)
    ProgressWebView webview;
    private String flag;
    private String id;
    private String name="";
    private String url="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        // Missing extras give null and replace the empty defaults.
        name = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        getTitleDelegate().setTitle(name);
        initView();
    }

    @Override
    public void initView() {
        super.initView();

        // The settings are applied before loadUrl so that the first load already uses them.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setAllowFileAccess(true);// 设置允许访问文件数据
        webview.loadUrl(url);
    }
}
