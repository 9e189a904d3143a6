/*
 * Drives RequestUtils calls end to end under Robolectric and checks both parsed success payloads
 * and the exact failure code and message pairs that come back. Each test makes an anonymous Got
 * subclass so the callback's type argument is fixed, and passes it to a RequestUtils method. It
 * then blocks in await, which sleeps and drains the main looper until success or failure has
 * fired. setUp runs StandIns.start() and builds a fresh Activity before every test, so each
 * request has a live context.
 */
package com.rennemex.app.http;

import android.app.Activity;
import android.os.Looper;

import com.rennemex.app.StandIns;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.bean.StanderFoodMaterial;
import com.rennemex.app.bean.StanderFoodMaterialDetail;
import com.rennemex.app.bean.UpdatePmsListBean;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.JIotDeviceList;
import com.rennemex.app.hhd.bean.MenuBookBean;
import com.rennemex.app.hhd.bean.ShareDeviceList;
import com.rennemex.app.utils.UtilAbStr;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls through RequestUtils against the backend stand-in, one group of endpoints a test, as the app's screens make them. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilsTest {

    /**
     * Rebuilt for every test and passed as the context argument of each RequestUtils call.
     */
    private Activity context;

    @Before
    public void setUp() throws Exception {
        // Runs before the activity is built and before any request in the test body.
        StandIns.start();
        // setup() takes the activity through its lifecycle so it can be used as a Context.
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Records the reply a callback gets; T is read from the anonymous subclass, as for the app's callbacks. */
    abstract static class Got<T> extends HttpCallBack<T> {
        /**
         * done is the only completion flag; success and failure both set it, and await polls it.
         * After a failure data stays null, and after a success msg stays null and code stays 0.
         */
        T data;
        String msg;
        int code;
        boolean done;

        @Override
        public void success(T t) {
            data = t;
            done = true;
        }

        @Override
        public void failure(String msg, int code) {
            this.msg = msg;
            this.code = code;
            done = true;
        }

        /**
         * Polls up to 200 times at 50 ms, about 10 seconds in all, and fails with "no reply" if
         * neither callback has fired by then.
         */
        Got<T> await() throws InterruptedException {
            for (int i = 0; i < 200 && !done; i++) {
                Thread.sleep(50);
                // Runs the tasks queued on the main looper, so a callback posted there is
                // delivered while this loop waits.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no reply", done);
            return this;
        }
    }

    /**
     * A success would leave code at 0 and msg null, so it fails these equality checks just as a
     * wrong refusal does.
     */
    private static void refused(Got<?> got, int code, String msg) throws InterruptedException {
        got.await();
        assertEquals(code, got.code);
        assertEquals(msg, got.msg);
    }

    @Test
    public void accountRegistersAndLogsInTheNewUser() throws Exception {
        // The phone must not be registered yet: the last check in this test shows a second SMS
        // request for it is refused.
        String phone = "13912340001";
        Got<String> sms = new Got<String>() { };
        RequestUtils.getSmsCode(context, phone, 1, sms);
        // Reads the verification code out of the raw JSON reply's data object so it can be given
        // to register.
        String code = new JSONObject(sms.await().data).getJSONObject("data").getString("code");

        UserInfoBean user = new UserInfoBean();
        user.setUserName(phone);
        // The password is sent as its MD5, and login below hashes the same string; the
        // wrong-password attempt hashes a different one.
        user.setPassword(UtilAbStr.md5("abc123"));
        user.setValidCode(code);
        user.setNickName("新用户");
        user.setType(1);
        Got<String> registered = new Got<String>() { };
        RequestUtils.register(context, user, registered);
        // A null msg means failure never fired, so registration went through.
        assertEquals(null, registered.await().msg);

        Got<LoginBean> login = new Got<LoginBean>() { };
        RequestUtils.login(context, phone, UtilAbStr.md5("abc123"), 1, login);
        assertEquals("新用户", login.await().data.getUser().getNickName());
        assertTrue(login.data.getUser().getId() > 0);

        // Same phone with a different hash gives 10003; asking for a registration SMS for the
        // now-registered phone gives 10007.
        Got<LoginBean> wrong = new Got<LoginBean>() { };
        RequestUtils.login(context, phone, UtilAbStr.md5("abc124"), 1, wrong);
        refused(wrong, 10003, "密码错误");
        Got<String> again = new Got<String>() { };
        RequestUtils.getSmsCode(context, phone, 1, again);
        refused(again, 10007, "该手机号已注册");
    }

    @Test
    public void recipeDetailParsesAndAnUnknownRecipeIsRefused() throws Exception {
        Got<MenuBookBean> detail = new Got<MenuBookBean>() { };
        RequestUtils.findMenuBookDetails(context, 1, 2, detail);
        assertEquals("番茄炒蛋", detail.await().data.getMenuBook().getName());
        assertEquals(3, detail.data.getMenuBook().getFoods().size());
        assertEquals("厨房小助手", detail.data.getMenuBook().getUser().getNickName());

        Got<MenuBookBean> none = new Got<MenuBookBean>() { };
        // An unknown recipe id gives 10005, and likeMenu with 0 as its first number gives 10006.
        RequestUtils.findMenuBookDetails(context, 999, 2, none);
        refused(none, 10005, "菜谱不存在");
        Got<String> like = new Got<String>() { };
        RequestUtils.likeMenu(context, 0, 1, like);
        refused(like, 10006, "请先登录");
    }

    @Test
    public void foodCategoriesAndTheirFoods() throws Exception {
        Got<StanderFoodMaterial> categories = new Got<StanderFoodMaterial>() { };
        RequestUtils.queryFoodStore(context, categories);
        assertEquals(3, categories.await().data.getTowFoodStoreCategorys().size());

        Got<StanderFoodMaterialDetail> foods = new Got<StanderFoodMaterialDetail>() { };
        // Id 11 returns two foods, with the asserted name first.
        RequestUtils.queryFoodStoreById(context, 11, 1, foods);
        assertEquals("番茄", foods.await().data.getFoodStores().get(0).getFsName());
        assertEquals(2, foods.data.getFoodStores().size());
    }

    @Test
    public void devicesAndSharingOfTheOwner() throws Exception {
        Got<JIotDeviceList> all = new Got<JIotDeviceList>() { };
        RequestUtils.findAllDevices(context, 1, all);
        assertTrue(names(all.await().data.getDeviceList()).contains("MYL_P00001")); // the seed's; other tests may bind more
        Got<ShareDeviceList> owned = new Got<ShareDeviceList>() { };
        RequestUtils.findAllOwnerDevices(context, 1, owned);
        assertTrue(names(owned.await().data.getDeviceList()).contains("MYL_P00001"));
        // Every device in the owner list must have owner 1, the id passed to findAllOwnerDevices;
        // the device name is the assertion message, so a failure shows which device broke the
        // rule.
        for (JIotDevice d : owned.data.getDeviceList()) {
            assertEquals(d.getDeviceName(), 1, d.getOwner());
        }

        Got<String> bind = new Got<String>() { };
        // Id 2 binding the device id 1 already holds gives 10021; shareDevice with 1 in all three
        // places gives 10025.
        RequestUtils.bindDevice(context, 2, "MYL_P00001", bind);
        refused(bind, 10021, "设备已被其他用户绑定");
        Got<String> self = new Got<String>() { };
        RequestUtils.shareDevice(context, 1, 1, 1, self);
        refused(self, 10025, "不能分享给自己");
    }

    /**
     * Flattens devices to their names so membership can be tested with contains.
     */
    private static java.util.List<String> names(java.util.List<JIotDevice> devices) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (JIotDevice d : devices) {
            names.add(d.getDeviceName());
        }
        return names;
    }

    @Test
    public void updatesOfAppAndFirmware() throws Exception {
        Got<String> app = new Got<String>() { };
        RequestUtils.appUpdate(context, 1, 1, app);
        // appUpdate replies with a raw JSON string whose data object carries versionCode and an
        // .apk path.
        JSONObject data = new JSONObject(app.await().data).getJSONObject("data");
        assertEquals(20201120, data.getInt("versionCode"));
        assertTrue(data.getString("path").endsWith(".apk"));
        Got<UpdatePmsListBean> pms = new Got<UpdatePmsListBean>() { };
        RequestUtils.updatePmsFile(context, pms);
        assertEquals("PMS_103ZE.bin", pms.await().data.getFileUpdate().get(0).getName());

        Got<String> newest = new Got<String>() { };
        // With 105 as the last argument the reply is failure 10010 rather than a firmware entry.
        RequestUtils.getFirmwareVersion(context, 1, 1, 105, newest);
        refused(newest, 10010, "当前版本已是最新");
    }
}
