/*
 * Exercises the recipe screens by building each activity directly with Robolectric instead of
 * going through the launcher, with a login set up only through the token and uid preferences. The
 * screens load data over HTTP from the server the tests also call themselves, to drop favourites
 * and to download and upload cookbook files. Navigation is checked with started(), which polls for
 * the next started intent that names a component, and open(), which builds that screen from its
 * intent. Polling uses StartTest.waitFor. Tests that change shared static state (the seed JSON,
 * AppEnter.state, ConfigDevice fields) put the old values back in finally blocks.
 */
package com.rennemex.app.activity.recipe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.activity.MenuDetailActivity;
import com.rennemex.app.activity.person.MyFavActivity;
import com.rennemex.app.activity.person.MyUploadRecordActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.view.dialog.CommonProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static com.rennemex.app.activity.StartTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recipe jobs, from the 美食 tab against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RecipeJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before anything else so that each test starts from it.
        StandIns.start();
        // The agreement is recorded as accepted before any screen is built. Any intents already
        // queued are then drained, so started() sees only intents from this test.
        PreferencesHelper.save("accept_agreement", true);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    /** Takes a recipe out of user 1's favourites at the backend, where an earlier test may have put it. */
    private static void unfavourite(int menuId) throws Exception {
        // Posts a form body with menuBookId and user id 1 to CANCEL_COLLECTION. getResponseCode
        // sends the request and waits for the reply, and the reply itself is ignored.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(UrlApi.CANCEL_COLLECTION).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("menuBookId=" + menuId + "&userId=1").getBytes("UTF-8"));
        c.getResponseCode();
        c.disconnect();
    }

    /** Favourites the recipe of a detail screen, once its loading (the favourite state too) is over. */
    private void favourite(TextView button) throws Exception {
        // The loading dialog must be closed and the label must read 收藏菜谱. The label shows the
        // loaded favourite state, so the click is made only once that state is known.
        waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "收藏菜谱".equals(button.getText().toString()));
        button.performClick();
        waitFor(() -> "取消收藏".equals(button.getText().toString()));
    }

    private static Intent started() throws InterruptedException {
        // A one-element array lets the polling lambda hand back the intent it saw.
        Intent[] next = new Intent[1];
        // intents without a component ask outside the app (the permission request): not a screen here
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent() != null));
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        Intent next = started();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the started intent passes its extras on to the screen.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static void login(int uid) {
        // Only the token "islogin" and the uid are stored; no login request is made.
        PreferencesHelper.save("token", "islogin");
        PreferencesHelper.save("uid", uid);
    }

    private static List<String> names(AbsListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Every adapter item is expected to be either a Menu or a FileBean; any other type
            // throws ClassCastException.
            names.add(item instanceof Menu ? ((Menu) item).getName() : ((com.rennemex.app.bean.FileBean) item).getName());
        }
        return names;
    }

    private static GridView grid(View parent, int id) {
        // The id names an included section, and the grid is its inner gridview.
        return parent.findViewById(id).findViewById(R.id.gridview);
    }

    /**
     * Clicks the first of preview_store_item_view, layout_pic or the row itself that exists, since
     * different row layouts carry the click on different views.
     */
    private static void click(AbsListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        View item = row.findViewById(R.id.preview_store_item_view);
        item = item != null ? item : row.findViewById(R.id.layout_pic);
        (item != null ? item : row).performClick();
    }

    /** A button wired by xUtils' @Event: it drops a click that comes within 300 ms of the previous one. */
    private static void tap(View view) throws InterruptedException {
        // Sleeps in real time only and does not advance the main looper.
        Thread.sleep(310);
        view.performClick();
    }

    private static void longPress(View row) {
        // Calls the long-click listener directly instead of performing a long press.
        shadowOf(row).getOnLongClickListener().onLongClick(row);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void browseFromRecipeTab() throws Exception {
        // Built directly, the home screen loads three grids asynchronously: 10 category cells and
        // 4 newest and 4 hottest recipes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView cells = main.findViewById(R.id.gv_data);
        GridView newest = grid(main.getWindow().getDecorView(), R.id.menuListView1);
        GridView hottest = grid(main.getWindow().getDecorView(), R.id.menuListView2);
        waitFor(() -> cells.getAdapter().getCount() == 10 && newest.getAdapter().getCount() == 4 && hottest.getAdapter().getCount() == 4);
        assertEquals("[白菜豆腐汤, 麻婆豆腐, 可乐鸡翅, 红烧牛肉]", names(newest).toString());
        assertEquals("[红烧牛肉, 可乐鸡翅, 麻婆豆腐, 番茄炒蛋]", names(hottest).toString());

        // a category: 家常菜 with its two tabs
        click(cells, 1);
        CookBookCategoryListActivity category = open(CookBookCategoryListActivity.class);
        assertEquals("家常菜", title(category));
        ViewPager pager = category.findViewById(R.id.viewpager);
        // The first tab's grid is inside the pager's first child.
        GridView tab0 = (GridView) ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> tab0.getAdapter().getCount() == 4);
        assertEquals("[可乐鸡翅, 红烧牛肉, 青椒土豆丝, 番茄炒蛋]", names(tab0).toString());
        ((TabLayout) category.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Idling lets the tab selection move the pager to page 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        // 全部 and 食材 cells, the whole newest list, the banner
        click(cells, 9);
        assertEquals(-1, started().getIntExtra("categoryId", 0));
        click(cells, 0);
        assertEquals(FoodStoreLibraryActivity.class.getName(), started().getComponent().getClassName());
        // The title of the newest section opens the full newest list, which holds 6 recipes.
        main.findViewById(R.id.menuListView1).findViewById(R.id.title_view).performClick();
        CookBookListActivity whole = open(CookBookListActivity.class);
        assertEquals("最新菜式", title(whole));
        GridView all = whole.findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> all.getAdapter().getCount() == 6);
        com.youth.banner.Banner banner = main.findViewById(R.id.banner);
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("番茄炒蛋", ((Menu) started().getSerializableExtra("menu")).getName());
    }

    @Test
    public void fewerThanEightCategoriesStillEndWithAll() throws Exception {
        // Reflection takes the last category out of the private seed held by StandIns.backend, and
        // the finally block adds it back so that later tests see the full list.
        java.lang.reflect.Field seed = StandIns.backend.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        com.google.gson.JsonArray categories = ((com.google.gson.JsonObject) seed.get(StandIns.backend)).getAsJsonArray("menuCategorys");
        com.google.gson.JsonElement last = categories.remove(categories.size() - 1);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            GridView cells = main.findViewById(R.id.gv_data);
            // With one category fewer there are 9 cells instead of 10, and 全部 is still the last,
            // at index 8.
            waitFor(() -> cells.getAdapter().getCount() == 9);
            assertEquals("全部", ((com.rennemex.app.bean.CookBookCategoryBean) cells.getAdapter().getItem(8)).getName());
            click(cells, 8);
            assertEquals(-1, started().getIntExtra("categoryId", 0));
        } finally {
            categories.add(last);
        }
    }

    @Test
    public void ingredientBrowserListsRecipesWithThatFood() throws Exception {
        FoodStoreLibraryActivity library = Robolectric.buildActivity(FoodStoreLibraryActivity.class).setup().get();
        ListView left = library.findViewById(R.id.listview);
        // The left list holds 3 groups. Clicking position 2 (no view needed) fills the right side
        // with that group's 2 sections, and the first section holds only 豆腐.
        waitFor(() -> left.getAdapter().getCount() == 3);
        left.performItemClick(null, 2, 2);
        ViewGroup right = library.findViewById(R.id.data_view);
        assertEquals(2, right.getChildCount());
        GridView soy = right.getChildAt(0).findViewById(R.id.gridview);
        waitFor(() -> soy.getAdapter().getCount() == 1);
        click(soy, 0);
        CookBookListByFoodStoreIdActivity byFood = open(CookBookListByFoodStoreIdActivity.class);
        assertEquals("豆腐", title(byFood));
        GridView list = grid(byFood.getWindow().getDecorView(), R.id.menuListView);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("[麻婆豆腐, 白菜豆腐汤]", names(list).toString());
    }

    @Test
    public void viewLikeCommentAndFavourite() throws Exception {
        // Dropped up front so that favourite() always finds the 收藏菜谱 label, whatever earlier tests
        // left at the backend.
        unfavourite(3); // 红烧牛肉
        unfavourite(4); // 可乐鸡翅
        login(1);
        // Order 2 gives the hottest order seen on the home screen, so row 0 is 红烧牛肉 and row 1 is
        // 可乐鸡翅.
        CookBookListActivity hot = Robolectric.buildActivity(CookBookListActivity.class,
                new Intent().putExtra("order", 2)).setup().get();
        GridView list = hot.findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> list.getAdapter().getCount() == 6);
        click(list, 0);
        MenuDetailActivity detail = open(MenuDetailActivity.class);
        assertEquals("红烧牛肉", title(detail));
        TextView favButton = detail.findViewById(R.id.title_right);
        waitFor(() -> "收藏菜谱".equals(favButton.getText().toString()));
        // texts lays the detail RecyclerView out at full height, so every section is bound and
        // read.
        List<String> rows = texts(detail.findViewById(R.id.rv_m));
        assertTrue(rows.toString(), rows.contains("食材用料") && rows.contains("所有步骤") && rows.contains("牛肉很嫩"));
        String comments = rows.stream().filter(t -> t.startsWith("用户评论(")).findFirst().get();
        // Strips every non-digit, so "用户评论(5)" gives 5.
        int count = Integer.parseInt(comments.replaceAll("\\D", ""));

        // The like state is read as the resource id of the drawable, and any change after the
        // click counts as success.
        int before = shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId();
        detail.findViewById(R.id.iv_like).performClick();
        waitFor(() -> shadowOf(((android.widget.ImageView) detail.findViewById(R.id.iv_like)).getDrawable()).getCreatedFromResId() != before);

        // a comment: empty is refused, then one is posted
        tap(detail.findViewById(R.id.iv_1));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.dealdate_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入信息", ShadowToast.getTextOfLatestToast());
        // After an empty comment is refused, the popup stays open for the retry.
        assertTrue(pop.isShowing());
        ((EditText) pop.getContentView().findViewById(R.id.product_name_tv)).setText("火候正好");
        pop.getContentView().findViewById(R.id.dealdate_commit).performClick();
        waitFor(() -> texts(detail.findViewById(R.id.rv_m)).contains("火候正好"));
        // The comment header's count rises by exactly one.
        assertTrue(texts(detail.findViewById(R.id.rv_m)).contains("用户评论(" + (count + 1) + ")"));

        // favourite this one and a second, then manage them
        favourite(favButton);
        // The list screen is still alive, so its row 1, 可乐鸡翅, opens a second detail screen.
        click(list, 1);
        MenuDetailActivity second = open(MenuDetailActivity.class);
        favourite(second.findViewById(R.id.title_right));

        MyFavActivity fav = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        ListView favs = fav.findViewById(R.id.listview);
        waitFor(() -> favs.getAdapter().getCount() >= 2);
        // The expected order puts the later favourite, 可乐鸡翅, first.
        assertEquals("[可乐鸡翅, 红烧牛肉]", names(favs).subList(0, 2).toString());
        longPress(favs.getAdapter().getView(1, null, favs));
        // Long-press menu item 1 pins row 1 to the top, which swaps the two.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        waitFor(() -> names(favs).subList(0, 2).toString().equals("[红烧牛肉, 可乐鸡翅]"));
        assertEquals("置顶成功", ShadowToast.getTextOfLatestToast());
        longPress(favs.getAdapter().getView(1, null, favs));
        // Menu item 0 deletes, and the confirm dialog's positive button carries out the delete.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !names(favs).contains("可乐鸡翅"));
        click(favs, 0);
        assertEquals("红烧牛肉", ((Menu) open(MenuDetailActivity.class).getIntent().getSerializableExtra("menu")).getName());
    }

    private static List<String> texts(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView) {
            // lay the whole list out, as if scrolled through
            view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 1080, 20000);
        }
        List<String> out = new ArrayList<>();
        // Collects TextViews whatever their visibility, and keeps each text as a separate entry.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void searchWithHistoryPagingAndEmptyResult() throws Exception {
        SearchHisActivity his = Robolectric.buildActivity(SearchHisActivity.class).setup().get();
        EditText box = his.findViewById(R.id.search_et);
        // "豆" matches three recipes.
        box.setText("豆");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SearchRecipeResultActivity result = open(SearchRecipeResultActivity.class);
        GridView list = result.findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("[青椒土豆丝, 麻婆豆腐, 白菜豆腐汤]", names(list).toString());

        // a whole page (6 a page), then the next page from the end of the list
        EditText again = result.findViewById(R.id.search_et);
        // An empty keyword matches everything and fills one page of 6.
        again.setText("");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // Selects the last row and lets the looper run 100 ms. The reflected scroll listener is
        // then told that scrolling stopped, which asks for page 2.
        list.setSelection(5);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((AbsListView.OnScrollListener) org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page 2 is empty, so a toast appears and the count stays at 6.
        waitFor(() -> "没有更多".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, list.getAdapter().getCount());

        // a word with no recipe shows the empty view; punctuation is taken out of the box
        again.setText("鲍鱼");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.getAdapter().getCount() == 0);
        // With no match, the list empties and noDataView shows.
        assertTrue(result.findViewById(R.id.noDataView).isShown());
        again.setText("鲍鱼!");
        again.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("鲍鱼", again.getText().toString());

        Robolectric.buildActivity(SearchHisActivity.class).setup().get();
        // The history lists newest first, so after the searches 豆, an empty one, and 鲍鱼 twice, row
        // 0 is 鲍鱼 and row 1 is 豆. The empty search and the repeat add no rows.
        SearchHisActivity back = Robolectric.buildActivity(SearchHisActivity.class).setup().get();
        ListView history = back.findViewById(R.id.lv_pretreated);
        assertEquals("鲍鱼", ((com.rennemex.app.db.SearchHisBean) history.getAdapter().getItem(0)).getContent());
        history.getAdapter().getView(1, null, history).performClick();
        // Tapping a history row starts a search with that row's keyword.
        assertEquals("豆", started().getStringExtra("keyword"));
        back.findViewById(R.id.search_bottom).performClick();
        assertTrue(back.findViewById(R.id.nohis_search).isShown());
    }

    @Test
    public void uploadRecordsShowReviewState() throws Exception {
        login(2);
        MyUploadRecordActivity none = Robolectric.buildActivity(MyUploadRecordActivity.class).setup().get();
        // User 2 has no uploads yet, so the screen shows hideView.
        waitFor(() -> none.findViewById(R.id.hideView).isShown());

        // the user uploads a cookbook file the way the local cookbook screen does
        String[] path = new String[1];
        // Asks for recipe 3's cookbook file as user 2; the reply's data.path is relative to
        // projectUrl.
        RequestUtils.downloadMenuBook(none, 3, 2, new HttpCallBack<String>() {
            @Override public void success(String result) throws org.json.JSONException {
                path[0] = new org.json.JSONObject(result).getJSONObject("data").getString("path");
            }
            @Override public void failure(String errorMsg, int code) { }
        });
        waitFor(() -> path[0] != null);
        // The download is copied into the cache directory under the name the upload will carry.
        File pms = new File(RuntimeEnvironment.getApplication().getCacheDir(), "我的牛肉.pms");
        try (InputStream in = new URL(com.rennemex.app.http.UrlApi.projectUrl + path[0]).openStream()) {
            Files.copy(in, pms.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        boolean[] done = new boolean[1];
        // Uploads the file as user 2 under the name 我的牛肉.
        RequestUtils.uploadCookbook(none, 2, "我的牛肉", 1, pms, new HttpCallBack<String>() {
            @Override public void success(String result) { done[0] = true; }
            @Override public void failure(String errorMsg, int code) { }
        });
        waitFor(() -> done[0]);
        MyUploadRecordActivity records = Robolectric.buildActivity(MyUploadRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.listview);
        // The new upload is the only record, and it shows as awaiting review (待审核).
        waitFor(() -> list.getAdapter().getCount() == 1);
        List<String> row = texts(list.getAdapter().getView(0, null, list));
        assertTrue(row.toString(), row.contains("我的牛肉") && row.contains("待审核"));
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("我的牛肉", ((Menu) open(MenuDetailActivity.class).getIntent().getSerializableExtra("menu")).getName());
    }

    @Test
    public void shareToWeChat() throws Exception {
        // Recipe 1 is 番茄炒蛋, the title that the shared page must show.
        MenuDetailActivity detail = detailOf(1);
        detail.findViewById(R.id.tv_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // Registers com.tencent.mm as installed, signed with the value read by reflection from the
        // SDK's WX_APP_SIGNATURE field, so that the SDK's install check passes.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        java.lang.reflect.Field sig = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sig.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) sig.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        detail.findViewById(R.id.tv_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share board offers two targets, and item 0 shares to a single contact.
        assertEquals(2, board.getListView().getAdapter().getCount());
        assertEquals("微信好友", board.getListView().getAdapter().getItem(0));
        assertEquals("微信朋友圈", board.getListView().getAdapter().getItem(1));
        shadowOf(board).clickOnItem(0);
        Intent toWeChat = started();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        // The shared link is read from this extra and must serve a page whose h2 is the recipe
        // name.
        String link = toWeChat.getStringExtra("_wxwebpageobject_webpageUrl");
        try (java.util.Scanner page = new java.util.Scanner(new URL(link).openStream(), "UTF-8").useDelimiter("\\A")) {
            assertTrue(link, page.next().contains("<h2>番茄炒蛋</h2>"));
        }
    }

    private static MenuDetailActivity detailOf(int id) throws Exception {
        // Order 1 lists 6 recipes, and the one whose id matches is clicked. If no id matches,
        // nothing is started and open() fails in its wait.
        CookBookListActivity list = Robolectric.buildActivity(CookBookListActivity.class,
                new Intent().putExtra("order", 1)).setup().get();
        GridView grid = list.findViewById(R.id.rotate_header_grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        for (int i = 0; i < 6; i++) {
            if (((Menu) grid.getAdapter().getItem(i)).getId() == id) {
                click(grid, i);
            }
        }
        return open(MenuDetailActivity.class);
    }

    @Test
    public void oldDetailShowsRecipeAndSendsItsFileToTheMachine() throws Exception {
        login(1);
        // Removing the file first means the byte comparison below can pass only if this send
        // delivered it.
        StandIns.machine.cookbooks.remove("红烧牛肉.pms");
        MenuBookDetailActivity old = Robolectric.buildActivity(MenuBookDetailActivity.class,
                new Intent().putExtra("title", "红烧牛肉").putExtra("id", 3)).setup().get();
        assertEquals("红烧牛肉", title(old));
        waitFor(() -> "菜谱名称：红烧牛肉".equals(((TextView) old.findViewById(R.id.name)).getText().toString()));
        ListView foods = old.findViewById(R.id.foods), steps = old.findViewById(R.id.steps), comments = old.findViewById(R.id.comments);
        // The foods adapter has 4 rows, and row 1 shows a name, an amount and a note.
        assertEquals(4, foods.getAdapter().getCount());
        assertEquals("[牛肉, 500, 切块焯水]", texts(foods.getAdapter().getView(1, null, foods)).toString());
        // The steps adapter has 2 rows beyond the 4 steps, and one of them shows the 结束于 end
        // values.
        assertEquals(4, steps.getAdapter().getCount() - 2);
        assertTrue(texts(steps.getAdapter().getView(3, null, steps)).containsAll(java.util.Arrays.asList("3", "25", "0", "加水盖盖焖煮")));
        assertTrue(texts(steps).containsAll(java.util.Arrays.asList("结束于", "30", "0")));
        assertTrue(texts(comments.getAdapter().getView(0, null, comments)).contains("牛肉很嫩"));
        // Without the target package installed, sharing shows a toast.
        tap(old.findViewById(R.id.iv_share));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // not linked: the screen asks to link first; linked: download, confirm, send with progress
        int was = AppEnter.state;
        // State and device statics are saved so that the finally block restores them. State 2
        // gives the reconnect dialog; state 1, with a host and device name set, goes on to the
        // send.
        String wasIp = ConfigDevice.SERVER_HOST_IP, wasName = ConfigDevice.DEVICE_NAME;
        AppEnter.state = 2;
        old.findViewById(R.id.title_right).performClick();
        assertEquals(old.getString(R.string.please_connect_again), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        AppEnter.state = 1;
        ConfigDevice.SERVER_HOST_IP = "192.168.4.1";
        ConfigDevice.DEVICE_NAME = "MYL_A00001";
        try {
            old.findViewById(R.id.title_right).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && "确认把“红烧牛肉”传到设备吗?".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
            // The downloaded cookbook file is expected in PMS_FILE_PATH under the recipe name.
            File pms = new File(com.rennemex.app.utils.UtilFile.PMS_FILE_PATH, "红烧牛肉.pms");
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the send may be over, its progress dialog closed, by the time the main looper is idle
            CommonProgressDialog sending = null;
            // Keeps the last CommonProgressDialog among those shown, open or already closed.
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                sending = d instanceof CommonProgressDialog ? (CommonProgressDialog) d : sending;
            }
            // The downloaded message marks the end of the send.
            waitFor(() -> old.getString(R.string.downloaded).equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()));
            // The bytes the machine received match the downloaded file exactly.
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(pms.toPath()), StandIns.machine.cookbooks.get("红烧牛肉.pms")));
            // Progress reached its maximum, and that maximum is above zero.
            assertEquals(sending.getMax(), sending.getProgress());
            assertTrue(sending.getMax() > 0);
        } finally {
            AppEnter.state = was;
            ConfigDevice.SERVER_HOST_IP = wasIp;
            ConfigDevice.DEVICE_NAME = wasName;
        }
    }
}
