package com.rennemex.app.hhd.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue #15: app update and the machine's firmware update, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        StandIns.machine.firmware.clear();
        StandIns.machine.firmwareVersion = 100;
        StandIns.machine.hardwareModel = 1;
        PreferencesHelper.save("accept_agreement", true);
    }

    @Test
    public void automaticFirmwareUpdateAfterLanLink() throws Exception {
        installedVersion(20201120); // the app is up to date, so the firmware check runs
        MainActivity main = startAppLinked();
        AlertDialog offer = await(() -> dialogWith(R.string.update_firmware));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog done = await(() -> dialogWith(R.string.reconnection));
        assertEquals(105, StandIns.machine.firmwareVersion);
        assertEquals(2, StandIns.machine.firmware.size());
    }

    // ---------------------------------------------------------------- helpers

    private static void installedVersion(int versionCode) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.versionCode = versionCode;
        shadowOf(pm).installPackage(info);
    }

    /** The app from its launcher, with the machine saved as the linked device. */
    private static MainActivity startAppLinked() throws Exception {
        DeviceNameAndIPBean device = new DeviceNameAndIPBean();
        device.setName("MYL_A00001");
        device.setIp("192.168.4.1");
        PreferencesHelper.savePmsInfo(device);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        while (!(activity instanceof MainActivity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                android.support.v4.view.ViewPager guide = activity.findViewById(R.id.viewPager);
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                shadowOf(Looper.getMainLooper()).idle();
                activity.findViewById(R.id.action_tv).performClick();
                continue;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return (MainActivity) activity;
    }

    private static AlertDialog dialogWith(int message) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            TextView text = d.findViewById(android.R.id.message);
            if (text != null && text.getText().toString().equals(RuntimeEnvironment.getApplication().getString(message))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private static <T> T await(Callable<T> until) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = until.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
