/*
 * Drives the app's LAN screens under Robolectric against the Machine object that StandIns starts.
 * Each test checks what a screen shows and what the machine's fields become after a tap. Each test
 * builds an activity through an ActivityController. It then uses until to let background work and
 * main-looper tasks run until a screen text or a machine field matches, failing with the given
 * label after about ten seconds. setUp resets the machine, the link state in AppEnter and the host
 * IP, and marks the agreement accepted, so every test starts unlinked with the machine off. Name
 * order puts appStartWithSavedDeviceLinksSetsClockAndBeats first of the eight tests, ahead of
 * every device-tab test.
 */
package com.rennemex.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.cookbook.local.OpenLocalCookbookActivity;
import com.rennemex.app.activity.person.WebViewActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.fragment.fm_main.EquipmentFragment;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.view.dialog.NetLoadingDialog;
import com.rennemex.stubs.Machine;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs with the machine on the LAN, against the machine stand-in. The app start runs
 * first: the device tab's lists keep their heartbeat going after their screen is gone.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LanJobsTest {

    /**
     * Shortcut to StandIns.machine, taken again in each setUp after StandIns.start. Tests read its
     * fields to see what the app sent, and write them to act as the machine changing on its own.
     */
    private Machine machine;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        machine = StandIns.machine;
        // Every field a test can change is set back here. StandIns.machine is reached through a
        // static field, so a power, mode or lock left by an earlier test could otherwise carry
        // over into the next one.
        machine.power = false;
        machine.mode = 0;
        machine.pattern = 1;
        machine.level = 5;
        machine.setTemp = 0;
        machine.volume = 3;
        machine.lock = false;
        machine.timerMinutes = 0;
        machine.errors = 0;
        // State 0 is the unlinked value the tests start from. They wait for 1 once linked and
        // expect 2 after a connect time-out.
        AppEnter.state = 0;
        // The host IP matches the address saveDevice stores, so the saved device and the current
        // host agree from the start.
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        // With the agreement accepted, MainActivity does not show the agreement dialog that
        // StartTest shows while this flag is unset.
        PreferencesHelper.save("accept_agreement", true);
    }

    /**
     * Polls up to 200 rounds. Each round sleeps 50 ms of real time so work on other threads can go
     * on, then advances the main looper's clock by 50 ms and runs what falls due. A condition that
     * never holds fails after about 10 s of real and 10 s of looper time, with what as the
     * message; a condition already true costs no wait.
     */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /**
     * Stores a device with the bare name MYL_ and the given IP as the saved device. The app start
     * test expects that name to be replaced by the full name the machine reports.
     */
    private static void saveDevice(String ip) {
        DeviceNameAndIPBean saved = new DeviceNameAndIPBean();
        saved.setName("MYL_");
        saved.setIp(ip);
        PreferencesHelper.savePmsInfo(saved);
    }

    /**
     * Walks all dialogs shown so far and keeps the last NetLoadingDialog still showing, or returns
     * null when none is. The null tells a test that the loading dialog has been closed.
     */
    private static Dialog loadingDialog() {
        Dialog shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof NetLoadingDialog && d.isShowing()) {
                shown = d;
            }
        }
        return shown;
    }

    /** xUtils' @Event drops a click that comes within 300 ms of the one before. */
    private static void tap(android.app.Activity a, int id) throws InterruptedException {
        // The 310 ms real wait keeps each tap outside that window even when taps follow each
        // other, so ten taps spend over three seconds here. Unlike until, nothing is run on the
        // main looper afterwards; the caller's next until or idle does that.
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    /**
     * The cast is unchecked, so the id must name a TextView or a subclass such as EditText.
     */
    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void appStartWithSavedDeviceLinksSetsClockAndBeats() throws Exception {
        // The saved IP equals SERVER_HOST_IP, so MainActivity links to the machine on start with
        // no user step.
        saveDevice("192.168.4.1");
        // Clearing the clock and the heartbeat count lets the waits below see only what this start
        // sends.
        machine.clock = null;
        machine.heartbeats = 0;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The wait holds only when the link state is 1 and the machine's clock has also been set.
        until("linked, clock set", () -> AppEnter.state == 1 && machine.clock != null);
        until("device learned", () -> "MYL_A00001".equals(PreferencesHelper.findPmsInfo().getName()));
        assertEquals("192.168.4.1", PreferencesHelper.findPmsInfo().getIp());
        // The loading dialog must have been shown at some point during the start, yet
        // loadingDialog finds none still showing, so it was closed once the link was made.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof NetLoadingDialog));
        assertEquals(null, loadingDialog());
        until("heartbeat", () -> machine.heartbeats > 0);
        main.destroy();
    }

    @Test
    public void silentMachineTimesOutAfterNineSeconds() throws Exception {
        // The socket listens on a free loopback port with a backlog of 5 but never calls accept,
        // so a connection can be queued without any byte coming back.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("host.192.168.4.9", "127.0.0.1:" + silent.getLocalPort());
            saveDevice("192.168.4.9");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            Dialog loading = loadingDialog();
            // Worked timeline: after a 300 ms real pause, 5 s of looper time pass and the state is
            // still 0 with the loading dialog up. After 5 s more, 10 s in all, the state is 2 and
            // the dialog is gone, so the time-out falls after 5 s and by 10 s of looper time.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(0, AppEnter.state);
            assertTrue(loading.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(2, AppEnter.state);
            assertFalse(loading.isShowing());
            main.destroy();
        }
    }

    @Test
    public void deviceDetailShowsAndChangesTheMachine() throws Exception {
        // With this error bit set, item 0 of the error list that the error image opens must read
        // E2.
        machine.errors = 0b10;
        ActivityController<DeviceDetailtActivity> c = Robolectric.buildActivity(DeviceDetailtActivity.class).setup();
        final DeviceDetailtActivity a = c.get();
        // 0W with the machine off shows that the status has been read and drawn, while the label
        // still names the power pattern.
        until("status shown", () -> "0W".equals(text(a, R.id.current_power_tv)));
        assertEquals("当前功率", text(a, R.id.power_name_tv));
        tap(a, R.id.on_off_img);
        // Worked numbers: switching on shows 1000W, and one tap on add raises it to 1200W, a step
        // of 200 W.
        until("power on", () -> machine.power && "1000W".equals(text(a, R.id.current_power_tv)));
        tap(a, R.id.add_img);
        until("more power", () -> "1200W".equals(text(a, R.id.current_power_tv)));
        // Switching the pattern changes both the label and the value, to a set temperature of
        // 120℃.
        tap(a, R.id.switch_img);
        until("temperature pattern", () -> "设定温度".equals(text(a, R.id.power_name_tv))
                && "120℃".equals(text(a, R.id.current_power_tv)));
        tap(a, R.id.drying_tv);
        until("stew soup", () -> machine.mode == 13);

        tap(a, R.id.volume_img);
        PopupWindow volume = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView levels = volume.getContentView().findViewById(R.id.lv_pretreated);
        // Position 5 is passed as both position and id, and the machine's volume becomes 5, so
        // here position 5 gives volume 5.
        levels.performItemClick(null, 5, 5);
        until("volume 5", () -> machine.volume == 5);

        tap(a, R.id.set_timing_img);
        PopupWindow timer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View timing = timer.getContentView();
        // A commit with an empty time field is refused and the popup stays open, checked right
        // after the click. Only once 30 is typed does the commit set 30 minutes on the machine and
        // show the time view.
        timing.findViewById(R.id.dealdate_commit).performClick();
        assertTrue("an empty time keeps the dialog open", timer.isShowing());
        ((EditText) timing.findViewById(R.id.time_et)).setText("30");
        timing.findViewById(R.id.dealdate_commit).performClick();
        until("timer 30 min shown", () -> machine.timerMinutes == 30
                && a.findViewById(R.id.time).getVisibility() == View.VISIBLE);

        tap(a, R.id.lock_img);
        // The lock is checked both on the machine and by the toast the screen shows.
        until("locked", () -> machine.lock && "执行童锁".equals(ShadowToast.getTextOfLatestToast()));

        tap(a, R.id.error_img);
        // Clicking item 0 of the error dialog must start WebViewActivity with a url ending in
        // type=3 and that error's name.
        ShadowAlertDialog errors = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("E2", errors.getItems()[0].toString());
        errors.clickOnItem(0);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("type=3&errorName=E2"));
        c.destroy();
    }

    @Test
    public void colourPanelShowsStatusAndSwitchesModes() throws Exception {
        ActivityController<ControlActivity> c = Robolectric.buildActivity(ControlActivity.class).setup();
        final ControlActivity a = c.get();
        // Both texts reflect the machine as reset in setUp: POWEROFF and 0W.
        until("status shown", () -> "POWEROFF".equals(text(a, R.id.tv_gn)) && "0W".equals(text(a, R.id.tv_gl)));
        tap(a, R.id.btn_active);
        until("power on", () -> machine.power && "POWERON".equals(text(a, R.id.tv_gn)));
        // With power on but no program running, tv_25 only shows a toast telling the user how to
        // switch modes, and the c1 panel stays visible.
        tap(a, R.id.tv_25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("按“个性炒”进行切换模式。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.c1).getVisibility());
        // Writing mode 13 straight into the machine acts as a program started on the machine
        // itself; the panel must pick it up by polling.
        machine.mode = 13;
        until("soup shown", () -> ConfigDevice.煲汤13.equals(text(a, R.id.tv_gn)));
        // Once a program runs, the same tap hides c1 and shows the 遥控 view.
        tap(a, R.id.tv_25);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.c1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.遥控).getVisibility());
        // Cancelling the timing returns the machine to mode 1 with the power still on.
        tap(a, R.id.btn_cancel_timing);
        until("program stopped", () -> machine.mode == 1 && "POWERON".equals(text(a, R.id.tv_gn)));
        // Back from the 遥控 view brings c1 back instead of finishing the activity.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, a.findViewById(R.id.c1).getVisibility());
        assertFalse(a.isFinishing());
        // A second program set on the machine must still reach tv_gn, so polling goes on after the
        // detail view is left.
        machine.mode = 13;
        until("status still polled after leaving the detail view", () -> ConfigDevice.煲汤13.equals(text(a, R.id.tv_gn)));
        c.destroy();
    }

    @Test
    public void localCookbookOpensAndGoesToTheMachine() throws Exception {
        // The file takes the bytes of the machine's 番茄炒蛋.pms under the name 家常番茄.pms. The name
        // shown follows the file name, while the description comes from the bytes.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "家常番茄.pms");
        Files.write(file.toPath(), machine.cookbooks.get("番茄炒蛋.pms"));
        ConfigDevice.DEVICE_NAME = "MYL_A00001";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), OpenLocalCookbookActivity.class)
                .putExtra("path", file.getPath());
        ActivityController<OpenLocalCookbookActivity> c = Robolectric.buildActivity(OpenLocalCookbookActivity.class, open).setup();
        OpenLocalCookbookActivity a = c.get();
        assertTrue(text(a, R.id.tv_cookbook_name).contains("家常番茄"));
        assertEquals("番茄炒蛋，酸甜可口", text(a, R.id.tv_description));
        ListView nodes = a.findViewById(R.id.lv_time_node);
        // Header and footer rows are taken off the adapter's count, leaving the cookbook's two
        // time nodes.
        assertEquals(2, nodes.getAdapter().getCount() - nodes.getHeaderViewsCount() - nodes.getFooterViewsCount());
        // With the state at 0 from setUp, the upload is refused with the please_connect toast.
        // Setting the state to 1 then lets the same tap upload.
        tap(a, R.id.bt_upload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.please_connect), ShadowToast.getTextOfLatestToast());
        AppEnter.state = 1;
        tap(a, R.id.bt_upload);
        until("stored on the machine", () -> "上传文件到智能锅成功".equals(ShadowToast.getTextOfLatestToast()));
        // The machine now holds the file under its local name, byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), machine.cookbooks.get("家常番茄.pms"));
        c.destroy();
    }

    @Test
    public void deviceTabListsTheMachinesRecordingsAndCookbooks() throws Exception {
        saveDevice("192.168.4.1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        until("linked", () -> AppEnter.state == 1);
        // The fragment is added by hand into MainActivity's content view, and commitNow makes its
        // child tabs exist before they are looked up.
        EquipmentFragment equipment = new EquipmentFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.content, equipment).commitNow();
        FragmentManager tabs = equipment.getChildFragmentManager();
        final ListView recordings = tabs.findFragmentByTag("LuboFragment").getView().findViewById(R.id.listview);
        until("recordings listed", () -> recordings.getAdapter().getCount() == 2);
        View first = recordings.getAdapter().getView(0, null, recordings);
        assertEquals("20240315-1205.pms", ((TextView) first.findViewById(R.id.file_name_tv)).getText().toString());
        // Two recordings are listed, and the recordings radio button's label carries the count 2.
        assertTrue(((TextView) equipment.getView().findViewById(R.id.lubo_rbtn)).getText().toString().contains("2"));
        ((android.widget.RadioButton) equipment.getView().findViewById(R.id.caipu_rbtn)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        final ListView cookbooks = tabs.findFragmentByTag("CaipuFragment").getView().findViewById(R.id.listview);
        until("cookbooks listed", () -> cookbooks.getAdapter().getCount() == machine.cookbooks.size());
        main.destroy();
    }

    @Test
    public void deviceTabComesBackAfterRotation() throws Exception {
        saveDevice("192.168.4.1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        until("linked", () -> AppEnter.state == 1);
        EquipmentFragment shown = new EquipmentFragment();
        // The tag lets the fragment be found again after recreate, when the instance held in shown
        // is no longer the one on screen.
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.content, shown, "equipment").commitNow();
        final ListView before = shown.getChildFragmentManager().findFragmentByTag("LuboFragment").getView().findViewById(R.id.listview);
        until("recordings listed", () -> before.getAdapter().getCount() == 2);
        // recreate destroys and rebuilds the activity as a rotation does. The link must come back
        // and the rebuilt recordings list must fill again.
        main.recreate();
        until("linked again", () -> AppEnter.state == 1);
        EquipmentFragment equipment = (EquipmentFragment) main.get().getSupportFragmentManager().findFragmentByTag("equipment");
        final ListView recordings = equipment.getChildFragmentManager().findFragmentByTag("LuboFragment").getView().findViewById(R.id.listview);
        until("recordings listed again", () -> recordings.getAdapter().getCount() == 2);
        main.destroy();
    }

    @Test
    public void telecontrollerRunsProgramsAndShowsTheClock() throws Exception {
        ActivityController<TelecontrollerActivity> c = Robolectric.buildActivity(TelecontrollerActivity.class).setup();
        final TelecontrollerActivity a = c.get();
        until("status shown", () -> "0W".equals(text(a, R.id.current_power_tv)));
        // stateNumber1 stays invisible while the machine is off.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.stateNumber1).getVisibility());
        // With no error bits set, the stop button only reports that no error was found.
        tap(a, R.id.ic_btn_stop);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未发现错误信息", ShadowToast.getTextOfLatestToast());
        // Confirm switches the machine on. The wait needs 1000W and the stateNumber1 clock view
        // visible.
        tap(a, R.id.btn_confirm);
        until("power on, clock shown", () -> machine.power && "1000W".equals(text(a, R.id.current_power_tv))
                && a.findViewById(R.id.stateNumber1).getVisibility() == View.VISIBLE);
        // Each program button is checked on the machine's mode, 9 and then 13, and on the cooking
        // text.
        tap(a, R.id.ic_btn_stir_fry);
        until("stir-fry", () -> machine.mode == 9 && "正在爆炒".equals(text(a, R.id.ic_tv_cooking)));
        tap(a, R.id.ic_btn_stew_soup);
        until("stew soup", () -> machine.mode == 13 && "正在煲汤".equals(text(a, R.id.ic_tv_cooking)));
        c.destroy();
    }
}
