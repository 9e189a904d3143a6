/*
 * Checks under Robolectric that the manifest's Application registers itself as BaseApp's instance,
 * hands itself to xUtils, creates the WeChat API object and can store and read back a
 * search-history entry. It also checks that WebViewActivity shows its title extra and loads its
 * url extra.
 */
package com.rennemex.app;

import android.content.Intent;
import android.widget.TextView;

import com.rennemex.app.activity.person.WebViewActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.helper.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Application from the manifest, and one screen through the base layer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationSetsUpXUtilsDatabaseAndWeChat() {
        // The cast only succeeds if the manifest names AppEnter as the Application class.
        AppEnter app = (AppEnter) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApp.getInstance());
        assertTrue(x.app() instanceof AppEnter); // xUtils keeps the first Application of the JVM
        assertNotNull(BaseApp.iwxapi);
        // A fresh DBHelper.getInstance call reads back the entry, so the insert must be visible to
        // the list query that follows; get(0) takes the new entry to lead that list.
        assertTrue(DBHelper.getInstance(app).insertHis("番茄"));
        assertEquals("番茄", DBHelper.getInstance(app).selectHisList().get(0).getContent());
    }

    @Test
    public void webViewActivityShowsTitleAndLoadsPage() {
        String url = "http://127.0.0.1:8090/pms-snap/about.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "关于我们").putExtra("url", url);
        // setup() drives create, start, post-create, resume and the first layout, so both checks
        // below see the screen as it stands after resume.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // The shadow WebView records the last URL handed to it and fetches nothing, so nothing
        // needs to listen at that address.
        assertEquals(url, shadowOf((android.webkit.WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
