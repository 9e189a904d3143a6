/*
 * Drives the personal-centre screens end to end under Robolectric. Each test starts the app
 * through its launcher in startApp, walks forward to MainActivity, signs in on the login screen,
 * then taps views and builds each started screen in turn with follow. The static helpers share a
 * list of live activity controllers: idle() destroys the screens that have finished, and reshow()
 * pauses and resumes one that is showing again. tap() keeps the time of the previous tap so that
 * clicks are spaced out. Results between screens are passed back by hand with returnFrom and
 * handBack, and waitFor polls in real time because replies from the network arrive on other
 * threads.
 */
package com.rennemex.app.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Switch;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.AddFoodActivity;
import com.rennemex.app.activity.CreateMenuActivity;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.hhd.Abandon.TestServerActivity;
import com.rennemex.app.hhd.activity.UpdateActivity;
import com.rennemex.app.activity.login.LoginActivity;
import com.rennemex.app.activity.login.CookBookCategoryActivity;
import com.rennemex.app.activity.login.TasteActivity;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.PreferencesHelper;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.junit.rules.TimeoutRule;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal centre, reached from the app's start through the 个人中心 tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonJobsTest {

    /**
     * Bounds each whole test. A single waitFor can take up to 200 polls of 50 ms, about 10 s, and
     * a test may make several such waits.
     */
    @Rule
    public final TimeoutRule timeout = TimeoutRule.seconds(60);

    /**
     * Static because every helper is static. It holds the controller of each screen that has been
     * built and not yet destroyed, and idle() and reshow() act on those controllers. setUp clears
     * it so that controllers left over from an earlier test are never paused or destroyed again.
     */
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The home screen that startApp returns, with the 个人中心 tab already selected; the tests tap its
     * rows directly.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // the support FileProvider caches the roots of an earlier test's (deleted) directories
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
        // Must come before startApp, which adds the launcher screens to this list.
        screens.clear();
        main = startApp();
    }

    @Test
    public void personalInfoIsFilledEditedSavedWithNewAvatar() throws Exception {
        // While logged out, tapping person_info opens LoginActivity. After the login finishes, the
        // same tap opens PersonalInfoActivity instead.
        login("13800000002");
        tap(main.findViewById(R.id.person_info));
        PersonalInfoActivity info = follow(PersonalInfoActivity.class);
        ListView rows = info.findViewById(R.id.listview);
        // The rows fill asynchronously from the profile reply, so the nickname appearing in row 0
        // marks the end of the load. Row 3 holds the gender and row 6 a date-time.
        waitFor(() -> "小王".equals(right(rows, 0)));
        assertEquals("男|2020-07-01 09:30:00", right(rows, 3, 6));
        edit(rows, 0, "小王大厨");
        edit(rows, 4, "wang.example.com");
        // An address without '@' is refused with a toast, and row 4 stays empty.
        assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertEquals("", right(rows, 4));
        edit(rows, 4, "wang@example.com");
        edit(rows, 5, "天天做饭");
        // Row 3 opens a list dialog. Item 2 is 保密, which the assertion below confirms.
        click(rows, 3);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(rows, 1);
        // Ticks cells 0 and 2 of the category grid and submits, which gives 川菜,湘菜 in row 1. The
        // taste screen below ticks only cell 1, which gives 麻辣.
        pick(info, CookBookCategoryActivity.class, R.id.submit_bt, 0, 2);
        click(rows, 2);
        pick(info, TasteActivity.class, R.id.btn_confirm, 1);
        assertEquals("保密|川菜,湘菜|麻辣", right(rows, 3, 1, 2));

        // the avatar: 拍照, the camera writes its photo, then the cropper
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The avatar row opens a choice dialog, and item 0 (拍照) must start an ACTION_IMAGE_CAPTURE
        // intent.
        tap(info.findViewById(R.id.ll_icon));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 400×300 JPEG to taken_photo.jpg under the screen's external cache directory
        // before the result is delivered. That file is what the app goes on to crop.
        try (OutputStream out = new FileOutputStream(new File(info.getExternalCacheDir(), "taken_photo.jpg"))) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the photo has to come from the file written above.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        // The cropper's confirm control is reached by position: content view, then its first
        // child, then that view's first child, then the second child. This depends on the
        // cropper's layout.
        returnFrom(info, CropImageActivity.class, crop -> ((ViewGroup) ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getChildAt(1));
        waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // title_right saves the profile; the screen finishes only once the save reply is handled.
        tap(info.findViewById(R.id.title_right));
        waitFor(info::isFinishing);
        assertEquals("个人信息修改完成", ShadowToast.getTextOfLatestToast());
        tap(main.findViewById(R.id.person_info));
        // Opening the screen again reloads the profile, which proves that every edit reached the
        // saved profile rather than only the rows on screen.
        ListView saved = follow(PersonalInfoActivity.class).findViewById(R.id.listview);
        waitFor(() -> "小王大厨".equals(right(saved, 0)));
        assertEquals("川菜,湘菜|麻辣|保密|wang@example.com|天天做饭", right(saved, 1, 2, 3, 4, 5));
        // After the upload, the avatar's path is kept in the "icon" preference, relative to the
        // server.
        assertTrue(PreferencesHelper.find("icon", "").startsWith("files/upload/"));
    }

    @Test
    public void settingsMessagesHelpAndPolicies() throws Exception {
        login("13800000001");
        tap(main.findViewById(R.id.setting));
        SettingActivity setting = follow(SettingActivity.class);
        Switch push = setting.findViewById(R.id.pushSwitch);
        // Each toggle below shows a dialog with its outcome and stores pushSwitch. Each find
        // passes a default opposite to the expected value, so a missing key fails the assertion.
        assertTrue(push.isChecked());
        tap(push);
        assertEquals("消息推送已关闭", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(false, PreferencesHelper.find("pushSwitch", true));
        tap(push);
        assertEquals("消息推送已开启", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(true, PreferencesHelper.find("pushSwitch", false));
        // the push service refuses, answering from its own thread: the switch goes back, and the service is not asked again
        final int[] asked = {0};
        final Throwable[] crashed = {null};
        // mPushAgent is private, so reflection puts the refusing agent in place before the next
        // toggle.
        java.lang.reflect.Field agent = SettingActivity.class.getDeclaredField("mPushAgent");
        agent.setAccessible(true);
        agent.set(setting, new com.umeng.message.PushAgent() {
            @Override public void enable(com.umeng.message.IUmengCallback callback) { refuse(callback); }
            @Override public void disable(com.umeng.message.IUmengCallback callback) { refuse(callback); }
            private void refuse(com.umeng.message.IUmengCallback callback) {
                asked[0]++;
                // The failure is answered on a new thread, not the main thread, and anything it
                // throws is kept in crashed instead of being lost.
                Thread answer = new Thread(() -> callback.onFailure("", ""));
                answer.setUncaughtExceptionHandler((thread, e) -> crashed[0] = e);
                answer.start();
            }
        });
        tap(push);
        // The failure message arrives asynchronously, so the test polls for it.
        waitFor(() -> "消息推送关闭失败".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Runs what the callback posted to the main thread, which is where the switch is turned
        // back on.
        idle();
        assertTrue(push.isChecked());
        assertEquals(null, crashed[0]);
        // Exactly one call: turning the switch back must not itself ask the agent again.
        assertEquals(1, asked[0]);
        assertEquals(true, PreferencesHelper.find("pushSwitch", false));
        tap(setting.findViewById(R.id.ll_clear_cache));
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // follow asserts that UpdateActivity was the screen started.
        tap(setting.findViewById(R.id.ll_check_update));
        follow(UpdateActivity.class);
        tap(setting.findViewById(R.id.rl_accept1));
        // webPage joins the page title and the last segment of the loaded URL.
        assertEquals("隐私政策 隐私协议.html", webPage());
        tap(setting.findViewById(R.id.rl_accept2));
        assertEquals("用户协议 用户协议.html", webPage());

        // system messages: page 1 shows; the list coming to rest at its end asks for page 2, which is empty
        tap(setting.findViewById(R.id.ll_system_msg));
        // The system-message list loads page 1, three messages, asynchronously.
        ListView list = follow(SystemMsgActivity.class).findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(shown(list), shown(list).startsWith("欢迎使用|2020-08-01 08:00:00|欢迎使用智能炒菜机，快去发现菜谱吧。|新菜谱上线|"));
        // Selecting the last row puts the list at its end, and the scroll listener, fetched by
        // reflection, is then told that scrolling stopped.
        list.setSelection(2);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 comes back empty: a toast appears and the row count stays at 3.
        waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, list.getAdapter().getCount());

        // 常见问题: the FAQ list, one entry's page; 关于我们
        tap(main.findViewById(R.id.person_center));
        // person_center on the home screen opens the FAQ list.
        ListView faq = follow(FAQActivity.class).findViewById(R.id.listview);
        waitFor(() -> faq.getAdapter().getCount() == 3);
        assertEquals("E1|E2|设备无法联网|", shown(faq));
        // Passes the laid-out child 1 as the row view, with 1 as both position and id.
        faq.performItemClick(faq.getChildAt(1), 1, 1);
        // The entry's page URL ends in a query giving type 3 and the entry name.
        assertEquals("E2 page?type=3&errorName=E2", webPage());
        tap(main.findViewById(R.id.about));
        assertEquals("关于我们 page?type=2", webPage());
    }

    @Test
    public void foodLibraryKeepsMyFoodsAndAddsFromTheStandardLibrary() throws Exception {
        login("13800000001");
        tap(main.findViewById(R.id.food_library_row));
        FoodLibraryActivity library = follow(FoodLibraryActivity.class);
        GridView frequent = library.findViewById(R.id.cgv_frequently_used);
        GridView mine = library.findViewById(R.id.gridview1);
        GridView custom = library.findViewById(R.id.gridview2);
        // The frequent-foods grid is filled at start, while my-foods is empty, as its visible
        // noDataView1 shows.
        assertEquals(19, frequent.getAdapter().getCount());
        assertEquals(View.VISIBLE, library.findViewById(R.id.noDataView1).getVisibility());

        // a custom food: an empty name is refused, then 紫苏 and 薄荷 are kept
        View add = library.findViewById(R.id.add);
        // add shows a popup window with a name box, and confirming it empty is refused with a
        // toast.
        tap(add);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(R.id.dealdate_commit));
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        // The latest popup is looked up on every pass, because each tap on add shows a new one.
        for (String name : new String[]{"紫苏", "薄荷"}) {
            tap(add);
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.product_name_tv)).setText(name);
            tap(popup.findViewById(R.id.dealdate_commit));
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("紫苏|薄荷|", shown(custom));
        // 紫苏 ticked, then 删除选定食材 from a long press and confirmed: 紫苏 goes, 薄荷 stays
        custom.getAdapter().getView(0, null, custom).findViewById(R.id.checkbox).performClick();
        custom.getAdapter().getView(1, null, custom).findViewById(R.id.checkbox).performLongClick();
        // Item 1 is 删除选定食材. It needs a confirm dialog, and that dialog deletes only the ticked
        // foods.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("薄荷|", shown(custom));

        // the standard library: first category 蔬菜, its second-level groups; tick 番茄 and 土豆, add
        ((TabLayout) library.findViewById(R.id.tablayout)).getTabAt(1).select();
        idle();
        View standard = library.getSupportFragmentManager().getFragments().get(1).getView();
        ViewGroup groups = standard.findViewById(R.id.data_view);
        // The second-level groups of the first category arrive asynchronously, so the test waits
        // for all three groups, with the first filled and the third holding exactly one food.
        waitFor(() -> groups.getChildCount() == 3
                && ((GridView) groups.getChildAt(0).findViewById(R.id.gridview)).getAdapter().getCount() > 0
                && ((GridView) groups.getChildAt(2).findViewById(R.id.gridview)).getAdapter().getCount() == 1);
        assertEquals("蔬菜|肉蛋|粮油|", shown(standard.findViewById(R.id.listview)));
        // Group 0 holds 番茄 first and group 2 holds 土豆, the two foods this test ticks.
        GridView fruits = groups.getChildAt(0).findViewById(R.id.gridview);
        GridView roots = groups.getChildAt(2).findViewById(R.id.gridview);
        fruits.getAdapter().getView(0, null, fruits).findViewById(R.id.checkbox).performClick();
        roots.getAdapter().getView(0, null, roots).findViewById(R.id.checkbox).performClick();
        tap(standard.findViewById(R.id.add));
        assertEquals("成功添加食材", ShadowToast.getTextOfLatestToast());
        ((TabLayout) library.findViewById(R.id.tablayout)).getTabAt(0).select();
        idle();
        // Both ticked foods were added to my-foods in order, so the empty view is hidden.
        assertEquals("番茄|土豆|", shown(mine));
        assertEquals(View.GONE, library.findViewById(R.id.noDataView1).getVisibility());
        // 番茄 ticked, then its view reused for 土豆 as the grid scrolls: 番茄 stays ticked
        View tomato = mine.getAdapter().getView(0, null, mine);
        tomato.findViewById(R.id.checkbox).performClick();
        mine.getAdapter().getView(1, tomato, mine);
        assertTrue(((MyFoodLibraryBean) mine.getAdapter().getItem(0)).isSelected());
        // long press 番茄: 删除该食材
        mine.getAdapter().getView(0, null, mine).findViewById(R.id.checkbox).performLongClick();
        // Item 0 is 删除该食材, which deletes without a confirm dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("土豆|", shown(mine));
    }

    @Test
    public void foodSearchKeepsHistoryAndShowsResults() throws Exception {
        login("13800000001");
        tap(main.findViewById(R.id.food_library_row));
        tap(follow(FoodLibraryActivity.class).findViewById(R.id.title_right));
        SearchFoodActivity search = follow(SearchFoodActivity.class);
        // nohis_search visible means there is no search history yet.
        assertEquals(View.VISIBLE, search.findViewById(R.id.nohis_search).getVisibility());
        // Returns the result screen that pressing the search key starts.
        SearchFoodResultActivity result = search(search, "鸡");
        GridView hits = result.findViewById(R.id.gridview1);
        waitFor(() -> hits.getAdapter().getCount() == 2);
        assertEquals("鸡翅|鸡蛋|", shown(hits));

        EditText box = result.findViewById(R.id.search_et);
        box.setText("豆腐");
        // onEditorAction with IME_ACTION_SEARCH runs the box's editor listener as if the
        // keyboard's search key were pressed.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "豆腐|".equals(shown(hits)));
        // punctuation is taken out of the box and the search runs with the rest
        box.setText("豆腐!");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The box holds "豆腐" after "豆腐!" was searched.
        assertEquals("豆腐", box.getText().toString());
        result.finish();
        // Finishing the result screen and resuming the search screen lets the history list show
        // the new searches.
        reshow(search);
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_pretreated).getVisibility());
        // 豆腐 was searched twice but is listed once, and it comes ahead of the earlier 鸡.
        assertEquals("豆腐|鸡|", shown(search.findViewById(R.id.lv_pretreated)));
        // search_bottom empties the history, bringing back the no-history view.
        tap(search.findViewById(R.id.search_bottom));
        assertEquals(View.VISIBLE, search.findViewById(R.id.nohis_search).getVisibility());
    }

    @Test
    public void addFoodPicksFromTheLibraryAndFromSearch() throws Exception {
        login("13800000001");
        // The purchase tab holds the fragment tagged PrivateKitchenFragment_, and its title_right
        // opens CreateMenuActivity.
        tap(main.findViewById(R.id.tab_btn_purchase));
        tap(main.getSupportFragmentManager().findFragmentByTag("PrivateKitchenFragment_").getView().findViewById(R.id.title_right));
        tap(follow(CreateMenuActivity.class).findViewById(R.id.tv_add_food));
        AddFoodActivity addFood = follow(AddFoodActivity.class);
        TextView name = addFood.findViewById(R.id.tv_add_food_name);
        tap(addFood.findViewById(R.id.rl_add_food_name));
        // picker mode: a tap on a frequent food returns it
        returnFrom(addFood, FoodLibraryActivity.class, library -> {
            GridView frequent = library.findViewById(R.id.cgv_frequently_used);
            return frequent.getAdapter().getView(1, null, frequent);
        });
        assertEquals("盐", name.getText().toString());
        tap(addFood.findViewById(R.id.rl_add_food_name));
        FoodLibraryActivity library = follow(FoodLibraryActivity.class);
        tap(library.findViewById(R.id.title_right));
        SearchFoodActivity search = follow(SearchFoodActivity.class);
        SearchFoodResultActivity result = search(search, "牛");
        GridView hits = result.findViewById(R.id.gridview1);
        waitFor(() -> hits.getAdapter().getCount() == 1);
        // Tapping the single hit finishes the result screen with 牛肉.
        hits.getAdapter().getView(0, null, hits).performClick();
        idle();
        assertTrue(result.isFinishing());
        // results travel back: result screen -> search -> library -> AddFoodActivity
        handBack(result, search);
        handBack(search, library);
        handBack(library, addFood);
        assertEquals("牛肉", name.getText().toString());
    }

    @Test
    public void serverSwitchShowsForTheNamedNicknames() throws Exception {
        login("13800000001");
        // The server row is hidden for an ordinary nickname. After 示例用户 is saved and the screen is
        // resumed, the row shows.
        assertEquals(View.GONE, main.findViewById(R.id.row_server).getVisibility());
        PreferencesHelper.save("nickname", "示例用户");
        reshow(main);
        View row = main.findViewById(R.id.row_server);
        assertEquals(View.VISIBLE, row.getVisibility());
        tap(row);
        TestServerActivity server = follow(TestServerActivity.class);
        TextView result = server.findViewById(R.id.tv_result);
        assertEquals("当前服务器=示例用户", result.getText().toString());
        // btn_deBug rewrites the stored nickname and asks for a restart.
        tap(server.findViewById(R.id.btn_deBug));
        assertEquals("测试192...110", PreferencesHelper.find("nickname", null));
        assertEquals("请强制重启！再进行调试", result.getText().toString());
        // no recipe id was handed over: the backend answers that recipe 0 does not exist
        tap(server.findViewById(R.id.btn_cookbook));
        // The reply text starts with the code 10005 followed by a full-width comma.
        waitFor(() -> result.getText().toString().startsWith("10005，"));
    }

    /** The launcher, the first-run guide and the agreement, then the 个人中心 tab. */
    private static MainActivity startApp() throws Exception {
        // The launcher activity comes from the package manager, so the start follows the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = build(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        // Each pass advances the main looper by 3 s so that timed screens move on. If something
        // was started, the loop builds it. If nothing started and a guide pager is showing, it
        // jumps to the last page and taps action_tv. The loop stops at MainActivity.
        while (!(activity instanceof MainActivity)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(activity).getNextStartedActivity();
            android.support.v4.view.ViewPager guide = activity.findViewById(R.id.viewPager);
            if (next == null && guide != null && guide.isShown()) {
                guide.setCurrentItem(guide.getAdapter().getCount() - 1);
                idle();
                tap(activity.findViewById(R.id.action_tv));
                continue;
            }
            activity = build(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        }
        // Accepts the agreement dialog that the home screen shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        tap(activity.findViewById(R.id.tab_btn_person));
        // Drains the remaining started intents, so that later follow() calls see only intents
        // caused by the test's own taps.
        while (next() != null) {
            // what the home screen asked of the system (permission requests)
        }
        return (MainActivity) activity;
    }

    /** 个人信息 while logged out opens the login screen; logs in there with the seed password. */
    private void login(String phone) throws Exception {
        tap(main.findViewById(R.id.person_info));
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.username_et)).setText(phone);
        ((EditText) login.findViewById(R.id.password_et)).setText("123456");
        tap(login.findViewById(R.id.login_bt));
        // The login reply is asynchronous, so the test waits until the screen finishes.
        waitFor(login::isFinishing);
    }

    private static void click(ListView rows, int position) {
        // getChildAt(position) gives the right row only while the list is unscrolled and the row
        // is laid out. The position is also passed as the id.
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
    }

    /** Taps a row, types into the edit popup and confirms it. */
    private static void edit(ListView rows, int position, String text) {
        click(rows, position);
        // The edit popup reuses the ids product_name_tv and dealdate_commit seen in the food
        // library's popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.product_name_tv)).setText(text);
        tap(popup.findViewById(R.id.dealdate_commit));
        idle();
    }

    /** In the category screen the caller opened, ticks the given cells and confirms. */
    private static void pick(Activity caller, Class<? extends Activity> type, int button, int... cells) {
        returnFrom(caller, type, screen -> {
            GridView grid = screen.findViewById(R.id.gv_data);
            // The grid must show exactly three cells before any is ticked, so every given index
            // must be 0 to 2.
            waitFor(() -> grid.getChildCount() == 3);
            for (int cell : cells) {
                tap(grid.getChildAt(cell).findViewById(R.id.checkbox));
            }
            return screen.findViewById(button);
        });
    }

    /** Types a keyword into a search box and presses the keyboard's search key. */
    private static SearchFoodResultActivity search(Activity screen, String keyword) {
        EditText box = screen.findViewById(R.id.search_et);
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return follow(SearchFoodResultActivity.class);
    }

    /** The texts of every row of a list or grid, as its adapter builds them. */
    private static String shown(AdapterView<?> list) {
        // Each row is built fresh with getView(i, null, list), so rows that are not laid out are
        // included too. For rows 紫苏 and 薄荷 the result is "紫苏|薄荷|".
        String out = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out += texts(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    /** Builds the screen the caller started for a result, presses what press finds there, hands the result back. */
    private static <T extends Activity> void returnFrom(Activity caller, Class<T> type, java.util.function.Function<T, View> press) {
        T screen = follow(type);
        tap(press.apply(screen));
        // Only a finished screen has a result worth handing back; a press that did not finish the
        // screen fails here.
        assertTrue(screen.isFinishing());
        handBack(screen, caller);
    }

    private static void handBack(Activity screen, Activity caller) {
        // The screen's starting intent is passed so that the shadow can match it to the caller's
        // pending request, along with the result code and data that the screen set.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Builds the screen that the app asked to start last; it must be of the given class. */
    private static <T extends Activity> T follow(Class<T> type) {
        Intent next = next();
        // Compares class names, because next() returns null if nothing was started, and that would
        // fail with an exception before build.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return build(type, next);
    }

    /**
     * Wall-clock milliseconds of the previous tap. Its start value of 0 means the first tap does
     * not wait.
     */
    private static long lastTap;

    /** A tap a moment after the last: xUtils drops an @Event click within 300 ms of the one before. */
    private static void tap(View view) {
        // Sleeps in real time until 310 ms after the last tap. For example, with the last tap at
        // 1000 and now at 1100, it parks 210 ms; if 310 ms have already passed, max gives 0. The
        // main looper's clock is then also advanced by 310 ms, so the gap holds on both clocks.
        LockSupport.parkNanos(Math.max(0, lastTap + 310 - Instant.now().toEpochMilli()) * 1_000_000L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(310));
        view.performClick();
        lastTap = Instant.now().toEpochMilli();
        idle();
    }

    /** The web page the app opened: its title and the last part of its address. */
    private static String webPage() {
        WebViewActivity page = follow(WebViewActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // For "…/page?type=2", the text after the last '/' is "page?type=2".
        return ((TextView) page.findViewById(R.id.title_text)).getText() + " " + url.substring(url.lastIndexOf('/') + 1);
    }

    /** The screen the app asked to start last. */
    private static Intent next() {
        idle();
        // getNextStartedActivity removes the intent it returns, so each started screen is seen
        // once; it returns null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start, resume and visible, and the controller
        // is kept for idle() and reshow().
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The screen comes to the front again (the one above it closed). */
    private static void reshow(Activity activity) {
        idle();
        // Pausing and then resuming the matching controller runs the screen's onPause and
        // onResume, as happens when a screen above it closes.
        screens.stream().filter(screen -> screen.get() == activity).forEach(screen -> screen.pause().resume());
        idle();
    }

    /** Runs what is due on the main thread; as the system would, destroys the screens that finished. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        // destroy() returns the controller, which is never null, so the && only sequences the
        // lifecycle calls. Each finished screen is paused, stopped and destroyed before it leaves
        // the list.
        screens.removeIf(screen -> screen.get().isFinishing() && screen.pause().stop().destroy() != null);
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls up to 200 times, 50 ms apart, about 10 s in real time, and idles each round so
        // that replies posted to the main thread run. The failure message carries the latest
        // toast.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            LockSupport.parkNanos(50_000_000L);
            idle();
        }
        assertTrue("timed out; toast: " + ShadowToast.getTextOfLatestToast(), done.getAsBoolean());
    }

    /** The values shown on the right of the given rows, joined by '|'. */
    private static String right(ListView rows, int... positions) {
        StringBuilder out = new StringBuilder();
        for (int position : positions) {
            // A fresh row view is built per position, and its right_text is read; values after the
            // first are preceded by '|'.
            View row = rows.getAdapter().getView(position, null, rows);
            out.append(out.length() > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.right_text)).getText());
        }
        return out.toString();
    }

    private static String texts(View view) {
        // Only a visible TextView adds its text, but the recursion walks the children of any
        // ViewGroup, hidden ones included. A hidden layout's visible texts are therefore still
        // collected.
        String out = view.getVisibility() == View.VISIBLE && view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out += texts(((ViewGroup) view).getChildAt(i));
        }
        return out;
    }
}
