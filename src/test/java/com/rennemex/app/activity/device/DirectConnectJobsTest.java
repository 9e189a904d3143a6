/*
 * Drives the app through Robolectric against the server named by the rennemex.server property and
 * the StandIns machine. It covers three jobs: setting up a machine over its own hotspot and, after
 * a failure, through the home router; the online icon on the tab titles; and the invitation count
 * on the person tab. Each test seeds server state with form posts and fakes Wi-Fi through the
 * shadowed WifiManager and ConnectivityManager. It then walks from screen to screen by taking the
 * next started intent and building that activity, using the shared helpers (ap, idle, login,
 * start, waitFor) from DeviceJobsTest plus the local timing and network steps.
 */
package com.rennemex.app.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.UtilAbStr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.rennemex.app.activity.device.DeviceJobsTest.ap;
import static com.rennemex.app.activity.device.DeviceJobsTest.idle;
import static com.rennemex.app.activity.device.DeviceJobsTest.login;
import static com.rennemex.app.activity.device.DeviceJobsTest.start;
import static com.rennemex.app.activity.device.DeviceJobsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** Connecting the machine without a router, the online icon on the tabs, the invitation count. */
@RunWith(RobolectricTestRunner.class)
public class DirectConnectJobsTest {

    /**
     * The Robolectric application, whose system services and broadcasts are what the app under
     * test sees.
     */
    private Context app;
    /**
     * The tests set their scan results and connection info on this manager through shadowOf(wifi).
     */
    private WifiManager wifi;

    /**
     * Runs before each test: StandIns.start() first, then the application and its Wi-Fi service
     * are looked up.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    // ------------------------------------------------------------------ helpers (the shared ones are DeviceJobsTest's)

    private static String post(String path, String form) throws Exception {
        // Posts a URL-encoded form to the rennemex.server base plus path and returns the body as
        // UTF-8 text. It is used to set what the server reports (device status, shares) and to
        // read counts. getInputStream throws on an HTTP error status, which fails the calling
        // test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(System.getProperty("rennemex.server") + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Writing a body after setDoOutput(true) makes HttpURLConnection send a POST.
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        // Sleeps in real time and also advances the main looper by 350 ms, so the 300 ms guard has
        // passed on either clock and performClick is not dropped.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        view.performClick();
        // Runs what the click posted to the main thread before the caller inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app started last (NavigationHelper starts from the activity created last). */
    private Intent next(Activity from) {
        // Idles first so that a start posted to the main thread gets recorded.
        // getNextStartedActivity then pops the next start the application recorded, or returns
        // null.
        idle();
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /** The phone joins a network (or, with null, leaves it), as the system reports it. */
    private void join(String ssid, int mhz) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setSSID(ssid == null ? "<unknown ssid>" : ssid);
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
        // Gives connectivity a matching Wi-Fi NetworkInfo, CONNECTED when an SSID is given and
        // DISCONNECTED for null, so WifiManager and ConnectivityManager agree.
        NetworkInfo.State state = ssid == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED;
        NetworkInfo net = ShadowNetworkInfo.newInstance(ssid == null ? NetworkInfo.DetailedState.DISCONNECTED
                : NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        // The broadcast carries the same NetworkInfo so the app's receivers react, and idle()
        // delivers it before join returns.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        idle();
    }

    /** 没有路由器 on the Wi-Fi screen, then the machine's hotspot from the 直连 list: the connect screen's intent. */
    private Intent directAttempt() throws Exception {
        // Leaves Wi-Fi first so the Wi-Fi screen shows tv_no_router, which the next assertion
        // checks.
        join(null, 0);
        WifiSetActivity set = start(WifiSetActivity.class, new Intent(app, WifiSetActivity.class));
        assertEquals(View.VISIBLE, set.findViewById(R.id.tv_no_router).getVisibility());
        click(set.findViewById(R.id.tv_no_router));
        ApConnectActivity ap = start(ApConnectActivity.class, next(set));
        // The scan broadcast makes the hotspot screen read the list the test set. Of the three
        // results the title must count one, so the list's first row is MYL_A00001.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals(app.getString(R.string.device_near_result) + "（1）", ((TextView) ap.findViewById(R.id.text)).getText().toString());
        ListView found = ap.findViewById(R.id.listview);
        // Clicks the select view on a row fetched from the adapter, without the click helper's
        // delay. join then puts the phone on the hotspot at 2412 MHz.
        found.getAdapter().getView(0, null, found).findViewById(R.id.select).performClick();
        join("MYL_A00001", 2412);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));   // the screen checks the network each second
        // The intent must name ConnectDeviceActivity; it is returned unstarted, and the caller
        // builds the screen from it.
        Intent started = next(ap);
        assertEquals(ConnectDeviceActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void connectDirectlyWithoutRouterAndThroughTheRouterAfterAFailure() throws Exception {
        // Logs in and sets the scan list before any screen opens, because directAttempt relies on
        // both.
        login("13800000001");
        wifi.setWifiEnabled(true);
        List<ScanResult> around = new ArrayList<>();
        around.add(ap("Home", "[WPA2-PSK-CCMP][ESS]", 2437));
        around.add(ap("MYL_A00001", "[ESS]", 2412));
        around.add(ap("MYL_LOCKED", "[WPA2-PSK-CCMP][ESS]", 2412));   // a secured network is no machine
        shadowOf(wifi).setScanResults(around);

        // the machine does not answer on its hotspot: the failure view; 重试 once it answers
        String machine = System.getProperty("host.192.168.4.1");
        System.setProperty("host.192.168.4.1", "127.0.0.1:1");
        ConnectDeviceActivity direct;
        try {
            direct = start(ConnectDeviceActivity.class, directAttempt());
            // waitFor polls until the state text reads 连接失败, and fail_view must then be visible.
            waitFor(() -> "连接失败".equals(((TextView) direct.findViewById(R.id.state_text)).getText().toString()));
            assertEquals(View.VISIBLE, direct.findViewById(R.id.fail_view).getVisibility());
        } finally {
            System.setProperty("host.192.168.4.1", machine);
        }
        // Clearing clock first means the later non-null check proves that the retry itself sent
        // the time.
        StandIns.machine.clock = null;
        // With the property restored, refresh connects, and the screen finishes with 设备连接成功. The
        // saved device info then holds the hotspot name and 192.168.4.1.
        click(direct.findViewById(R.id.refresh));
        waitFor(direct::isFinishing);
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIns.machine.clock != null);                      // F200: the machine got the time
        assertEquals("MYL_A00001", PreferencesHelper.findPmsInfo().getName());
        assertEquals("192.168.4.1", PreferencesHelper.findPmsInfo().getIp());

        // failing again, the user sets the machine up through the router instead (smart config)
        System.setProperty("host.192.168.4.1", "127.0.0.1:1");
        ConnectDeviceActivity again;
        try {
            again = start(ConnectDeviceActivity.class, directAttempt());
            waitFor(() -> again.findViewById(R.id.fail_view).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("host.192.168.4.1", machine);
        }
        // fail_text5 starts ConnectStep1Activity and finishes the failed connect screen, as the
        // next assertion checks.
        click(again.findViewById(R.id.fail_text5));
        ConnectStep1Activity step1 = start(ConnectStep1Activity.class, next(again));
        assertTrue(again.isFinishing());
        // Joining Home before btn1 lets AddNewDeviceActivity fill wifi_name with the current SSID.
        join("Home", 2437);
        click(step1.findViewById(R.id.btn1));
        AddNewDeviceActivity add = start(AddNewDeviceActivity.class, next(step1));
        assertEquals("Home", ((TextView) add.findViewById(R.id.wifi_name)).getText().toString());
        ((TextView) add.findViewById(R.id.password_et)).setText("");
        assertFalse(add.findViewById(R.id.configure).isEnabled());         // no password, no next step
        ((TextView) add.findViewById(R.id.password_et)).setText("secret88");
        assertTrue(add.findViewById(R.id.configure).isEnabled());
        click(add.findViewById(R.id.configure));
        // Clearing wifiSsid first means the asserts after step2 prove that ConnectStep2Activity
        // sent the Home credentials to the machine.
        StandIns.machine.wifiSsid = null;
        // Built through a controller rather than start, so the screen can be paused, stopped and
        // destroyed once its next intent has been taken.
        ActivityController<ConnectStep2Activity> step2 = Robolectric.buildActivity(ConnectStep2Activity.class, next(add)).setup();
        waitFor(() -> step2.get().isFinishing());
        assertEquals("Home", StandIns.machine.wifiSsid);
        assertEquals("secret88", StandIns.machine.wifiPassword);
        Intent viaRouter = next(step2.get());
        step2.pause().stop().destroy();
        // The intent carries type=router, and the connect screen built from it must finish on its
        // own.
        assertEquals("router", viaRouter.getStringExtra("type"));
        ConnectDeviceActivity router = start(ConnectDeviceActivity.class, viaRouter);
        waitFor(router::isFinishing);
        assertEquals("127.0.0.1", PreferencesHelper.findPmsInfo().getIp());   // the address the machine got on the router
    }

    /**
     * Finds a tab's fragment by tag and returns the resource id its title_left left drawable was
     * created from, so tests can compare it with R.drawable ids. A missing tag or view throws
     * NullPointerException.
     */
    private static int leftIcon(MainActivity main, String fragment) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(fragment);
        Drawable d = ((TextView) f.getView().findViewById(R.id.title_left)).getCompoundDrawables()[0];
        return shadowOf(d).getCreatedFromResId();
    }

    @Test
    public void onlineIconOnTheTabsFollowsTheBackendStatus() throws Exception {
        // Before MainActivity starts, accept_agreement and jiot_device_name must be saved and the
        // server told that MYL_P00001 has status=1.
        login("13800000001");
        PreferencesHelper.save("accept_agreement", true);
        PreferencesHelper.save("jiot_device_name", "MYL_P00001");
        post("/iot/report", "deviceName=MYL_P00001&status=1");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The icon is polled because the status reaches the screen asynchronously.
        waitFor(() -> leftIcon(main, "RecipeFragment") == R.drawable.icon_wifi_connected);

        // the machine goes offline; the next tab asks again and every tab's icon follows
        post("/iot/report", "deviceName=MYL_P00001&status=-1");
        // Tapping tab_btn_purchase shows PrivateKitchenFragment_, and the wait needs the icons on
        // both tabs switched.
        click(main.findViewById(R.id.tab_btn_purchase));
        waitFor(() -> leftIcon(main, "PrivateKitchenFragment_") == R.drawable.icon_wifi_unconnected
                && leftIcon(main, "RecipeFragment") == R.drawable.icon_wifi_unconnected);

        // back online; coming back to the home screen asks again
        post("/iot/report", "deviceName=MYL_P00001&status=1");
        // pause().resume() replays onResume on the same MainActivity, which is the point where the
        // status is asked again.
        screen.pause().resume();
        waitFor(() -> leftIcon(main, "PrivateKitchenFragment_") == R.drawable.icon_wifi_connected
                && leftIcon(main, "RecipeFragment") == R.drawable.icon_wifi_connected);
    }

    @Test
    public void personTabCountsTheInvitationsNotYetAccepted() throws Exception {
        // ids collects each new deviceId separated by spaces, for example "7 8 "; trim and split
        // later give the two ids back.
        String ids = "";
        for (String name : new String[]{"MYL_I00001", "MYL_I00002"}) {          // two machines of user 1
            // Each report with userId=1 answers JSON in which data.device.deviceId is the
            // machine's id.
            String reply = post("/iot/report", "deviceName=" + name + "&userId=1");
            ids += new com.google.gson.JsonParser().parse(reply).getAsJsonObject().getAsJsonObject("data")
                    .getAsJsonObject("device").get("deviceId").getAsLong() + " ";
        }
        login("13800000002");
        PreferencesHelper.save("accept_agreement", true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        click(main.findViewById(R.id.tab_btn_person));
        TextView count = main.findViewById(R.id.tvInviteCount);
        // before counts invitations already pending for user 2, so the expected label allows for
        // earlier tests' shares.
        int before = new com.google.gson.JsonParser().parse(post("/share/noAcceptNumber", "userId=2")).getAsJsonObject()
                .getAsJsonObject("data").get("number").getAsInt();

        for (String id : ids.trim().split(" ")) {
            // Shares each machine from user 1 to user 2, adding two unaccepted invitations.
            post("/share/share", "sharedUserId=1&beSharedUserId=2&deviceId=" + id);
        }
        screen.pause().resume();
        // After resume the label must read (before + 2)条新的邀请; for example, 3条新的邀请 when one was
        // already pending.
        waitFor(() -> count.getVisibility() == View.VISIBLE && ((before + 2) + "条新的邀请").equals(count.getText().toString()));
    }
}
