/*
 * Walks the account flows from the launcher through Robolectric, as a user would: log-in with bad
 * and good input, registration, password reset, WeChat log-in answers and log-out. Registration
 * covers the SMS code, taste, cuisine, avatar and a scanned device number. Each test reaches
 * MainActivity through startApp, then follows the app by building the next started activity of an
 * expected class. Results of pick screens, the album and the camera are fed back with
 * receiveResult, while SMS codes and seeded accounts go through form posts to UrlApi.serverIp.
 * click spaces taps 310 ms apart in real time using lastClick, and until polls a condition while
 * draining the main looper.
 */
package com.rennemex.app.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rennemex.app.R;
import com.rennemex.app.StandIns;
import com.rennemex.app.activity.CaptureActivity;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.activity.AlbumActivity;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.UtilAbStr;
import com.rennemex.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs from the app's start: log in, register, reset the password, WeChat log-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The application whose recorded activity starts nextStarted reads.
     */
    private Application app;
    /**
     * Set by startApp, so startApp must run before any test step that reopens log-in or pauses and
     * resumes the home screen.
     */
    private ActivityController<MainActivity> mainScreen;
    /**
     * Wall-clock time of the previous tap. It starts at 0, so the first click does not wait.
     */
    private long lastClick;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        app = RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void userLogsInFromThePersonTabAndMistakesAreRefused() throws Exception {
        // Tapping my_fav_row while logged out raises the please_login dialog, and its positive
        // button starts LoginActivity.
        MainActivity main = startApp();
        click(main, R.id.tab_btn_person);
        click(main, R.id.my_fav_row);
        AlertDialog pleaseLogIn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_login), shadowOf(pleaseLogIn).getMessage().toString());
        pleaseLogIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginActivity login = open(LoginActivity.class);
        // The 10-digit number's toast is read right after the click with no polling, while the
        // wrong password below needs until because its answer comes later.
        logIn(login, "1380000000", "123456");
        assertEquals(app.getString(R.string.error_phone_number), toast());
        logIn(login, "13800000002", "654321");
        until(() -> "密码错误".equals(toast()));
        assertFalse(AppEnter.isLogin());

        logIn(login, "13800000002", "123456");
        until(login::isFinishing);
        assertTrue(AppEnter.isLogin());
        // The saved profile must be user 2's, and pwd holds the UtilAbStr.md5 of the typed
        // password.
        assertEquals(2, (int) PreferencesHelper.find("uid", 0));
        assertEquals("小王", PreferencesHelper.find("nickname", ""));
        assertEquals("files/img/user2.png", PreferencesHelper.find("icon", ""));
        assertEquals(UtilAbStr.md5("123456"), PreferencesHelper.find("pwd", ""));   // not the password itself
    }

    @Test
    public void newUserRegistersWithTasteCuisineAvatarAndDeviceThenLogsIn() throws Exception {
        // Uses a number no other test uses, so registering it succeeds.
        String phone = "13912340002";
        LoginActivity login = openLogin(startApp());
        click(login, R.id.register_tv);
        Register1Activity step1 = open(Register1Activity.class);
        type(step1, R.id.mobilephone_et, phone);
        click(step1, R.id.getsmscode);
        // The button text ending in s shows the countdown has started.
        until(() -> ((TextView) step1.findViewById(R.id.getsmscode)).getText().toString().endsWith("s"));
        // Drops the first digit of the received type 1 code to make it wrong, so next_bt toasts
        // sms_verification_code_input.
        type(step1, R.id.smscode_et, sms(phone, 1).substring(1));
        type(step1, R.id.password_et, "abc123");
        click(step1, R.id.next_bt);
        assertEquals(app.getString(R.string.sms_verification_code_input), toast());
        type(step1, R.id.smscode_et, sms(phone, 1));
        click(step1, R.id.next_bt);

        RegisterInfoActivity info = open(RegisterInfoActivity.class);
        click(info, R.id.my_taste_row);
        // pick checks 清淡 and 麻辣 and hands the result back, and the taste row shows them joined by
        // a comma.
        pick(info, TasteActivity.class, R.id.btn_confirm, "清淡", "麻辣");
        assertEquals("清淡,麻辣", ((TextView) info.findViewById(R.id.my_taste)).getText().toString());
        click(info, R.id.tv_styleOfCooking);
        pick(info, CookBookCategoryActivity.class, R.id.submit_bt, "粤菜");

        // ll_icon opens a chooser whose item 1 starts AlbumActivity. Its result is faked with
        // image_path pointing at a PNG written here, and 头像上传成功 confirms the upload.
        click(info, R.id.ll_icon);
        chooseItem(1);
        Intent album = nextStarted(AlbumActivity.class);
        File photo = new File(app.getCacheDir(), "avatar.png");
        writePng(photo);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("image_path", photo.getPath()));
        until(() -> "头像上传成功".equals(toast()));

        click(info, R.id.tv_scan);
        Intent scan = nextStarted(CaptureActivity.class);
        // The capture screen is built from the scan intent, and its chooser item 0 must start the
        // camera with an EXTRA_OUTPUT Uri.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        chooseItem(0);
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the FileProvider's "cache" root
        // The QR picture is written under the name the Uri ends with, and the capture screen's
        // result is then handed back to info.
        writePng(new File(app.getExternalCacheDir(), output.getLastPathSegment()));
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(info).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The number shown is the one writePng encodes.
        assertEquals("MYL_P00009", ((TextView) info.findViewById(R.id.device_num)).getText().toString());

        // The first commit is refused with fill_nickname. With 小李 typed, it registers and
        // finishes.
        click(info, R.id.btn_commit);
        assertEquals(app.getString(R.string.fill_nickname), toast());
        type(info, R.id.nickName, "小李");
        click(info, R.id.btn_commit);
        until(info::isFinishing);
        assertEquals(app.getString(R.string.register_success), toast());

        // Logs in with the new account from the kept home screen; an icon path starting
        // files/upload/ shows that the uploaded avatar was saved on the account.
        LoginActivity again = openLogin(mainScreen.get());
        logIn(again, phone, "abc123");
        until(again::isFinishing);
        assertEquals("小李", PreferencesHelper.find("nickname", ""));
        assertTrue(PreferencesHelper.find("icon", "").startsWith("files/upload/"));
    }

    @Test
    public void passwordIsResetWithTheSmsCode() throws Exception {
        String phone = "13912340003";
        // Sets up the account directly on the server by requesting a type 1 code, then registering
        // with the md5 of 123456 and that code, so only the reset goes through the UI.
        backend("/user/smsCode", "phone=" + phone + "&type=1");
        backend("/user/register", "userName=" + phone + "&password=" + UtilAbStr.md5("123456") + "&nickName=老张&validCode=" + sms(phone, 1));
        LoginActivity login = openLogin(startApp());
        click(login, R.id.forgotpwd_tv);
        ResetLoginPwdActivity reset = open(ResetLoginPwdActivity.class);
        type(reset, R.id.mobile_et, phone);
        click(reset, R.id.getsmscode);
        until(() -> "短信验证码已发送，请注意查收".equals(toast()));
        // The reset uses the type 2 code. The too-short abc is refused with 密码格式不对, read without
        // polling.
        type(reset, R.id.smscode_et, sms(phone, 2));
        type(reset, R.id.password_et, "abc");
        click(reset, R.id.btn_commit);
        assertEquals("密码格式不对", toast());
        type(reset, R.id.password_et, "new456");
        click(reset, R.id.btn_commit);
        until(reset::isFinishing);
        assertEquals("修改密码成功", toast());

        // Back on the still-open log-in screen, the old password now fails and the new one
        // succeeds.
        logIn(login, phone, "123456");
        until(() -> "密码错误".equals(toast()));
        logIn(login, phone, "new456");
        until(login::isFinishing);
        assertEquals("老张", PreferencesHelper.find("nickname", ""));
    }

    @Test
    public void weChatLogInOfLinkedAndUnlinkedAccounts() throws Exception {
        // wechat_rl sends the authorization request, and the test then plays WeChat's answer.
        LoginActivity login = openLogin(startApp());
        click(login, R.id.wechat_rl);

        // This code yields 微信未绑定, and the entry screen finishes without logging in.
        WXEntryActivity unlinked = weChatAnswers("wx-openid-9999");
        until(() -> "微信未绑定".equals(toast()));
        assertTrue(unlinked.isFinishing());
        assertFalse(AppEnter.isLogin());

        // The linked code logs in as user 1 and closes both the entry screen and LoginActivity.
        WXEntryActivity linked = weChatAnswers("wx-openid-0001");
        until(login::isFinishing);
        assertTrue(linked.isFinishing());
        assertTrue(AppEnter.isLogin());
        assertEquals(1, (int) PreferencesHelper.find("uid", 0));
        assertEquals("厨房小助手", PreferencesHelper.find("nickname", ""));
    }

    @Test
    public void weChatDeniedClosesItsScreen() throws Exception {
        LoginActivity login = openLogin(startApp());
        click(login, R.id.wechat_rl);

        // With ERR_AUTH_DENIED and no code, the entry screen is already finishing after setup, so
        // no polling is needed.
        WXEntryActivity denied = weChatAnswers(null, com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_AUTH_DENIED);
        assertTrue(denied.isFinishing());
        assertFalse(AppEnter.isLogin());
    }

    @Test
    public void logoutFromThePersonTabClearsTheAccount() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = openLogin(main);
        logIn(login, "13800000002", "123456");
        until(login::isFinishing);
        // pause().resume() on the home screen refreshes the person tab, which then shows logout.
        mainScreen.pause().resume();
        idle();
        View logout = main.findViewById(R.id.logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        click(main, R.id.logout);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming clears the account: uid falls back to the -1 default and the logout view is
        // hidden.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AppEnter.isLogin());
        assertEquals(-1, (int) PreferencesHelper.find("uid", -1));
        assertEquals(View.GONE, logout.getVisibility());
    }

    // ---------------------------------------------------------------- steps

    /** Launcher -> guide (first run) -> its last page's button -> MainActivity. */
    private MainActivity startApp() throws Exception {
        // The launch intent names the launcher activity, so the test follows the manifest rather
        // than a fixed class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity welcome = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        ViewPager guide = welcome.findViewById(R.id.viewPager);
        // Jumps to the guide's last page, where action_tv is the button that starts MainActivity.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        idle();
        click(welcome, R.id.action_tv);
        // Keeps the controller so later steps can pause and resume this same MainActivity.
        mainScreen = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup();
        return mainScreen.get();
    }

    /** 个人中心 tab -> the not-logged-in head -> LoginActivity. */
    private LoginActivity openLogin(MainActivity main) throws Exception {
        // While logged out, person_info starts LoginActivity.
        click(main, R.id.tab_btn_person);
        click(main, R.id.person_info);
        return open(LoginActivity.class);
    }

    /**
     * Fills phone and password and taps login_bt. Callers then check the toast or wait for
     * finishing, because the answer may come later.
     */
    private void logIn(LoginActivity login, String phone, String password) throws InterruptedException {
        type(login, R.id.username_et, phone);
        type(login, R.id.password_et, password);
        click(login, R.id.login_bt);
    }

    /** Plays the WeChat app: its answer to the SendAuth request, as WeChat hands it to WXEntryActivity. */
    private WXEntryActivity weChatAnswers(String code) {
        // Passes errCode 0 together with the given code.
        return weChatAnswers(code, 0);
    }

    private WXEntryActivity weChatAnswers(String code, int errCode) {
        // The response is written into a Bundle by toBundle, and those extras start the intent.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The same content, SDK version and package are put into the intent and passed to the
        // _mmessage_checksum call, so they have to change together.
        String content = "weixin://sendresp?appid=";
        Intent intent = new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 1);
        // setup runs the entry screen's create path, and the activity is returned for isFinishing
        // checks.
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    /** A pick screen for result: check the named boxes, confirm, hand the result back. */
    private void pick(Activity caller, Class<? extends Activity> cls, int confirm, String... names) throws Exception {
        // Keeps the request intent so receiveResult can match it to caller's request.
        Intent request = nextStarted(cls);
        Activity screen = Robolectric.buildActivity(cls, request).setup().get();
        for (String name : names) {
            // Waits for each name because the choices may appear after setup, then clicks the
            // first view with that text.
            until(() -> find(screen.getWindow().getDecorView(), name) != null);
            find(screen.getWindow().getDecorView(), name).performClick();
        }
        click(screen, confirm);
        // Delivers the screen's result code and intent to caller as if the pick screen had
        // finished.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A picture with the device number as a QR code. */
    private void writePng(File file) throws Exception {
        // Encodes MYL_P00009 as a 200 by 200 QR matrix and paints each pixel, x and y both running
        // from 0 to 199, black or white. It then writes the bitmap out as PNG.
        BitMatrix qr = new QRCodeWriter().encode("MYL_P00009", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, qr.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void chooseItem(int which) {
        // Clicks item which of the latest AlertDialog, counting from 0, and idles so the start it
        // triggers gets recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        idle();
    }

    private <T extends Activity> T open(Class<T> cls) throws Exception {
        // Builds and sets up the next started cls; nextStarted throws when there is none.
        return Robolectric.buildActivity(cls, nextStarted(cls)).setup().get();
    }

    /** The next started activity of that class (others started meanwhile are passed over). */
    private Intent nextStarted(Class<?> cls) {
        // Pops started intents until one names cls. The ones passed over are removed for good, so
        // a later call cannot find them. When none are left, it fails with cls was not started.
        idle();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    /** The SMS code the phone received. */
    private static String sms(String phone, int type) throws Exception {
        // The tests use type 1 for registration and 2 for the reset, and /sms/inbox returns the
        // code at data.code.
        return backend("/sms/inbox", "phone=" + phone + "&type=" + type).getJSONObject("data").getString("code");
    }

    /** A form post straight to the backend stand-in (data the test sets up, the SMS the user reads). */
    private static JSONObject backend(String path, String form) throws Exception {
        // Posts the form to UrlApi.serverIp plus path, then reads the whole body as one token with
        // the \A delimiter and parses it; a body that is not JSON throws JSONException.
        HttpURLConnection http = (HttpURLConnection) new URL(UrlApi.serverIp + path).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        http.getOutputStream().write(form.getBytes("UTF-8"));
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** A tap; xUtils drops a click that comes within 300 ms of the last one, as no hand taps that fast. */
    private void click(Activity activity, int id) throws InterruptedException {
        // Waits only for what is left of the gap. With the last tap at t it sleeps t + 310 - now,
        // for example 210 ms when 100 ms have passed and 0 once 310 ms have.
        Thread.sleep(Math.max(0, lastClick + 310 - System.currentTimeMillis()));
        activity.findViewById(id).performClick();
        // The time is taken after the click so the next gap counts from it, and idle then runs
        // what the click posted.
        lastClick = System.currentTimeMillis();
        idle();
    }

    /**
     * Sets the text directly, so no keys are typed and no focus changes.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Searches the view tree depth-first, children in index order, for the first TextView whose
     * text equals text exactly. Buttons match too, since they extend TextView, and null means none
     * was found.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Idles first so a toast posted to the main thread counts, then returns the latest toast's
     * text.
     */
    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Runs the tasks due on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks up to 200 times with a 50 ms sleep and a looper idle in between, about 10 s in all.
     * It then asserts once more, so success on the last idle still passes, and otherwise fails
     * with timed out.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
