/*
 * Drives the app from its launcher under Robolectric, against the backend and machine served by
 * StandIns, through the app update and the machine's firmware update. Tests reach screens the way
 * a user does, through tap, next and start, and wait on dialogs, toasts, log lines or static
 * fields with the polling await. Because ConfigDevice, AppEnter, preferences, the firmware folders
 * and the machine in StandIns all keep state between tests, setUp resets them. Before that it
 * closes sockets that screens from earlier tests left open. Every controller built is kept so
 * tearDown can destroy it.
 */
package com.rennemex.app.hhd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.UtilFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App update and the machine's firmware update, from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    private static final String DEVICE = "MYL_A00001";
    /**
     * One day in milliseconds, 86,400,000, used to back-date the stored cancel time past the
     * one-day wait.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * start inserts at index 0, so tearDown destroys the newest screen first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // Runs before the state reset below, so that replies from old links cannot overwrite the
        // fresh values.
        closeLeftSockets();
        // FileProvider keeps the roots it read first, under the external cache dir of an earlier test
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        StandIns.machine.firmware.clear();
        StandIns.machine.firmwareMode = false;
        StandIns.machine.name = DEVICE;
        StandIns.machine.firmwareVersion = 100;
        StandIns.machine.hardwareModel = 1;
        StandIns.machine.softwareModel = 1;
        // startApp waits for this to become 1 when linked, so it has to start at 0.
        AppEnter.state = 0;
        ConfigDevice.FIRMWARE_VERSION = 0;
        ConfigDevice.HARDWARE_MODEL = 0;
        ConfigDevice.SERVER_HOST_IP = "";
        // the files a fresh install has not got (the folders outlive a test's sandbox)
        UtilFile.deleteFile(UtilFile.PMS_FILE_PATH + DEVICE + ".myl");
        UtilFile.deleteFile(UtilFile.PMS_FIRMWARE_PATH + File.separator + DEVICE);
        PreferencesHelper.save("accept_agreement", true);
        // awaitLog and awaitReply scan the HHD tag, so lines from earlier tests are cleared first.
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            // Activities are taken through pause, stop and destroy, so their own teardown runs
            // before the next test.
            c.pause().stop().destroy();
        }
    }

    @Test
    public void appUpdateFromSettingsDownloadsApkForInstaller() throws Exception {
        MainActivity main = startApp(false);
        // Switching tabs and idling lets the person tab's views exist before the settings row is
        // tapped.
        main.setTabChecked(R.id.tab_btn_person);
        idle();
        tap(main.findViewById(R.id.setting));
        Activity settings = next(main);
        tap(settings.findViewById(R.id.ll_check_update));
        UpdateActivity update = (UpdateActivity) next(settings);
        TextView version = update.findViewById(R.id.tv_app_version);
        // The row shows the new_version text only once the backend reply says a newer app exists.
        await(() -> text(R.string.new_version).equals(version.getText().toString()));

        tap(update.findViewById(R.id.update_app_rl));
        AlertDialog offer = await(() -> dialogWith("1.修复已知问题\n2.优化配网流程")); // the backend's description
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Intents without ACTION_VIEW, such as the permission request, are skipped until the
        // installer intent appears.
        Intent install = await(() -> { // the installer, past the permission request
            Intent i = shadowOf(update).getNextStartedActivity();
            return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
        });
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/app_20201120.apk"));
        byte[] apk = java.nio.file.Files.readAllBytes(new File(update.getExternalCacheDir(), "app_20201120.apk").toPath());
        // An apk is a zip file, so it starts with the bytes "PK".
        assertEquals("PK", new String(apk, 0, 2, "ISO-8859-1")); // the backend's apk

        // the same version: the backend answers "当前版本已是最新", the row keeps the version name
        installedVersion(20201120);
        UpdateActivity again = start(UpdateActivity.class);
        awaitReply(UrlApi.APP_UPDATE, "当前版本已是最新");
        // No await is needed after awaitReply, since the row is updated from that same reply's
        // callback path.
        assertFalse(text(R.string.new_version).equals(((TextView) again.findViewById(R.id.tv_app_version)).getText().toString()));
        tap(again.findViewById(R.id.update_app_rl));
        idle();
        assertEquals(text(R.string.no_update_firmware), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lanLinkForcesAppUpdateWhenBackendIsNewer() throws Exception {
        startApp(true);
        // The installed versionCode is left at its default, which is lower than the backend's, so
        // the link brings the offer.
        AlertDialog offer = await(() -> dialogWith("是否更新到新版本？"));
        // The offer cannot be dismissed: it is not cancelable and has no visible negative button.
        assertFalse(shadowOf(offer).isCancelable());
        assertFalse(offer.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        // The firmware stays at 100, so no firmware upload takes place while the app update is
        // pending.
        assertEquals(100, StandIns.machine.firmwareVersion);
    }

    @Test
    public void automaticFirmwareUpdateAfterLanLink() throws Exception {
        installedVersion(20201120); // the app is up to date, so the firmware check runs
        startApp(true);
        await(() -> dialogWith(R.string.update_firmware)).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> dialogWith(R.string.reconnection));
        // The machine moves from 100 to 105, and each of the two images arrives with 8192 bytes.
        assertEquals(105, StandIns.machine.firmwareVersion);
        assertEquals(8192, StandIns.machine.firmware.get("MYL_MAIN.bin").length);
        assertEquals(8192, StandIns.machine.firmware.get("MYL_UI.bin").length);
        SecondaryProgressDialog progress = progressShown();
        assertEquals(text(R.string.firmware_up), ((TextView) progress.findViewById(R.id.progress_message)).getText().toString());
        // The primary bar counts to 200000 and the secondary bar to one file's 8192 bytes.
        assertEquals(200000, progress.getMax());
        assertEquals(8192, progress.getSecondaryMax());
        // The unpacked firmware folder for this device is removed once the upload finishes.
        assertFalse(new File(UtilFile.PMS_FIRMWARE_PATH, DEVICE).exists());
    }

    @Test
    public void cancelledFirmwareUpdateWaitsADay() throws Exception {
        installedVersion(20201120);
        startApp(true);
        long before = System.currentTimeMillis();
        await(() -> dialogWith(R.string.update_firmware)).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The key holds the cancel time, and await keeps polling until the dialog's thread has
        // stored it.
        long cancelled = Long.parseLong(await(() -> PreferencesHelper.find(DEVICE, (String) null))); // stored on the dialog's thread
        assertTrue(cancelled >= before && cancelled <= System.currentTimeMillis());

        // A new MainActivity links again while the stored time is less than a day old.
        start(MainActivity.class); // linked again within a day: nothing is offered or sent
        awaitLog("取消不大于一天");
        assertFalse(StandIns.machine.firmwareMode);
        // Both unpacked files stay on disk for the later upload.
        assertEquals(2, new File(UtilFile.PMS_FIRMWARE_PATH, DEVICE).list().length);

        // One second past a day, so the one-day check passes and the upload starts without a
        // dialog.
        PreferencesHelper.save(DEVICE, System.currentTimeMillis() - DAY - 1000);
        start(MainActivity.class); // a day later the unpacked files are sent without asking
        await(() -> dialogWith(R.string.reconnection));
        SecondaryProgressDialog progress = progressShown();
        assertEquals(105, StandIns.machine.firmwareVersion);
        // After the upload the key reads back as the default -1.
        assertEquals(-1L, (long) PreferencesHelper.find(DEVICE, -1L));
        // its cancel button stores the time again
        progress.show();
        progress.findViewById(R.id.cancel_tv).performClick();
        assertFalse(progress.isShowing());
        assertTrue(PreferencesHelper.find(DEVICE, 0L) >= before);
    }

    @Test
    public void manualFirmwareUpdateOfLinkedMachine() throws Exception {
        startApp(true); // linked; the forced app offer comes instead of the automatic firmware check
        UpdateActivity update = start(UpdateActivity.class);
        TextView firmware = update.findViewById(R.id.tv_device_firmware_version);
        // The firmware row shows new_version once the backend reports a version above the linked
        // machine's.
        await(() -> text(R.string.new_version).equals(firmware.getText().toString()));
        tap(update.findViewById(R.id.update_pms_btn));
        await(() -> dialogWith(R.string.reconnection));
        assertEquals(105, StandIns.machine.firmwareVersion);
        // the tap's own link and its check both upload (README, known faults): at least one file arrives
        assertFalse(StandIns.machine.firmware.isEmpty());
    }

    @Test
    public void oldModelGetsItsBinFile() throws Exception {
        // Model 0 takes the older path: a single .bin file and the reconnection_old dialog.
        StandIns.machine.hardwareModel = 0;
        startApp(true);
        UpdateActivity update = start(UpdateActivity.class);
        // This row is checked straight after start, without waiting for a reply.
        assertEquals(text(R.string.new_version_), ((TextView) update.findViewById(R.id.tv_device_firmware_version)).getText().toString());
        tap(update.findViewById(R.id.update_pms_btn));
        await(() -> dialogWith(R.string.reconnection_old));
        byte[] sent = StandIns.machine.firmware.get("PMS_103ZE.bin");
        assertEquals(8192, sent.length); // the .bin without its first 40960 bytes
        byte[] bin = java.nio.file.Files.readAllBytes(new File(UtilFile.PMS_FIRMWARE_BIN_PATH, "PMS_103ZE.bin").toPath());
        // The bytes sent match the downloaded .bin from offset 40960 to the end.
        assertArrayEquals(java.util.Arrays.copyOfRange(bin, 40960, bin.length), sent);
    }

    @Test
    public void firmwareButtonNeedsLinkAndNewerVersion() throws Exception {
        // Without startApp the host is empty, so the button only reports please_connect.
        UpdateActivity update = start(UpdateActivity.class);
        tap(update.findViewById(R.id.update_pms_btn));
        idle();
        assertEquals(text(R.string.please_connect), ShadowToast.getTextOfLatestToast());

        // The machine already runs 105, so the backend answers that no newer firmware exists.
        StandIns.machine.firmwareVersion = 105;
        startApp(true);
        update = start(UpdateActivity.class);
        TextView firmware = update.findViewById(R.id.tv_device_firmware_version);
        awaitReply(UrlApi.GET_FIRMWARE_VERSION, "当前版本已是最新");
        tap(update.findViewById(R.id.update_pms_btn));
        idle();
        assertEquals(text(R.string.no_update_firmware), ShadowToast.getTextOfLatestToast());
        // The row keeps the machine's own version number instead of new_version.
        assertEquals("105", firmware.getText().toString());
        assertNull(dialogWith(R.string.reconnection));
    }

    // ---------------------------------------------------------------- helpers

    /** Screens that earlier tests left open keep their links to the machine, whose replies would reach this test. */
    private static void closeLeftSockets() throws Exception {
        // Fragments are searched too, because a fragment may hold its own SocketTool.
        List<Object> holders = new ArrayList<Object>(BaseApp.getActivityBuf());
        for (Activity a : BaseApp.getActivityBuf()) {
            if (a instanceof FragmentActivity) holders.addAll(((FragmentActivity) a).getSupportFragmentManager().getFragments());
        }
        for (Object holder : holders) {
            // Walks up the superclass chain so that inherited SocketTool fields are found as well.
            for (Class<?> c = holder.getClass(); c != null; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.getType() == SocketTool.class) {
                        f.setAccessible(true);
                        // Static fields are read with a null receiver, and instance fields from
                        // the holder itself.
                        SocketTool socket = (SocketTool) f.get(Modifier.isStatic(f.getModifiers()) ? null : holder);
                        if (socket != null) socket.closeSocket();
                    }
                }
            }
        }
    }

    private static void installedVersion(int versionCode) {
        // Changes the versionCode of the app's package info as Robolectric holds it, which the app
        // reads as its installed version.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = versionCode;
    }

    /** The app from its launcher; linked: with the machine saved as the device, waiting for the link. */
    private MainActivity startApp(boolean linked) throws Exception {
        if (linked) {
            DeviceNameAndIPBean device = new DeviceNameAndIPBean();
            device.setName(DEVICE);
            device.setIp("192.168.4.1");
            // Saving null makes the start run as if no machine had been set up.
            PreferencesHelper.savePmsInfo(device);
        } else {
            PreferencesHelper.savePmsInfo(null);
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Starts whatever activity the launcher intent names, not MainActivity directly.
        Activity activity = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class));
        while (!(activity instanceof MainActivity)) {
            // Advancing the clock 3 s at a time lets timed transitions on the entry screens fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            if (shadowOf(activity).peekNextStartedActivity() == null) { // the guide of a first run
                android.support.v4.view.ViewPager guide = activity.findViewById(R.id.viewPager);
                // Only the guide's last page carries the button that leaves it.
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                idle();
                tap(activity.findViewById(R.id.action_tv));
            }
            activity = next(activity);
        }
        if (linked) {
            // Linked starts return only after AppEnter.state reaches 1.
            await(() -> AppEnter.state == 1);
        }
        return (MainActivity) activity;
    }

    private Activity next(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Intents without a component are permission requests and are skipped.
        while (next.getComponent() == null) { // a permission request
            next = shadowOf(from).getNextStartedActivity();
        }
        // The same intent is passed on, so its extras reach the next screen.
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    private <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // on return.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(0, c);
        return c.get();
    }

    /** A user's tap: xUtils drops a click within 300 ms of the last one by the shared clock, which other threads may move. */
    private static void tap(View view) throws Exception {
        Field last = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // With the last click time at 0, the next click is always more than 300 ms later.
        last.set(null, 0L);
        view.performClick();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static AlertDialog dialogWith(int message) {
        return dialogWith(text(message));
    }

    private static AlertDialog dialogWith(String message) {
        // Only the latest dialog is looked at; returning null when it is hidden or its message
        // differs keeps await polling.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            TextView view = d.findViewById(android.R.id.message);
            if (view != null && view.getText().toString().equals(message)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static SecondaryProgressDialog progressShown() {
        // Returns the first SecondaryProgressDialog among the shown dialogs, or null if there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SecondaryProgressDialog) return (SecondaryProgressDialog) d;
        }
        return null;
    }

    private static void awaitLog(String message) throws Exception {
        // Needs an exact match with the whole message under the HHD tag.
        await(() -> ShadowLog.getLogsForTag("HHD").stream().anyMatch(l -> message.equals(l.msg)));
    }

    /** The backend's reply to url, holding text, as RequestHelper logs it before the callback runs. */
    private static void awaitReply(String url, String text) throws Exception {
        // Matches the line that starts with the url followed by " 返回=" and contains the given
        // text.
        await(() -> ShadowLog.getLogsForTag("HHD").stream().anyMatch(l -> l.msg.startsWith(url + " 返回=") && l.msg.contains(text)));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition gives a value (not null, not false). */
    private static <T> T await(Callable<T> until) throws Exception {
        // The deadline is 15 s of wall time, checked after each poll.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            T value = until.call();
            // A Boolean false counts as not ready, so both conditions that test true and
            // conditions that return a value work.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // Fails the test once the deadline has passed with no value.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
