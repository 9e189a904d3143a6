/*
 * Robolectric tests that drive the device screens end to end: listing and unbinding devices,
 * sharing one and accepting the share through a push, and configuring a new machine through the
 * router. Each test logs in through RequestUtils.login, then starts activities with Robolectric
 * and steers the phone's Wi-Fi state by writing to the shadow WifiManager and ConnectivityManager
 * and sending the matching broadcasts. Network answers come back on other threads, so every check
 * polls through waitFor, which advances both wall-clock time and the main looper's clock. The
 * fields app and wifi are reset in setUp before each test. The screen field is written by
 * chooseHotspot and read by hintAfterTimeout, so those two must be called in that order.
 */
package com.rennemex.app.activity.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.ConfigConnectActivity;
import com.rennemex.app.activity.DeviceCenterActivity;
import com.rennemex.app.activity.SearchUserActivity;
import com.rennemex.app.activity.ShareDeviceActivity;
import com.rennemex.app.activity.ShareUserActivity;
import com.rennemex.app.hhd.jpush.JpushAcceptActivity;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's devices, adding one through the router or directly, and sharing them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * The Robolectric application context, fetched again before each test and used for system
     * services, broadcasts and string lookups.
     */
    private Context app;
    /**
     * The WifiManager whose shadow takes the fake scan results and connection info written by
     * routerAndHotspot and join.
     */
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        // StandIns.start() runs first, before anything in the test reads the application.
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
        // The cast is needed because getSystemService returns Object.
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    // ------------------------------------------------------------------ helpers

    static void idle() {
        // Runs only the main-looper tasks that are already due and leaves the looper clock where
        // it is, so delayed tasks stay queued; waitFor and click use idleFor when time must pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Real time for the stand-ins' threads, the same time for the app's timers. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, which is about 10 seconds of wall clock and 10 seconds of
        // looper time. The condition is checked before each round, so a condition that already
        // holds costs no sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // A timeout surfaces as an assertion failure, not a silent return.
        assertTrue(done.getAsBoolean());
    }

    static void login(String phone) throws Exception {
        // A bare Activity, built only to serve as the host argument of the login request.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, because the anonymous class may only capture effectively final
        // locals; the array reference stays final while its slot changes.
        final boolean[] done = {false};
        // The password is sent as the md5 of the fixed string "123456".
        RequestUtils.login(host, phone, UtilAbStr.md5("123456"), 1, new HttpCallBack<LoginBean>() {
            @Override
            public void success(LoginBean result) {
                // These three preference keys are written only when the login succeeds.
                PreferencesHelper.save("token", "islogin");
                PreferencesHelper.save("account", phone);
                PreferencesHelper.save("uid", result.getUser().getId());
                done[0] = true;
            }

            @Override
            public void failure(String errorMsg, int code) {
            }
        });
        // Blocks until the callback has run; the callback sets the flag only after all three
        // preferences are saved.
        waitFor(() -> done[0]);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's runtime class, not its superclasses, so a
        // field inherited from a parent class throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // The cast is unchecked, so a wrong T only fails as a ClassCastException where the caller
        // assigns the result.
        return (T) f.get(o);
    }

    private static String get(String path) throws Exception {
        // The base comes from the rennemex.server system property. If that property is unset, the
        // URL string begins with "null" and has no protocol, so the URL constructor throws
        // MalformedURLException. The stream is closed by try-with-resources.
        try (java.io.InputStream in = new java.net.URL(System.getProperty("rennemex.server") + path).openStream()) {
            // The whole body is read into memory and decoded as UTF-8.
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate and resume and makes it
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** xUtils drops a click that comes within 300 ms of the one before. */
    private static void click(View view) throws InterruptedException {
        // Both wall-clock time and looper time move forward by 350 ms, so the gap since the
        // previous click exceeds 300 ms on either clock.
        Thread.sleep(350);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        view.performClick();
    }

    private static Intent next(Activity from) {
        // Idling first lets any startActivity call posted to the looper run before the shadow is
        // asked.
        idle();
        // getNextStartedActivity consumes the intent it returns, and gives null if no activity was
        // started.
        return shadowOf(from).getNextStartedActivity();
    }

    private static List<String> rows(RecyclerView list, int textId) {
        // A RecyclerView has no children until it is measured and laid out. Only the rows that fit
        // in 1080 by 1920 become children, so rows below that area are not read.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            // Children without the given view id are skipped rather than failing.
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    static ScanResult ap(String ssid, String caps, int mhz) {
        // The ScanResult fields are public and are set directly.
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.capabilities = caps;
        r.frequency = mhz;
        // Every fake network gets the same signal level of -50.
        r.level = -50;
        return r;
    }

    /** The phone joins a network, as the system reports it. */
    private void join(String ssid, int mhz) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // A connected address, SSID and frequency are all set, so code that reads any of them sees
        // one consistent network.
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.1.23"));
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setFrequency(mhz);
        shadowOf(wifi).setConnectionInfo(info);
        // The connection is marked CONNECTED as TYPE_WIFI, and the same info object is given to
        // ConnectivityManager and sent in the broadcast.
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, net);
        // The NETWORK_STATE_CHANGED_ACTION broadcast carries the NetworkInfo extra, and idle()
        // then delivers it to receivers on the main looper.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        idle();
    }

    private void routerAndHotspot(String hotspot) throws Exception {
        wifi.setWifiEnabled(true);
        List<ScanResult> around = new ArrayList<>();
        // Two secured routers, at 2437 MHz (2.4 GHz band) and 5180 MHz (5 GHz band), and an open
        // network named after the machine's hotspot at 2412 MHz.
        around.add(ap("Home", "[WPA2-PSK-CCMP][ESS]", 2437));
        around.add(ap("Office-5G", "[WPA2-PSK-CCMP][ESS]", 5180));
        around.add(ap(hotspot, "[ESS]", 2412));
        shadowOf(wifi).setScanResults(around);
        // The phone starts out connected to the 2.4 GHz router "Home".
        join("Home", 2437);
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void myDevicesListSelectAndUnbind() throws Exception {
        // Logs in before the screen opens, so the screen's requests run as this account.
        login("13800000001");
        DeviceCenterActivity center = start(DeviceCenterActivity.class, new Intent(app, DeviceCenterActivity.class));
        RecyclerView list = center.findViewById(R.id.rv_device);
        // MYL_P00001 is already bound to this account when the list first loads.
        waitFor(() -> rows(list, R.id.tv_name).contains("MYL_P00001"));
        center.findViewById(R.id.tv_test).performClick();                 // binds the test device YY-LED-WL-V01
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh activity instance, so the list is loaded again and includes the newly bound
        // device.
        center = start(DeviceCenterActivity.class, new Intent(app, DeviceCenterActivity.class));
        RecyclerView list2 = center.findViewById(R.id.rv_device);
        waitFor(() -> rows(list2, R.id.tv_name).contains("YY-LED-WL-V01"));
        assertTrue(rows(list2, R.id.tv_state).contains("在线"));

        // long press → 删除: unbound at the backend, gone from the list
        int row = rows(list2, R.id.tv_name).indexOf("YY-LED-WL-V01");
        // The long click stores the PopupMenu in the private field popupMenu. The test reads that
        // field and calls onMenuItemClick with the delete item directly, instead of clicking a
        // menu view.
        list2.getChildAt(row).findViewById(R.id.cl_device).performLongClick();
        android.support.v7.widget.PopupMenu menu = field(center, "popupMenu");
        center.onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete));
        // Waits for both the toast and the row's removal from the list.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !rows(list2, R.id.tv_name).contains("YY-LED-WL-V01"));

        // picking a row makes it the device used for cooking
        list2.getChildAt(rows(list2, R.id.tv_name).indexOf("MYL_P00001")).findViewById(R.id.cl_device).performClick();
        // A plain click saves the device name under jiot_device_name, then finishes the screen
        // with RESULT_FINISH_CONNECT.
        assertEquals("MYL_P00001", PreferencesHelper.find("jiot_device_name", ""));
        assertTrue(center.isFinishing());
        assertEquals(DeviceCenterActivity.RESULT_FINISH_CONNECT, shadowOf(center).getResultCode());
    }

    @Test
    public void shareDeviceAndAcceptThroughPush() throws Exception {
        login("13800000001");
        ShareDeviceActivity share = start(ShareDeviceActivity.class, new Intent(app, ShareDeviceActivity.class));
        RecyclerView owned = share.findViewById(R.id.rvShareDevice);
        waitFor(() -> rows(owned, R.id.tvShareName).contains("MYL_P00001"));
        // Clicking an owned device starts ShareUserActivity; next(share) returns that intent.
        owned.getChildAt(rows(owned, R.id.tvShareName).indexOf("MYL_P00001"))
                .findViewById(R.id.clShareclShareDevice).performClick();
        ShareUserActivity users = start(ShareUserActivity.class, next(share));
        assertEquals("MYL_P00001", ((TextView) users.findViewById(R.id.title_text)).getText().toString());
        users.findViewById(R.id.ivAdd).performClick();
        Intent searchIntent = next(users);
        // searchIntent is kept, because receiveResult below must be given the intent that started
        // the search.
        SearchUserActivity search = start(SearchUserActivity.class, searchIntent);
        ((TextView) search.findViewById(R.id.etSUserName)).setText("13899999999");   // nobody has it
        // click() is used for buttons that drop a second click arriving too soon after the first.
        click(search.findViewById(R.id.btSUSearch));
        waitFor(() -> "无法找到该用户".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) search.findViewById(R.id.etSUserName)).setText("13800000002");
        click(search.findViewById(R.id.btSUSearch));
        waitFor(() -> "小王".equals(((TextView) search.findViewById(R.id.tvSUserName)).getText().toString()));
        click(search.findViewById(R.id.btSUShare));
        waitFor(search::isFinishing);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Robolectric does not return activity results by itself. This hands the search screen's
        // result code and intent back to the users screen as its activity result.
        shadowOf(users).receiveResult(searchIntent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        RecyclerView shared = users.findViewById(R.id.rvShareUser);
        waitFor(() -> rows(shared, R.id.tvShareUName).contains("共享至小王"));

        // the invitee's phone gets the push; opening it shows the invitation, accepting it adds the device
        String push = get("/push/poll?alias=13800000002");
        com.google.gson.JsonObject message = new com.google.gson.JsonParser().parse(push)
                .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("messages").get(0).getAsJsonObject();
        // Logs in as the invitee before the push is opened, so the preferences hold the invitee's
        // account.
        login("13800000002");
        // Delivers the message as an opened notification, with its alert text and its extras as a
        // JSON string. idle() then lets the resulting activity start run.
        JPushInterface.deliverMessage(app, "cn.jpush.android.intent.NOTIFICATION_OPENED",
                message.get("alert").getAsString(), message.get("extras").toString());
        idle();
        // The accept screen is started from the application rather than from an activity, so its
        // intent is read from the application's shadow.
        JpushAcceptActivity accept = start(JpushAcceptActivity.class, shadowOf((android.app.Application) app).getNextStartedActivity());
        RecyclerView invites = accept.findViewById(R.id.rvJpAcceptDevice);
        // Exactly one invitation row is expected.
        assertEquals("[MYL_P00001]", rows(invites, R.id.tvAcceptName).toString());
        invites.getChildAt(0).findViewById(R.id.tvAccept).performClick();
        // Accepting shows a confirm dialog, and the positive button completes the acceptance.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toDevices = next(accept);
        assertTrue(accept.isFinishing());
        DeviceCenterActivity center = start(DeviceCenterActivity.class, toDevices);
        RecyclerView list = center.findViewById(R.id.rv_device);
        // The shared device shows up in the invitee's list with its share text.
        waitFor(() -> rows(list, R.id.tv_share).contains("来自厨房小助手的分享"));

        // the owner cancels the share
        login("13800000001");
        // Opens the share list directly with DEVICE_ID 1 and DEVICE_SSID, instead of going through
        // the owned-device list.
        users = start(ShareUserActivity.class, new Intent(app, ShareUserActivity.class)
                .putExtra("DEVICE_ID", 1L).putExtra("DEVICE_SSID", "MYL_P00001"));
        RecyclerView shared2 = users.findViewById(R.id.rvShareUser);
        waitFor(() -> rows(shared2, R.id.tvShareUName).contains("共享至小王"));
        // Deletes the first share row and then confirms the dialog.
        shared2.getChildAt(0).findViewById(R.id.tvDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitFor(() -> rows(shared2, R.id.tvShareUName).isEmpty());
    }

    @Test
    public void addDeviceThroughRouter() throws Exception {
        login("13800000001");
        routerAndHotspot("MYL_A00001");
        DeviceCenterActivity center = start(DeviceCenterActivity.class, new Intent(app, DeviceCenterActivity.class));
        // The title's right-hand button opens WifiSetActivity.
        center.findViewById(R.id.title_right).performClick();
        WifiSetActivity set = start(WifiSetActivity.class, next(center));
        // The screen starts with the network the phone is currently on.
        assertEquals("Home", ((TextView) set.findViewById(R.id.tv_wifi_name)).getText().toString());

        // pick the router from the networks around: the 5 GHz one and the machine's hotspot are not offered
        set.findViewById(R.id.ll_select_wifi).performClick();
        Intent pick = next(set);
        NearWifiActivity near = start(NearWifiActivity.class, pick);
        RecyclerView nets = near.findViewById(R.id.rv_near_wifi);
        // Only one network is offered out of the three scanned, "Home" by the test's own note.
        assertEquals(1, nets.getAdapter().getItemCount());
        // The child views exist only after measure and layout, so the row can only be clicked
        // after them.
        nets.measure(1080, 1920);
        nets.layout(0, 0, 1080, 1920);
        nets.getChildAt(0).performClick();
        // Returns the picked network to the setup screen as its activity result.
        shadowOf(set).receiveResult(pick, shadowOf(near).getResultCode(), shadowOf(near).getResultIntent());
        ((TextView) set.findViewById(R.id.et_wifi_password)).setText("secret88");
        click(set.findViewById(R.id.btn_next));
        ConfigConnectActivity config = start(ConfigConnectActivity.class, next(set));

        // the machine's hotspot is listed after the scan; joining it starts the four stages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView found = config.findViewById(R.id.lv_scan_result);
        assertEquals(1, found.getAdapter().getCount());
        // getView builds a row through the adapter, so no layout of the ListView is needed, and
        // the click acts on that built row.
        found.getAdapter().getView(0, null, found).findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        join("MYL_A00001", 2412);
        // StandIns.machine records the router settings that reached the machine.
        waitFor(() -> "Home".equals(StandIns.machine.wifiSsid));     // F000: router settings sent
        assertEquals("secret88", StandIns.machine.wifiPassword);
        waitFor(() -> ((TextView) config.findViewById(R.id.tv_hint_title)).getText().toString()
                .equals(config.getString(R.string.hint_title_50_75)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Moving back to "Home" lets the last stage run while the phone is on the router again.
        join("Home", 2437);                                             // back on the router: LAN search
        waitFor(config::isFinishing);
        assertEquals("成功", ((TextView) config.findViewById(R.id.tv_connect_progress)).getText().toString());
        // The configured machine is saved as the current device.
        assertEquals("MYL_A00001", PreferencesHelper.findPmsInfo().getName());

        // the backend has it bound to this user: it is in the user's device list
        DeviceCenterActivity back = start(DeviceCenterActivity.class,
                new Intent(app, DeviceCenterActivity.class).putExtra("FROM_CODE", DeviceCenterActivity.REQUEST_CONFIG_CONNECT));
        RecyclerView list = back.findViewById(R.id.rv_device);
        waitFor(() -> rows(list, R.id.tv_name).contains("MYL_A00001"));
    }

    @Test
    public void routerSetUpGoesOnOnceThePhoneMovesFrom5GHzTo24GHz() throws Exception {
        login("13800000001");
        routerAndHotspot("MYL_A00001");
        // The phone is now on the 5180 MHz router.
        join("Office-5G", 5180);
        // The controller is kept so the test can pause and resume the screen later.
        ActivityController<WifiSetActivity> c = Robolectric.buildActivity(WifiSetActivity.class,
                new Intent(app, WifiSetActivity.class)).setup();
        WifiSetActivity set = c.get();
        click(set.findViewById(R.id.btn_next));
        idle();
        assertEquals(app.getString(R.string.wifi_no_24GHz), ShadowToast.getTextOfLatestToast());

        // back from the system settings on the 2.4 GHz router: the next step opens
        join("Home", 2437);
        // Pause and then resume act like a return from the system settings, and the screen reads
        // the network again.
        c.pause().resume();
        assertEquals("Home", ((TextView) set.findViewById(R.id.tv_wifi_name)).getText().toString());
        ((TextView) set.findViewById(R.id.et_wifi_password)).setText("secret88");
        click(set.findViewById(R.id.btn_next));
        Intent configure = next(set);
        assertEquals(ConfigConnectActivity.class.getName(), configure.getComponent().getClassName());
        // The password travels to the next screen as the WIFI_PASSWORD extra.
        assertEquals("secret88", configure.getStringExtra("WIFI_PASSWORD"));
    }

    @Test
    public void cancellingTheConnectScreenWhileItConnectsDoesNotCrash() throws Exception {
        login("13800000001");
        // SERVER_HOST_IP is static, so it outlives this test; the finally block puts the old value
        // back.
        String wasIp = com.rennemex.app.devices.ConfigDevice.SERVER_HOST_IP;
        com.rennemex.app.devices.ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        try {
            // Only create() is called, so the activity is never resumed.
            ActivityController<ConnectDeviceActivity> c = Robolectric.buildActivity(ConnectDeviceActivity.class,
                    new Intent(app, ConnectDeviceActivity.class)).create();
            // One real second passes so work on other threads can move on before the screen is
            // destroyed.
            Thread.sleep(1000);                                         // the machine's answer is on its way
            c.destroy();                                                // 取消 before the screen handles it
            // Callbacks posted before the destroy run now; the test passes if none of them throws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(c.get().isDestroyed());
        } finally {
            com.rennemex.app.devices.ConfigDevice.SERVER_HOST_IP = wasIp;
        }
    }

    /**
     * Holds the controller of the last ConfigConnectActivity started by chooseHotspot;
     * hintAfterTimeout tears it down.
     */
    private ActivityController<ConfigConnectActivity> screen;

    private ConfigConnectActivity chooseHotspot(String hotspot) throws Exception {
        routerAndHotspot(hotspot);
        // Router name and password arrive as extras, the same ones WifiSetActivity sends.
        screen = Robolectric.buildActivity(ConfigConnectActivity.class, new Intent(app, ConfigConnectActivity.class)
                .putExtra("WIFI_SSID", "Home").putExtra("WIFI_PASSWORD", "secret88")).setup();
        ConfigConnectActivity config = screen.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ListView found = config.findViewById(R.id.lv_scan_result);
        // The first hotspot found is selected.
        found.getAdapter().getView(0, null, found).findViewById(R.id.select).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return config;
    }

    /** The stage's hint once its time is up; then the screen is closed (its scans stop). */
    private String hintAfterTimeout(ConfigConnectActivity config) {
        // Thirty seconds of looper time with no real time, so only the looper's timers move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        String hint = ((TextView) config.findViewById(R.id.tv_hint_title)).getText().toString();
        // Tearing the screen down keeps it from running on into the next stage.
        screen.pause().stop().destroy();
        return hint;
    }

    @Test
    public void eachStageOfTheRouterSetUpShowsItsFailureHint() throws Exception {
        login("13800000001");
        // 1: the phone never joins the machine's hotspot
        assertEquals(app.getString(R.string.hint_title_0_25_fail), hintAfterTimeout(chooseHotspot("MYL_A00001")));

        // 2: on the hotspot, but the machine does not answer
        String machine = System.getProperty("host.192.168.4.1");
        // host.192.168.4.1 now points at port 1 on the loopback address; the previous value is put
        // back in finally.
        System.setProperty("host.192.168.4.1", "127.0.0.1:1");
        try {
            ConfigConnectActivity config = chooseHotspot("MYL_A00001");
            join("MYL_A00001", 2412);
            // Gives other threads 300 ms of real time before the looper timeout is advanced.
            Thread.sleep(300);
            assertEquals(app.getString(R.string.hint_title_25_50_fail), hintAfterTimeout(config));
        } finally {
            System.setProperty("host.192.168.4.1", machine);
        }

        // 3: the router settings were sent, but the phone does not go back to the router
        ConfigConnectActivity config = chooseHotspot("MYL_A00001");
        join("MYL_A00001", 2412);
        waitFor(() -> ((TextView) config.findViewById(R.id.tv_hint_title)).getText().toString()
                .equals(config.getString(R.string.hint_title_50_75)));
        assertEquals(app.getString(R.string.hint_title_50_75_fail), hintAfterTimeout(config));

        // 4: back on the router, but no machine of the hotspot's name answers on the LAN
        ConfigConnectActivity other = chooseHotspot("MYL_B00002");
        join("MYL_B00002", 2412);
        waitFor(() -> ((TextView) other.findViewById(R.id.tv_hint_title)).getText().toString()
                .equals(other.getString(R.string.hint_title_50_75)));
        join("Home", 2437);
        // 2.5 seconds of real time for the search on the router before the timeout.
        Thread.sleep(2500);
        assertEquals(app.getString(R.string.hint_title_75_100_fail), hintAfterTimeout(other));
    }

    @Test
    public void oldScreensThatNothingOpensRunWhenTheHostStartsThem() throws Exception {
        // A different account from the other tests.
        login("13800000002");
        routerAndHotspot("MYL_A00001");
        DeviceScanActivity scan = start(DeviceScanActivity.class, new Intent(app, DeviceScanActivity.class));
        // The broadcast makes the scan screen read the results; the title is expected to end in a
        // count of 1 inside full-width parentheses.
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        assertEquals(app.getString(R.string.device_near_result) + "（1）",
                ((TextView) scan.findViewById(R.id.text)).getText().toString());

        DeviceWifiActivity wifiSet = start(DeviceWifiActivity.class, new Intent(app, DeviceWifiActivity.class));
        ((TextView) wifiSet.findViewById(R.id.wifi_name)).setText("");
        click(wifiSet.findViewById(R.id.configure));
        idle();
        assertEquals("请选择WiFi", ShadowToast.getTextOfLatestToast());
        ((TextView) wifiSet.findViewById(R.id.wifi_name)).setText("Home");
        ((TextView) wifiSet.findViewById(R.id.password_et)).setText("secret88");
        click(wifiSet.findViewById(R.id.configure));
        Intent configure = next(wifiSet);
        assertEquals(ConfigConnectActivity.class.getName(), configure.getComponent().getClassName());
        assertEquals("secret88", configure.getStringExtra("WIFI_PASSWORD"));

        com.rennemex.app.activity.person.MyDevicesActivity mine = start(
                com.rennemex.app.activity.person.MyDevicesActivity.class, new Intent(app, com.rennemex.app.activity.person.MyDevicesActivity.class));
        // For this account, the device list shows its empty-state view.
        waitFor(() -> mine.findViewById(R.id.layout_no_data).getVisibility() == View.VISIBLE);
    }
}
