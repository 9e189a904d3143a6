/*
 * Runs the app from its launch intent through WelcomeActivity to MainActivity under Robolectric,
 * starting StandIns before each test. A first run shows the guide pager and opens MainActivity
 * from its last page, where permissions are asked for and the recipe grids fill from the backend.
 * A later run, with the stored version code, shows a splash that starts MainActivity after about
 * two seconds. The agreement dialog is followed across pause and resume until accepted, each of
 * the four tabs is opened by its button, and TransparentActivity's theme is read from the
 * manifest.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.jpush.TransparentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the launcher to MainActivity, the agreement, the permissions and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        StandIns.start();
    }

    /**
     * Unlike the until helpers in the other test classes, this checks the condition once before
     * any wait. It then runs only tasks already due on the main looper, without moving its clock.
     * Up to 200 rounds of a 50 ms real sleep give other threads about ten seconds, and a failure
     * carries no message.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 200 && !ok; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /**
     * The package's launch intent must resolve to WelcomeActivity, and the activity is built with
     * that same intent, so it starts as it would from the launcher.
     */
    private static Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    @Test
    public void firstRunGuideLeadsToMainWithRecipesFromBackend() throws Exception {
        // the system's own location permission, which Robolectric's package manager lacks
        android.content.pm.PermissionInfo location = new android.content.pm.PermissionInfo();
        // Marking it dangerous makes it count among the manifest's dangerous permissions, which
        // the request check after MainActivity starts relies on.
        location.name = "android.permission.ACCESS_FINE_LOCATION";
        location.protectionLevel = android.content.pm.PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(location);
        Activity welcome = launch();
        android.support.v4.view.ViewPager guide = welcome.findViewById(R.id.viewPager);
        assertTrue(guide.isShown());
        // Index 2 is the third guide page. action_tv is clicked once the pager has settled there,
        // and it must start MainActivity and finish the welcome screen.
        guide.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        welcome.findViewById(R.id.action_tv).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // MainActivity is built from the very intent the welcome screen started, and it opens on
        // the msg tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((RadioButton) main.findViewById(R.id.tab_btn_msg)).isChecked());
        // every dangerous permission of the manifest is asked for
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains("android.permission.ACCESS_FINE_LOCATION"));
        GridView grid = main.findViewById(R.id.gv_data);
        // The category grid fills to 10 items from the backend; items 0, 1 and 9 are checked by
        // name.
        waitFor(() -> grid.getAdapter().getCount() == 10);
        assertEquals("食材", name(grid, 0));
        assertEquals("家常菜", name(grid, 1));
        assertEquals("全部", name(grid, 9));
        GridView newest = main.findViewById(R.id.menuListView1).findViewById(R.id.gridview);
        // The newest-recipes grid inside menuListView1 fills to 4 menus, the first named 白菜豆腐汤.
        waitFor(() -> newest.getAdapter().getCount() == 4);
        assertEquals("白菜豆腐汤", ((com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu) newest.getAdapter().getItem(0)).getName());
    }

    /**
     * The cast suits only grids whose adapter holds CookBookCategoryBean items.
     */
    private static String name(GridView grid, int i) {
        return ((com.rennemex.app.bean.CookBookCategoryBean) grid.getAdapter().getItem(i)).getName();
    }

    @Test
    public void laterRunShowsSplashThenMain() throws Exception {
        int versionCode = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // Storing the current version code makes the welcome screen show the splash image and hide
        // the guide pager.
        PreferencesHelper.save("versioncode", versionCode);
        Activity welcome = launch();
        assertTrue(welcome.findViewById(R.id.imgview).isShown());
        assertFalse(welcome.findViewById(R.id.viewPager).isShown());
        // Worked timing: after 1900 ms of looper time nothing has started, and 200 ms more, 2100
        // ms in all, starts MainActivity. The splash delay therefore lies between those two
        // values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementShowsUntilAcceptedAndEachTabOpens() throws Exception {
        // Unlike the other test classes, setUp here does not mark the agreement accepted, and the
        // latest dialog right after start must be the agreement.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("温馨提示", shadowOf(first).getTitle().toString());
        // A pause and resume before accepting must leave an agreement dialog showing, whether it
        // is kept or shown anew.
        controller.pause().resume();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // The positive button accepts: the dialog closes and accept_agreement is stored as true.
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        assertTrue(PreferencesHelper.find("accept_agreement", false));
        // After acceptance, a pause and resume must not show a new dialog; the latest is still the
        // closed one.
        controller.pause().resume();
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());

        // Tags and tab buttons pair by index. The last pair goes back to the msg tab MainActivity
        // opens on, so that tab is checked after another tab has been shown.
        String[] tags = {"HealthTypeFragment", "PrivateKitchenFragment_", "PersonFragment", "RecipeFragment"};
        int[] tabs = {R.id.tab_btn_home, R.id.tab_btn_purchase, R.id.tab_btn_person, R.id.tab_btn_msg};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertNotNull(tags[i], shown);
            assertTrue(tags[i], shown.isVisible());
        }
    }

    @Test
    public void pushAlertScreenIsTranslucent() throws Exception {
        // The activity's manifest entry gives its theme. windowIsTranslucent is read from that
        // theme, with false as the default when the theme does not set it.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), TransparentActivity.class), PackageManager.GET_META_DATA);
        android.content.res.TypedArray a = RuntimeEnvironment.getApplication().getResources().newTheme()
                .obtainStyledAttributes(info.getThemeResource(), new int[]{android.R.attr.windowIsTranslucent});
        assertTrue(a.getBoolean(0, false));
        // recycle hands the TypedArray back once its one value has been read.
        a.recycle();
    }
}
