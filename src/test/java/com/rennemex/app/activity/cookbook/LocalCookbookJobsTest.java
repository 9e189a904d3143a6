/*
 * Exercises the .pms cookbook files in UtilFile.PMS_FILE_PATH through the screens that show, edit,
 * match, share, list and fetch them, under Robolectric with StandIns started for each test. Each
 * flow goes screen to screen: tap clicks and idles, next builds whichever activity was started
 * last from its intent, and returnTo feeds a finished screen's result back to its caller. setUp
 * empties the cookbook folder, so a test sees only the files it writes, most of them copies of the
 * machine's 番茄炒蛋.pms under other names. Saved files are checked by parsing them with the Cookbook,
 * Food and TimeNode split calls, and backend state by plain HTTP reads through get.
 */
package com.rennemex.app.activity.cookbook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.CaipuPipeiActivity;
import com.rennemex.app.activity.cookbook.edit.AddPretreatedFoodActivity;
import com.rennemex.app.activity.cookbook.edit.EditCookbookMainActivity;
import com.rennemex.app.activity.cookbook.edit.EditCookbookTimeNodeActivity;
import com.rennemex.app.activity.cookbook.edit.SelectFoodPretreatedActivity;
import com.rennemex.app.activity.cookbook.local.OpenLocalCookbookActivity;
import com.rennemex.app.activity.cookbook.local.SelectDealMethodActivity;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.activity.ShowBigPictrueActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.fragment.fm_main.EquipmentFragment;
import com.rennemex.app.fragment.fm_main.PrivateKitchenFragment;
import com.rennemex.app.bean.LocalFileBean;
import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.stubs.Machine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs with the local cookbook files (.pms), from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class LocalCookbookJobsTest {

    /**
     * Shortcut to StandIns.machine; its cookbooks and recordings maps supply the file bytes used
     * here.
     */
    private Machine machine;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        machine = StandIns.machine;
        // Tests start unlinked; those that need the machine link through MainActivity or set the
        // state to 1 by hand.
        AppEnter.state = 0;
        // Accepted so that MainActivity, built in two tests here, shows no agreement dialog.
        PreferencesHelper.save("accept_agreement", true);
        // UtilFile's folders were fixed when the class loaded; on a phone the storage they name stays put
        ShadowEnvironment.setExternalStorageDirectory(new File(UtilFile.PMS_FILE_PATH).getParentFile().toPath());
        // Deleting and recreating the folder leaves it empty before every test. Files from an
        // earlier test, such as a saved 糖番茄炒蛋.pms, then cannot show up in a list count or a match.
        UtilFile.deleteFile(new File(UtilFile.PMS_FILE_PATH));
        new File(UtilFile.PMS_FILE_PATH).mkdirs();
    }

    /**
     * Same polling as in LanJobsTest: up to 200 rounds of 50 ms real sleep and 50 ms of looper
     * time, about ten seconds, then the labelled assertion.
     */
    private static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** xUtils' @Event drops a click that comes within 300 ms of the one before. */
    private static void tap(Activity a, int id) throws InterruptedException {
        // Unlike the tap in LanJobsTest, this one idles the main looper after the click, so the
        // click's toasts and started activities can be read at once.
        Thread.sleep(310);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen started last, built as the system would. */
    private static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each started screen is
        // consumed once. The class check fails when the click started a different screen.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands a finished screen's result back to the one that started it for a result. */
    /** 添加食材 on the second step: the food in the given row of the picker is ticked or unticked. */
    private static void toggleFoodOfSecondStep(EditCookbookTimeNodeActivity steps, ListView nodes, int row) throws InterruptedException {
        // The adapter builds a fresh view for position 2, the second step's row, and its add_foods
        // button starts the picker. The chosen food row is then ticked or unticked, add_ confirms,
        // and the result goes back to the steps screen.
        nodes.getAdapter().getView(2, null, nodes).findViewById(R.id.add_foods).performClick();
        SelectFoodPretreatedActivity pick = next(SelectFoodPretreatedActivity.class);
        ListView list = pick.findViewById(R.id.foods);
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_food_select).performClick();
        tap(pick, R.id.add_);
        returnTo(steps, pick);
    }

    private static void returnTo(Activity caller, Activity done) {
        // receiveResult matches the finished screen's starting intent to the request the caller
        // made, then hands over its result code and data. The idle runs whatever the result
        // handling posted before the caller is read.
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File sample(String name) throws Exception {
        // Every sample holds the same bytes, those of the machine's 番茄炒蛋.pms, so samples differ
        // only in file name.
        File file = new File(UtilFile.PMS_FILE_PATH, name);
        Files.write(file.toPath(), StandIns.machine.cookbooks.get("番茄炒蛋.pms"));
        return file;
    }

    private static Activity open(File file) {
        // The path extra names the file OpenLocalCookbookActivity opens. The idle after setup lets
        // its loading finish before the screen is read.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OpenLocalCookbookActivity.class).putExtra("path", file.getPath());
        Activity a = Robolectric.buildActivity(OpenLocalCookbookActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void editedCookbookIsSavedUnderItsNewNameAndReadsBack() throws Exception {
        File old = sample("番茄炒蛋.pms");
        Activity shown = open(old);
        tap(shown, R.id.iv_edit);
        EditCookbookMainActivity main = next(EditCookbookMainActivity.class);
        // The name field shows the name stored inside the file.
        assertEquals("番茄炒蛋", text(main, R.id.name));
        ((TextView) main.findViewById(R.id.name)).setText(" ");
        main.findViewById(R.id.title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请填写菜谱名称", ShadowToast.getTextOfLatestToast());
        ((TextView) main.findViewById(R.id.name)).setText("糖番茄炒蛋 ");
        ((TextView) main.findViewById(R.id.describe)).setText("多放糖");

        // a second food from the library, cut into slices
        tap(main, R.id.add);
        AddPretreatedFoodActivity add = next(AddPretreatedFoodActivity.class);
        // Adding before a food is picked is refused with the choose-a-food toast.
        tap(add, R.id.btnAddFood);
        assertEquals("请选择食材", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.rl_add_food_name);
        // The food library screen is never built. Its intent is taken off the queue and answered
        // directly with result code 2, the food 番茄 and uid 205.
        Intent library = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(add).receiveResult(library, 2, new Intent().putExtra("select", "番茄").putExtra("id", 205));
        tap(add, R.id.rl_add_food_pretreated);
        SelectDealMethodActivity deal = next(SelectDealMethodActivity.class);
        ListView methods = deal.findViewById(R.id.lv_pretreated);
        // Row 2 of the dealing methods is 切片, which the add screen shows once the result comes
        // back.
        methods.performItemClick(null, 2, 2);
        returnTo(add, deal);
        assertEquals("切片", text(add, R.id.tv_add_food_pretreated));
        tap(add, R.id.btnAddFood);
        // The add screen's result lands in the edit screen, whose food list now holds two foods.
        returnTo(main, add);
        ListView foods = main.findViewById(R.id.foods);
        assertEquals(2, foods.getAdapter().getCount());

        // the second step takes the tomato too
        main.findViewById(R.id.title_right).performClick();
        EditCookbookTimeNodeActivity steps = next(EditCookbookTimeNodeActivity.class);
        ListView nodes = steps.findViewById(R.id.lv_time_node_edit);
        // Two adapter rows are not steps, leaving the file's two steps.
        assertEquals(2, nodes.getAdapter().getCount() - 2);
        // Row 1 of the picker is the tomato just added; ticking it puts the tomato on the second
        // step.
        toggleFoodOfSecondStep(steps, nodes, 1);
        steps.findViewById(R.id.title_right).performClick();
        until("saved", () -> steps.getString(R.string.save_cookbook_successful).equals(ShadowToast.getTextOfLatestToast()));

        // The name was typed as 糖番茄炒蛋 with a trailing space, and both the file and the cookbook
        // name carry it trimmed. The old 番茄炒蛋.pms is gone, so saving under a new name replaces the
        // old file.
        File saved = new File(UtilFile.PMS_FILE_PATH, "糖番茄炒蛋.pms");
        assertTrue(saved.exists());
        assertFalse(old.exists());
        // The saved file is parsed in the order the later tests repeat: Cookbook from the path,
        // Food from the cookbook for the food list, the cookbook split again from itself, then
        // TimeNode for the steps.
        Cookbook cb = new Cookbook();
        assertTrue(cb.split(saved.getPath(), null));
        assertEquals("糖番茄炒蛋", cb.getCookbookName());
        assertEquals("多放糖", cb.getCookbookDescriptionData());
        Food listed = new Food();
        assertTrue(listed.split(cb, null));
        Food tomato = listed.getFoodPretreatedList().stream().filter(f -> "番茄".equals(f.getFoodName())).findFirst().get();
        assertEquals("切片", tomato.getFoodProcessMethod());
        assertTrue(cb.split(null, cb));
        TimeNode tn = new TimeNode();
        assertTrue(tn.split(cb, null));
        Food second = new Food();
        assertTrue(second.split(null, tn.getATimeNode(1)));
        List<Food> five = second.getFiveFoodList();
        // The tomato must sit among the second step's five food slots, with the uid 205 the
        // library gave.
        assertTrue(five.stream().anyMatch(f -> "番茄".equals(f.getFoodName_()) && f.getFoodUid() == 205));
    }

    @Test
    public void stepLeftWithoutFoodsKeepsItsDescription() throws Exception {
        File file = sample("番茄炒蛋.pms");
        tap(open(file), R.id.iv_edit);
        next(EditCookbookMainActivity.class).findViewById(R.id.title_right).performClick();
        EditCookbookTimeNodeActivity steps = next(EditCookbookTimeNodeActivity.class);
        ListView nodes = steps.findViewById(R.id.lv_time_node_edit);
        // the egg is taken off the second step (下主料), then the step is hidden
        toggleFoodOfSecondStep(steps, nodes, 0);
        nodes.getAdapter().getView(2, null, nodes).findViewById(R.id.iv_eye).performClick();
        steps.findViewById(R.id.title_right).performClick();
        until("saved", () -> steps.getString(R.string.save_cookbook_successful).equals(ShadowToast.getTextOfLatestToast()));
        Cookbook cb = new Cookbook();
        assertTrue(cb.split(file.getPath(), null));
        assertTrue(cb.split(null, cb));
        TimeNode tn = new TimeNode();
        assertTrue(tn.split(cb, null));
        // After hiding, step 1 still reads back with edit identification 166 and its description
        // 下主料, so the step stays in the file.
        assertEquals(166, tn.getATimeNode(1).getEditIdentification());
        assertEquals("下主料", tn.getATimeNode(1).getDescribes().trim());
    }

    @Test
    public void recordingIsMatchedWithACloudRecipe() throws Exception {
        // The recording has a dated file name, while the match target below shares the cloud
        // recipe's name.
        File recording = new File(UtilFile.PMS_FILE_PATH, "20240315-1205.pms");
        Files.write(recording.toPath(), machine.recordings.get("20240315-1205.pms"));
        File cloud = new File(UtilFile.PMS_FILE_PATH, "番茄炒蛋.pms");
        // setUp has usually removed it already, in which case delete returns false and changes
        // nothing.
        cloud.delete();
        AppEnter.saveFileName = "20240315-1205.pms"; // the recording LuboFragment downloaded
        CaipuPipeiActivity a = Robolectric.buildActivity(CaipuPipeiActivity.class).setup().get();
        // The screen opens with a dialog asking for a recipe name to match against.
        assertEquals("请输入菜谱名并选定云端菜谱进行智能匹配", message(ShadowAlertDialog.getLatestAlertDialog()));
        EditText search = a.findViewById(R.id.search_et);
        search.setText("没有这道菜");
        // A name the backend does not know brings a dialog offering manual editing. Its negative
        // button closes it so the search can go on.
        until("none found", () -> "没有检索到菜谱，是否手动编辑".equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        search.setText("番茄炒蛋");
        GridView found = a.findViewById(R.id.rotate_header_grid_view);
        // The known name finds exactly one cloud recipe, and clicking its preview starts the
        // match.
        until("found", () -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.preview_store_item_view).performClick();
        until("matched", () -> "智能匹配编辑完成".equals(ShadowToast.getTextOfLatestToast()));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Matching opens 番茄炒蛋.pms in the cookbook folder, deletes the dated recording and finishes
        // the screen.
        assertEquals(cloud.getPath(), opened.getStringExtra("path"));
        assertFalse(recording.exists());
        assertTrue(a.isFinishing());
        Cookbook cb = new Cookbook();
        assertTrue(cb.split(cloud.getPath(), null));
        // The matched file has a record data size of 640, takes the cloud recipe's description and
        // parses into time nodes.
        assertEquals(640, cb.getRecordDataSize());
        assertEquals("酸甜可口的家常菜", cb.getCookbookDescriptionData());
        assertTrue(cb.split(null, cb));
        TimeNode tn = new TimeNode();
        assertTrue(tn.split(cb, null));
        assertTrue(tn.getAllTimeNode().size() > 0);
    }

    /** A recording already saved under the recipe's name is matched in place and stays on the phone. */
    @Test
    public void recordingNamedAsTheRecipeIsKeptAfterMatching() throws Exception {
        // Here the recording already bears the recipe's file name, so the match targets the same
        // path, and the check after the match shows the file is not deleted.
        File recording = new File(UtilFile.PMS_FILE_PATH, "番茄炒蛋.pms");
        Files.write(recording.toPath(), machine.recordings.get("20240315-1205.pms"));
        AppEnter.saveFileName = "番茄炒蛋.pms";
        CaipuPipeiActivity a = Robolectric.buildActivity(CaipuPipeiActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.search_et)).setText("番茄炒蛋");
        GridView found = a.findViewById(R.id.rotate_header_grid_view);
        until("found", () -> found.getAdapter().getCount() == 1);
        found.getAdapter().getView(0, null, found).findViewById(R.id.preview_store_item_view).performClick();
        until("matched", () -> "智能匹配编辑完成".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(recording.exists());
    }

    @Test
    public void machineRecordingsAreDownloadedAndDeleted() throws Exception {
        // The saved device and SERVER_HOST_IP share one IP, so MainActivity links on start.
        DeviceNameAndIPBean saved = new DeviceNameAndIPBean();
        saved.setName("MYL_");
        saved.setIp("192.168.4.1");
        PreferencesHelper.savePmsInfo(saved);
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        // The bytes are kept so the finally block can put this recording back after the test
        // deletes it from the machine.
        byte[] dinner = machine.recordings.get("20240316-1830.pms");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            until("linked", () -> AppEnter.state == 1);
            EquipmentFragment equipment = new EquipmentFragment();
            main.get().getSupportFragmentManager().beginTransaction().add(R.id.content, equipment).commitNow();
            final ListView recordings = equipment.getChildFragmentManager().findFragmentByTag("LuboFragment").getView().findViewById(R.id.listview);
            until("recordings listed", () -> recordings.getAdapter().getCount() == 2);

            // right_view on row 0 downloads that recording. The copy must match the machine's
            // bytes and open in OpenLocalCookbookActivity.
            recordings.getAdapter().getView(0, null, recordings).findViewById(R.id.right_view).performClick();
            until("downloaded", () -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
            File got = new File(UtilFile.PMS_FILE_PATH, "20240315-1205.pms");
            assertArrayEquals(machine.recordings.get("20240315-1205.pms"), Files.readAllBytes(got.toPath()));
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(OpenLocalCookbookActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(got.getPath(), opened.getStringExtra("path"));

            // The row view is built once and long-pressed twice, with the state set by hand in
            // between.
            View second = recordings.getAdapter().getView(1, null, recordings);
            AppEnter.state = 0;
            // With state 0 the long press only toasts that no device is linked. With state 1 it
            // asks to confirm deleting the file by name.
            second.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("未与PMS设备连接", ShadowToast.getTextOfLatestToast());
            AppEnter.state = 1;
            second.performLongClick();
            assertEquals("确认删除文件-\"20240316-1830.pms\"？", message(ShadowAlertDialog.getLatestAlertDialog()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The wait needs both the success toast and a list refreshed down to one row.
            until("deleted, listed again", () -> "文件删除成功".equals(ShadowToast.getTextOfLatestToast())
                    && recordings.getAdapter().getCount() == 1);
            assertFalse(machine.recordings.containsKey("20240316-1830.pms"));
        } finally {
            machine.recordings.put("20240316-1830.pms", dinner);
            main.destroy();
        }
    }

    @Test
    public void cookbookPictureOpensLargeAndClosesOnTap() throws Exception {
        // A sample named 无图.pms opens, but tapping its image starts no screen.
        tap(open(sample("无图.pms")), R.id.iv_main_image);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The backend's recipe 1 is fetched as its download link gives it, and tapping its image
        // starts ShowBigPictrueActivity.
        Activity shown = open(cloud(1, "番茄炒蛋.pms"));
        tap(shown, R.id.iv_main_image);
        // the phone turns while the picture is shown: the page comes back with its picture
        ShowBigPictrueActivity big = Robolectric.buildActivity(ShowBigPictrueActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().recreate().get();
        // After setup and recreate, the img extra still names 番茄炒蛋.png under PMS_IMAGE_PATH, and
        // that file holds bytes.
        assertEquals(UtilFile.PMS_IMAGE_PATH + "番茄炒蛋.png", big.getIntent().getStringExtra("img"));
        assertTrue(new File(UtilFile.PMS_IMAGE_PATH + "番茄炒蛋.png").length() > 0);
        ViewPager pager = big.findViewById(R.id.viewPager_show_bigPic);
        // One picture gives one page, and a tap on it finishes the activity.
        assertEquals(1, pager.getAdapter().getCount());
        big.findViewById(R.id.scale_pic_item).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void cookbookIsUploadedAndOverwrittenOnTheBackend() throws Exception {
        Activity shown = open(sample("家常番茄.pms"));
        // Without a token, the share stops at a log-in-first dialog.
        tap(shown, R.id.bt_share);
        assertEquals("请先登录", message(ShadowAlertDialog.getLatestAlertDialog()));
        // The token and uid 1 act as a logged-in user, and the backend list checked at the end is
        // read for user 1.
        PreferencesHelper.save("token", "islogin");
        PreferencesHelper.save("uid", 1);
        // Worked loop: the first share of 家常番茄 ends in a success toast, and the second share of
        // the same recipe ends in a dialog asking whether to overwrite. The wait therefore accepts
        // the text either as a toast or as a dialog message. ShadowToast.reset keeps the previous
        // round's toast from meeting the wait.
        for (String expected : new String[]{"分享成功", "该菜谱已存在，是否覆盖"}) {
            ShadowToast.reset();
            tap(shown, R.id.bt_share);
            ShadowAlertDialog board = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // The last item of the share board is the one clicked in both rounds.
            board.clickOnItem(board.getItems().length - 1);
            until(expected, () -> expected.equals(ShadowToast.getTextOfLatestToast())
                    || expected.equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        }
        ShadowToast.reset();
        // Confirming the overwrite dialog left by the second round shares again and must end in
        // the success toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("overwritten", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's upload list for user 1 must now name the recipe.
        assertTrue(new String(get(StandIns.backend.baseUrl() + "/menuBook/myUploads?userId=1"), "UTF-8").contains("家常番茄"));
    }

    @Test
    public void privateKitchenListsPinsDeletesAndOpensLocalCookbooks() throws Exception {
        sample("青椒肉丝.pms");
        sample("番茄炒蛋.pms");
        // A file that is not .pms sits in the folder. The list of two rows shows it is left out,
        // and it must survive the delete below.
        Files.write(new File(UtilFile.PMS_FILE_PATH, "说明.txt").toPath(), new byte[]{1});
        // An empty top value is stored before the kitchen is built, so the pin below starts from
        // it.
        PreferencesHelper.save("top", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        PrivateKitchenFragment kitchen = new PrivateKitchenFragment();
        main.get().getSupportFragmentManager().beginTransaction().add(R.id.content, kitchen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = kitchen.getView().findViewById(R.id.tablayout);
        // The first tab is the local cookbook tab.
        assertEquals(main.get().getString(R.string.local_cookbook), tabs.getTabAt(0).getText());
        ListView files = kitchen.getView().findViewById(R.id.listview);
        assertEquals(2, files.getAdapter().getCount());
        // Worked example: with rows [青椒肉丝.pms, 番茄炒蛋.pms], last is 1; with the reverse order, last
        // is 0. Either way the row to pin is 番茄炒蛋.pms.
        int last = names(files).indexOf("青椒肉丝.pms") == 0 ? 1 : 0;
        String pinned = names(files).get(last);
        longPress(files, last);
        // Item 1 of the long-press menu pins the row, which then leads the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(pinned, names(files).get(0));

        String other = names(files).get(1);
        longPress(files, 1);
        // Item 0 deletes after a confirm dialog. The file goes from disk and the list keeps only
        // the pinned row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("确认删除本条菜谱", message(ShadowAlertDialog.getLatestAlertDialog()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList(pinned), names(files));
        assertFalse(new File(UtilFile.PMS_FILE_PATH, other).exists());
        assertTrue(new File(UtilFile.PMS_FILE_PATH, pinned).exists() && new File(UtilFile.PMS_FILE_PATH, "说明.txt").exists());

        // Clicking the remaining row opens its path in OpenLocalCookbookActivity.
        files.getAdapter().getView(0, null, files).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenLocalCookbookActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(UtilFile.PMS_FILE_PATH, pinned).getPath(), opened.getStringExtra("path"));
        main.destroy();
    }

    /** A row's long press; the row sits in a parent as in the list, which shows no context menu. */
    private static void longPress(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        new android.widget.FrameLayout(list.getContext()).addView(row);
        row.performLongClick();
        // The idle lets the dialog the long press opens become the latest alert dialog before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(ListView list) {
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names are read in adapter order, and the cast requires LocalFileBean rows.
            names.add(((LocalFileBean) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** A cookbook of the backend's recipe list, fetched as its download link gives it. */
    private static File cloud(int id, String name) throws Exception {
        // Worked path: the download call for an id answers with JSON whose data.path is relative
        // to the backend's base URL. The file at base/path is then written under the given name in
        // the cookbook folder.
        String base = StandIns.backend.baseUrl();
        String reply = new String(get(base + "/menuBook/download?id=" + id + "&uid=0"), "UTF-8");
        String path = new org.json.JSONObject(reply).getJSONObject("data").getString("path");
        File file = new File(UtilFile.PMS_FILE_PATH, name);
        Files.write(file.toPath(), get(base + "/" + path));
        return file;
    }

    private static byte[] get(String url) throws Exception {
        // openStream makes a plain GET, and try-with-resources closes the stream even when reading
        // fails.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String message(android.app.AlertDialog d) {
        // String.valueOf turns a missing message into the text null, so comparisons inside until
        // return false instead of throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }
}
