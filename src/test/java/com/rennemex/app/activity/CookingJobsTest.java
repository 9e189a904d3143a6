/*
 * Drives the app's cooking screens end to end under Robolectric. Each test opens MainActivity on a
 * tab, logs in through the real LoginActivity, and builds each next screen itself from the intent
 * the previous one started, because Robolectric only records startActivity calls. Menus and device
 * status are seeded over plain HTTP to the local backend that StandIns.start runs. Results are
 * checked on screen and by querying that backend. Replies arrive on other threads, so waitFor
 * polls in real time while advancing the main looper, and tap spaces clicks past xUtils' 300 ms
 * click filter.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.cookbook.local.SelectDealMethodActivity;
import com.rennemex.app.activity.login.LoginActivity;
import com.rennemex.app.activity.person.FoodLibraryActivity;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.activity.AlbumActivity;
import com.rennemex.app.hhd.utils.data.EncoderJIot;
import com.rennemex.app.http.UrlApi;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cooking jobs, from MainActivity's tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CookingJobsTest {

    /**
     * Saved as jiot_device_name by the tests that need a chosen device; report and the backend
     * queries use the same name.
     */
    private static final String DEVICE = "MYL_P00001";   // seed device of user 1
    /** A 1x1 PNG, as the app sends a menu's photo (Base64). */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Before
    public void setUp() throws Exception {
        // Resets the LocalBroadcastManager and xUtils click state before every test, but starts
        // the servers only on the first call.
        StandIns.start();
        // The activity buffer is static and would otherwise still hold screens from earlier tests.
        BaseApp.getActivityBuf().clear();
        PreferencesHelper.save("accept_agreement", true);
        // Status 1 is the one under which sending goes ahead in the first test; -1 and 2 produce
        // its offline and busy dialogs.
        report(1);
    }

    @After
    public void tearDown() throws Exception {
        // The backend outlives the test, so a test that left the device at -1 would otherwise hand
        // the next test an offline machine.
        report(1);
    }

    @Test
    public void healthyMenuSendsProgramAndWaitsForEcho() throws Exception {
        MainActivity main = main(R.id.tab_btn_home);
        RecyclerView types = tab(main, "HealthTypeFragment").findViewById(R.id.rv_cookbook);
        // Both categories come from a network reply, so the list is polled until both show.
        waitFor(() -> shown(types).contains("养生粥") && shown(types).contains("营养汤"));
        row(types, 0).findViewById(R.id.cv_health_type).performClick();
        HealthyMenuActivity menus = next(main, HealthyMenuActivity.class);
        RecyclerView list = menus.findViewById(R.id.rv_cookbook);
        waitFor(() -> shown(list).contains("小米粥") && shown(list).contains("八宝粥"));
        // The soup dish is absent because the tapped first category lists only porridges.
        assertFalse(shown(list).contains("排骨汤"));

        row(list, 0).findViewById(R.id.bt_c_type).performClick();
        // The first attempt, made before any login, only raises the login prompt.
        assertEquals("请先登录", dialogMessage());
        // The login screen is built directly; its effect is the stored uid, which the menu list
        // reads on the next click.
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        row(list, 0).findViewById(R.id.bt_c_type).performClick();
        assertEquals("制作菜谱前请先选择连接设备。", dialogMessage());

        PreferencesHelper.save("jiot_device_name", DEVICE);      // as DeviceCenterActivity keeps the choice
        report(-1);
        row(list, 1).findViewById(R.id.bt_c_type).performClick();
        // The status check goes over the network, so the dialog is awaited rather than asserted at
        // once.
        waitFor(() -> "设备已离线，请检查上电状态或重新配置连接。".equals(dialogMessage()));
        report(2);
        row(list, 1).findViewById(R.id.bt_c_type).performClick();
        waitFor(() -> "设备非空闲状态，请完成当前任务后再试。".equals(dialogMessage()));

        report(1);
        row(list, 1).findViewById(R.id.bt_c_type).performClick();
        waitFor(() -> "正在发送数据...".equals(dialogMessage()));
        // The dialog is captured now so that the wait below follows this dialog even if a later
        // one replaces it.
        Dialog sending = ShadowDialog.getLatestDialog();
        waitFor(() -> !sending.isShowing());
        // The backend's returnFrame for the device must contain the frame EncoderJIot builds from
        // "F1" and "0A", which shows the program reached the machine side.
        assertTrue(get("/device/returnFrame?deviceName=" + DEVICE).contains(EncoderJIot.encodeJIotData("F1", "0A")));
        // Advances the looper clock 11 seconds without real waiting, so any timeout posted on the
        // main looper within that span has run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("发送超时。".equals(dialogMessage()));
    }

    @Test
    public void privateKitchenListsRefreshesAndDeletesOwnMenus() throws Exception {
        MainActivity main = main(R.id.tab_btn_purchase);
        assertEquals("请先登录。", dialogMessage());
        // The positive button starts LoginActivity, which next then picks up from MainActivity's
        // recorded intents.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        login(next(main, LoginActivity.class));
        // Menus are stored straight on the backend for user 1, bypassing the app's create flow.
        save("{\"userId\":1,\"menuBook\":{\"name\":\"葱油拌面\",\"describes\":\"香\",\"menuBookSteps\":[{\"time\":60}]}}");
        save("{\"userId\":1,\"menuBook\":{\"name\":\"凉拌黄瓜\",\"describes\":\"脆\",\"menuBookSteps\":[{\"time\":30}]}}");
        // The fragment tag carries a trailing underscore; findFragmentByTag under any other tag
        // returns null and tab throws.
        RecyclerView list = tab(main, "PrivateKitchenFragment_").findViewById(R.id.rv_cookbook);
        // Calls the swipe listener directly, since no swipe gesture is simulated.
        refresh(tab(main, "PrivateKitchenFragment_"));
        waitFor(() -> shown(list).contains("葱油拌面") && shown(list).contains("凉拌黄瓜"));
        // texts ends every TextView with '|', so this matches the menu's name immediately followed
        // by its status text.
        assertTrue(shown(list).contains("凉拌黄瓜|待审核|"));

        // A long press asks for confirmation before deleting.
        rowOf(list, "凉拌黄瓜").performLongClick();
        assertEquals("是否删除此菜谱。", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !shown(list).contains("凉拌黄瓜"));
        assertTrue(shown(list).contains("葱油拌面"));
        // The delete must also have reached the backend, not just the list on screen.
        assertFalse(get("/userMenu/list?userId=1").contains("凉拌黄瓜"));
    }

    @Test
    public void ownMenuDownloadsToDeviceWithProgress() throws Exception {
        MainActivity main = main(R.id.tab_btn_purchase);
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // One food and two steps of 30 and 90 seconds give the transfer something to send.
        save("{\"userId\":1,\"menuBook\":{\"name\":\"红烧茄子\",\"describes\":\"下饭\",\"foods\":[{\"foodId\":3001,\"foodName\":\"番茄\",\"foodWeight\":100}],"
                + "\"menuBookSteps\":[{\"time\":30,\"foods\":[]},{\"time\":90,\"foods\":[]}]}}");
        RecyclerView list = tab(main, "PrivateKitchenFragment_").findViewById(R.id.rv_cookbook);
        refresh(tab(main, "PrivateKitchenFragment_"));
        waitFor(() -> shown(list).contains("红烧茄子"));
        rowOf(list, "红烧茄子").performClick();
        // The review screen starts only after a reply, hence nextWhen rather than next.
        ReviewMenuPrivateActivity review = nextWhen(main, ReviewMenuPrivateActivity.class);
        assertTrue(texts(review.findViewById(R.id.rv_m)).contains("红烧茄子|下饭|"));

        PreferencesHelper.save("jiot_device_name", DEVICE);
        tap(review.findViewById(R.id.bt_next));
        waitFor(() -> "菜谱传输中，请稍后...".equals(dialogMessage()));
        // The same dialog shows both messages in turn, first while sending and then once the
        // transfer completes.
        waitFor(() -> "菜谱已传送完成，请在设备上开始烹饪".equals(dialogMessage()));

        // the machine goes offline during the next transfer: the transfer ends with one message
        tap(review.findViewById(R.id.bt_next));
        waitFor(() -> "菜谱传输中，请稍后...".equals(dialogMessage()));
        // Captured before the device goes offline, so the wait checks that this dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        // The device turns offline while the transfer is running.
        report(-1);
        waitFor(() -> !progress.isShowing());
        assertEquals("菜谱传输出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cloudRecipeDownloadCancelled() throws Exception {
        MainActivity main = main(R.id.tab_btn_msg);
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // The banner's first child holds the pages, which appear only after the banner data
        // arrives.
        ViewGroup banner = (ViewGroup) ((ViewGroup) tab(main, "RecipeFragment").findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        MenuDetailActivity detail = nextWhen(main, MenuDetailActivity.class);
        // The decor view is searched because the recipe's name is not in one known list.
        assertTrue(texts(detail.getWindow().getDecorView()).contains("番茄炒蛋|"));

        tap(detail.findViewById(R.id.bt_next));
        // Without a saved device the first tap only raises this prompt.
        assertEquals("烹饪前请先选择连接设备。", dialogMessage());
        PreferencesHelper.save("jiot_device_name", DEVICE);
        tap(detail.findViewById(R.id.bt_next));
        waitFor(() -> "菜谱传输中，请稍后...".equals(dialogMessage()));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog's cancel text is clicked directly, not through tap.
        progress.findViewById(R.id.cancel_tv).performClick();
        waitFor(() -> !progress.isShowing());
        // After the cancel, the backend's download progress for the device must read 0.
        assertTrue(get("/device/downloadProgress?deviceName=" + DEVICE).contains("\"progressNum\":0"));

        // the machine goes offline during the next transfer: the transfer ends with one message
        tap(detail.findViewById(R.id.bt_next));
        // The cancelled dialog may still report the same message, so the wait requires a different
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != progress && "菜谱传输中，请稍后...".equals(dialogMessage()));
        Dialog again = ShadowDialog.getLatestDialog();
        report(-1);
        waitFor(() -> !again.isShowing());
        assertEquals("菜谱传输出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownMenuEditedAndSaved() throws Exception {
        MainActivity main = main(R.id.tab_btn_purchase);
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // logoPath carries the Base64 photo, which the edit screen shows as the main image.
        save("{\"userId\":1,\"menuBook\":{\"name\":\"清炒白菜\",\"describes\":\"清淡\",\"logoPath\":\"" + PNG + "\","
                + "\"foods\":[{\"foodId\":3003,\"foodName\":\"白菜\",\"foodWeight\":200}],\"menuBookSteps\":[{\"time\":60,\"foods\":[]}]}}");
        RecyclerView list = tab(main, "PrivateKitchenFragment_").findViewById(R.id.rv_cookbook);
        refresh(tab(main, "PrivateKitchenFragment_"));
        waitFor(() -> shown(list).contains("清炒白菜"));
        rowOf(list, "清炒白菜").performClick();
        ReviewMenuPrivateActivity review = nextWhen(main, ReviewMenuPrivateActivity.class);
        review.findViewById(R.id.title_right).performClick();
        UpdateMenuActivity update = next(review, UpdateMenuActivity.class);

        EditText name = update.findViewById(R.id.et_name);
        assertEquals("清炒白菜", name.getText().toString());
        // The logo is decoded off the main thread, so the wait lasts until the image view has a
        // drawable.
        waitFor(() -> ((android.widget.ImageView) update.findViewById(R.id.iv_main)).getDrawable() != null);
        // A name of a single space is rejected with a toast; the idle below lets that toast post.
        name.setText(" ");
        update.findViewById(R.id.bt_next).performClick();
        idle();
        assertEquals("请正确填写菜谱名称", ShadowToast.getTextOfLatestToast());
        name.setText("蒜蓉白菜");
        update.findViewById(R.id.bt_next).performClick();
        waitFor(() -> "前往查看菜谱结果。".equals(dialogMessage()));
        // The new name must be on the backend, not just on screen.
        assertTrue(get("/userMenu/list?userId=1").contains("蒜蓉白菜"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")   // the food and action grids are laid out for a 360dp-wide phone
    public void newMenuCookedTimedPhotographedSavedAndListed() throws Exception {
        // Logging in before MainActivity is built means the private-kitchen tab opens already
        // logged in.
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainActivity main = main(R.id.tab_btn_purchase);
        tap(tab(main, "PrivateKitchenFragment_").findViewById(R.id.title_right));
        CreateMenuActivity create = next(main, CreateMenuActivity.class);
        tap(create.findViewById(R.id.bt_next));
        // The first tap on next with no foods only shows a toast.
        assertEquals("食材不能为空", ShadowToast.getTextOfLatestToast());
        addFood(create, 2, "10", null);                          // 酱油 10 g
        addFood(create, 0, "20", "搅拌");                          // 花生油 20 g, 搅拌
        tap(create.findViewById(R.id.tv_add_action));
        // The action picker is started for a result; screen builds it from a parcelled copy of the
        // intent.
        Intent asked = startedInApp(create);
        ActivityController<AddActionActivity> action = screen(AddActionActivity.class, asked);
        ListView actions = action.get().findViewById(R.id.lv_action);
        waitFor(() -> actions.getAdapter() != null);
        // performItemClick passes position 2 and id 2; the view comes from the adapter and is not
        // attached to the list.
        actions.performItemClick(actions.getAdapter().getView(2, null, actions), 2, 2);   // 翻炒
        // back returns the picked action to CreateMenuActivity's result handler.
        back(create, asked, action);
        // Concatenates the food list and the action list, so each row contributes its name
        // followed by its delete text.
        assertEquals("酱油|删除|花生油|删除|翻炒|删除|", texts(create.findViewById(R.id.rv_food)) + texts(create.findViewById(R.id.rv_action)));

        tap(create.findViewById(R.id.bt_next));
        // Confirms the dialog that next raises before the step screen opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GenerateStepActivity steps = next(create, GenerateStepActivity.class);
        addStep(steps, 1, 2);                                     // 花生油 + 翻炒
        addStep(steps, 0);                                        // 酱油
        // Runs of '|' are collapsed so that TextViews with empty text don't break the match.
        assertEquals("步骤1|花生油、翻炒|步骤2|酱油|", texts(steps.findViewById(R.id.rv_food)).replaceAll("\\|+", "|"));
        PreferencesHelper.save("jiot_device_name", DEVICE);      // as DeviceCenterActivity keeps the choice
        tap(steps.findViewById(R.id.bt_next));
        CookActivity cook = nextWhen(steps, CookActivity.class);
        // Cooking starts after a reply; the toast is already there once CookActivity has started.
        assertEquals("成功开始烹饪", ShadowToast.getTextOfLatestToast());

        TextView stepShown = cook.findViewById(R.id.tv_step);
        // Two taps finish the two steps; the real-time sleep ensures each step takes at least a
        // second, which the preview's step times reflect.
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);                                   // the step takes a second of the cook's time
            tap(cook.findViewById(R.id.tv_finish_2));
        }
        // After the last step the step text reads the finish message.
        assertEquals("烹饪完成", stepShown.getText().toString());
        tap(cook.findViewById(R.id.bt_next));
        CookFinishActivity finish = nextWhen(cook, CookFinishActivity.class);

        ((EditText) finish.findViewById(R.id.et_name)).setText("红烧油菜");
        ((EditText) finish.findViewById(R.id.et_description)).setText("先炒后焖");
        tap(finish.findViewById(R.id.bt_next));
        // Saving without a main photo is refused with a toast.
        assertEquals("请填写主图", ShadowToast.getTextOfLatestToast());
        choosePhoto(finish);
        waitFor(() -> ((android.widget.ImageView) finish.findViewById(R.id.iv_main)).getDrawable() != null);
        RecyclerView parts = finish.findViewById(R.id.rv_m);
        rowOf(parts, "预览菜谱").findViewById(R.id.tv_sub_title).performClick();
        ActivityController<ReviewMenuActivity> review = screen(ReviewMenuActivity.class, startedInApp(finish));
        String preview = texts(review.get().getWindow().getDecorView());
        // Step times allow a second of slack, 1-2 s for step 1 and 2-3 s for step 2, because the
        // sleeps and tap's waits are real time.
        assertTrue(preview, preview.matches(".*红烧油菜\\|先炒后焖\\|食材用料\\|+酱油\\|10g\\|无\\|花生油\\|20g\\|搅拌\\|翻炒\\|.*"
                + "步骤1\\|花生油、翻炒\\|0分[12]秒\\|步骤2\\|酱油\\|0分[23]秒\\|"));
        // The preview is torn down before returning to the finish screen.
        review.pause().stop().destroy();

        tap(finish.findViewById(R.id.bt_next));
        waitFor(() -> "前往查看菜谱结果。".equals(dialogMessage()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the save dialog starts a fresh MainActivity.
        MainActivity home = next(finish, MainActivity.class);
        ((android.widget.RadioButton) home.findViewById(R.id.tab_btn_purchase)).setChecked(true);
        idle();
        RecyclerView mine = tab(home, "PrivateKitchenFragment_").findViewById(R.id.rv_cookbook);
        waitFor(() -> shown(mine).contains("红烧油菜|待审核|"));
        rowOf(mine, "红烧油菜").performClick();
        String saved = texts(nextWhen(home, ReviewMenuPrivateActivity.class).getWindow().getDecorView());
        // The saved menu must read back with its name, description and the oil step's weight,
        // treatment and action.
        assertTrue(saved, saved.contains("|红烧油菜|先炒后焖|") && saved.contains("|花生油|20g|搅拌|翻炒|"));
    }

    @Test
    @Config(qualifiers = "w411dp-h820dp")   // a common phone width: 411 / 73 = 5 spans per food, the grid has 4
    public void newMenuOnAWiderPhoneBackToEditKeepsTheSteps() throws Exception {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainActivity main = main(R.id.tab_btn_purchase);
        tap(tab(main, "PrivateKitchenFragment_").findViewById(R.id.title_right));
        CreateMenuActivity create = next(main, CreateMenuActivity.class);
        addFood(create, 2, "10", null);                          // 酱油 10 g
        addFood(create, 0, "20", null);                          // 花生油 20 g
        assertEquals("酱油|删除|花生油|删除|", texts(create.findViewById(R.id.rv_food)));

        tap(create.findViewById(R.id.bt_next));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GenerateStepActivity steps = next(create, GenerateStepActivity.class);
        addStep(steps, 1);                                        // 花生油; 酱油 is left over
        PreferencesHelper.save("jiot_device_name", DEVICE);
        tap(steps.findViewById(R.id.bt_next));
        // Leftover foods make next ask for confirmation instead of starting to cook.
        assertEquals("尚有食材和动作未加入步骤，是否继续烹饪？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // 返回编辑
        idle();
        // The negative button only closes the dialog; the step screen stays open for more editing.
        assertFalse(steps.isFinishing());
        addStep(steps, 0);                                        // 酱油
        assertEquals("步骤1|花生油|步骤2|酱油|", texts(steps.findViewById(R.id.rv_food)).replaceAll("\\|+", "|"));
    }

    @Test
    public void stepWithMoreThanFiveFoodsStaysOpenOnBack() throws Exception {
        login(Robolectric.buildActivity(LoginActivity.class).setup().get());
        MainActivity main = main(R.id.tab_btn_purchase);
        tap(tab(main, "PrivateKitchenFragment_").findViewById(R.id.title_right));
        CreateMenuActivity create = next(main, CreateMenuActivity.class);
        // Six frequent foods fill one step beyond its limit.
        for (int food = 0; food < 6; food++) {
            addFood(create, food, "10", null);
        }
        tap(create.findViewById(R.id.bt_next));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        GenerateStepActivity steps = next(create, GenerateStepActivity.class);
        tap(steps.findViewById(R.id.bt_add));
        ActivityController<AddStepActivity> step = screen(AddStepActivity.class, startedInApp(steps));
        RecyclerView foods = step.get().findViewById(R.id.rv_food);
        for (int food = 0; food < 6; food++) {
            // Ticks all six foods into one step.
            row(foods, food).findViewById(R.id.cv_step_food).performClick();
        }
        step.get().onBackPressed();                               // the system back key
        idle();
        // Leaving with six foods ticked raises a toast and keeps the screen open.
        assertEquals("一个步骤最多5个食材", ShadowToast.getTextOfLatestToast());
        assertFalse(step.get().isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** A tap on a view; xUtils drops an @Event click that comes within 300 ms (of real time) of the one before. */
    private static void tap(View view) throws InterruptedException {
        // Waits until 310 ms of real time have passed since the previous tap, 10 ms more than the
        // filter's 300.
        while (System.currentTimeMillis() - lastTap < 310) {
            Thread.sleep(20);
        }
        view.performClick();
        lastTap = System.currentTimeMillis();
        idle();
    }

    /**
     * Static, so the spacing also holds across tests; starting at 0 means the first tap never
     * waits.
     */
    private static long lastTap;

    /** A screen started for a result, with its intent delivered as Android delivers it (a copy of the extras). */
    private static <T extends Activity> ActivityController<T> screen(Class<T> cls, Intent asked) {
        // The parcel round trip gives the callee its own Intent object, so changes it makes don't
        // reach the caller's copy; the parcel is recycled once read.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        asked.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(cls, delivered).setup();
    }

    /** Closes a screen the caller started for a result and hands its result back. */
    private static void back(Activity caller, Intent asked, ActivityController<?> screen) {
        // Idling first lets a posted finish() run before the screen is checked.
        idle();
        assertTrue(screen.get().isFinishing());
        // receiveResult passes the started intent back so the caller can match it to its request,
        // then delivers the callee's result code and data.
        shadowOf(caller).receiveResult(asked, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.pause().stop().destroy();
        idle();
    }

    /** 添加食材: a frequent food from the library, a weight and, if given, a pretreatment. */
    private static void addFood(CreateMenuActivity create, int frequent, String weight, String deal) throws InterruptedException {
        tap(create.findViewById(R.id.tv_add_food));
        Intent asked = startedInApp(create);
        ActivityController<AddFoodActivity> add = screen(AddFoodActivity.class, asked);
        // Opens the food library from the add-food screen; the pick comes back to the add screen,
        // not to CreateMenuActivity.
        tap(add.get().findViewById(R.id.rl_add_food_name));
        Intent pick = startedInApp(add.get());
        ActivityController<FoodLibraryActivity> library = screen(FoodLibraryActivity.class, pick);
        GridView foods = library.get().findViewById(R.id.cgv_frequently_used);
        tap(foods.getAdapter().getView(frequent, null, foods));
        back(add.get(), pick, library);
        if (deal != null) {
            tap(add.get().findViewById(R.id.rl_add_food_pretreated));
            Intent choose = startedInApp(add.get());
            ActivityController<SelectDealMethodActivity> method = screen(SelectDealMethodActivity.class, choose);
            ListView deals = method.get().findViewById(R.id.lv_pretreated);
            // Starts at row 1, so row 0 is never chosen; startsWith(deal + "|") needs the row's
            // first text to equal deal exactly.
            for (int i = 1; i < deals.getAdapter().getCount(); i++) {
                View row = deals.getAdapter().getView(i, null, deals);
                if (texts(row).startsWith(deal + "|")) {
                    deals.performItemClick(row, i, i);
                    break;
                }
            }
            back(add.get(), choose, method);
        }
        ((EditText) add.get().findViewById(R.id.et_add_food_weight)).setText(weight);
        tap(add.get().findViewById(R.id.bt_add_food_save));
        // The saved food is returned to CreateMenuActivity last, after the nested pickers are
        // closed.
        back(create, asked, add);
    }

    /** 添加步骤: ticks the given foods of the menu and confirms. */
    private static void addStep(GenerateStepActivity steps, int... picks) throws InterruptedException {
        tap(steps.findViewById(R.id.bt_add));
        Intent asked = startedInApp(steps);
        ActivityController<AddStepActivity> step = screen(AddStepActivity.class, asked);
        RecyclerView foods = step.get().findViewById(R.id.rv_food);
        for (int pick : picks) {
            // Rows are ticked in the given order; the step's text then lists them in that order,
            // as with 2 then 1.
            row(foods, pick).findViewById(R.id.cv_step_food).performClick();
        }
        tap(step.get().findViewById(R.id.bt_add_step_next));
        back(steps, asked, step);
    }

    /** 选择照片 → 相册: the album lists one photo; tap it and crop it. */
    private static void choosePhoto(CookFinishActivity finish) throws Exception {
        // Writes a 400x300 JPEG; the fixed seed 7 makes every run produce the same pixels.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "dish.jpg");
        android.graphics.Bitmap dish = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        java.util.Random random = new java.util.Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                dish.setPixel(x, y, android.graphics.Color.rgb(200, 80 + random.nextInt(60), 40));
            }
        }
        try (OutputStream out = new FileOutputStream(photo)) {
            dish.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The cursor's single DATA row is the photo's path, which the album screen lists.
        android.database.MatrixCursor images = new android.database.MatrixCursor(new String[]{android.provider.MediaStore.Images.ImageColumns.DATA});
        images.addRow(new Object[]{photo.getPath()});
        // Every query under the "media" authority answers with that cursor, so the album lists
        // exactly one photo.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", new android.content.ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String where, String[] args, String order) { return images; }
            @Override public String getType(android.net.Uri uri) { return null; }
            @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
            @Override public int delete(android.net.Uri uri, String where, String[] args) { return 0; }
            @Override public int update(android.net.Uri uri, android.content.ContentValues values, String where, String[] args) { return 0; }
        });
        // Granting the read permission avoids a permission request blocking the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(finish.findViewById(R.id.iv_main));
        // Item 1 of the photo-source dialog opens the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 相册
        idle();
        Intent asked = startedInApp(finish);
        ActivityController<AlbumActivity> album = screen(AlbumActivity.class, asked);
        RecyclerView grid = album.get().findViewById(R.id.albumGridView);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
        row(grid, 0).findViewById(R.id.albumImage).performClick();
        Intent cropAsked = startedInApp(album.get());
        ActivityController<CropImageActivity> crop = screen(CropImageActivity.class, cropAsked);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.get().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        // The crop result goes to the album first; only then is the album's result handed to the
        // finish screen.
        back(album.get(), cropAsked, crop);
        back(finish, asked, album);
    }

    private static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((android.widget.RadioButton) main.findViewById(tab)).setChecked(true);
        idle();
        return main;
    }

    /** The app's log-in screen, filled in as a user would. */
    private static void login(LoginActivity login) throws InterruptedException {
        ((EditText) login.findViewById(R.id.username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        tap(login.findViewById(R.id.login_bt));
        // Login completes when the reply stores uid 1 in preferences.
        waitFor(() -> PreferencesHelper.find("uid", 0) == 1);
        // The login screen, built outside the tested flow, is then removed from BaseApp's activity
        // buffer.
        BaseApp.getActivityBuf().remove(login);
    }

    private static View tab(MainActivity main, String fragmentTag) {
        return main.getSupportFragmentManager().findFragmentByTag(fragmentTag).getView();
    }

    private static void refresh(View tab) throws Exception {
        SwipeRefreshLayout srl = tab.findViewById(R.id.srl_cookbook);
        // The listener is read by reflection because SwipeRefreshLayout has no public getter for
        // it.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = startedInApp(from);
        // Fails with the caller's name when nothing was started, rather than with a
        // NullPointerException below.
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent startedInApp(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component are skipped and lost; only intents naming a class count as
        // screens.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** A screen started once a reply has come. */
    private static <T extends Activity> T nextWhen(Activity from, Class<T> cls) {
        // A one-element array lets the lambda hand back the intent it found.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = startedInApp(from)) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    private static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        // Idling 100 ms lets the scroll lay out the row; findViewHolderForAdapterPosition is null
        // until it is bound.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    private static View rowOf(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            if (texts(row(rv, i)).contains(text)) {
                // row is called again because later scrolling may have rebound the holder; the
                // first matching row wins.
                return row(rv, i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The rows' texts, scrolling through the list as a user would. */
    private static String shown(RecyclerView rv) {
        // Each row is scrolled into view in turn, so rows beyond the screen are included.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.append(texts(row(rv, i)));
        }
        return out.toString();
    }

    /**
     * Walks the views depth first and appends each TextView's text and a '|'; a row with a name
     * and a status gives "name|status|". EditTexts and Buttons count as TextViews.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    private static String dialogMessage() {
        // Only the latest dialog is read; with none, or with another kind, the result is null.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.ProgressDialog) {
            // String.valueOf turns a null message into the text "null", which no expected message
            // equals.
            return String.valueOf(shadowOf((android.app.ProgressDialog) d).getMessage());
        }
        if (d instanceof com.rennemex.app.hhd.update.SecondaryProgressDialog) {
            return String.valueOf(((TextView) d.findViewById(R.id.progress_message)).getText());
        }
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    private static void idle() {
        // Runs the main looper's due tasks without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Replies come on loopj threads; timers tick on the main looper's clock. */
    private static void waitFor(BooleanSupplier done) {
        // The 10-second deadline is real time; each round sleeps 50 ms and then advances the
        // looper 100 ms, so five rounds take at least 250 ms real time and move the looper clock
        // 500 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // On timeout the failure names the latest toast and dialog.
            assertTrue("timed out; toast=" + ShadowToast.getTextOfLatestToast() + " dialog=" + dialogMessage(),
                    System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The device reporting its status to the cloud (the machine stand-in's path). */
    private static void report(int status) throws Exception {
        // Posts the status as a form, as the machine side would report it.
        post("/iot/report", "deviceName=" + DEVICE + "&status=" + status);
    }

    private static void save(String menuJson) throws Exception {
        // The JSON is URL-encoded into the menuStr field.
        post("/userMenu/save", "menuStr=" + java.net.URLEncoder.encode(menuJson, "UTF-8"));
    }

    private static String post(String path, String form) throws Exception {
        // UrlApi.serverIp is the app's own base address, so the helpers reach the same backend as
        // the app.
        HttpURLConnection c = (HttpURLConnection) new URL(UrlApi.serverIp + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    private static String get(String path) throws Exception {
        return read((HttpURLConnection) new URL(UrlApi.serverIp + path).openConnection());
    }

    private static String read(HttpURLConnection c) throws Exception {
        // The "\\A" delimiter makes the whole body one token; an empty body gives "".
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
