/*
 * Opens the app's screens. A single shared instance from getInstance() offers one launch method
 * per use; each builds an explicit Intent for a target activity class, puts the arguments in as
 * extras under string keys, and starts it from the activity returned by the inherited
 * getActivity(). Some methods start through startActivityForResult, so the answer comes back to
 * the launching activity's onActivityResult tagged with a request code; the rest use plain
 * startActivity and expect nothing back. The public key constants are shared with the receiving
 * screens, which must read each extra with the same key and type. Lists are cast to Serializable
 * so they go through the Serializable overload of putExtra.
 */
package com.rennemex.app.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rennemex.app.activity.AddActionActivity;
import com.rennemex.app.activity.AddFoodActivity;
import com.rennemex.app.activity.AddStepActivity;
import com.rennemex.app.activity.CaipuPipeiActivity;
import com.rennemex.app.activity.CaptureActivity;
import com.rennemex.app.activity.ConfigConnectActivity;
import com.rennemex.app.activity.ControlActivity;
import com.rennemex.app.activity.CookActivity;
import com.rennemex.app.activity.CookFinishActivity;
import com.rennemex.app.activity.CreateMenuActivity;
import com.rennemex.app.activity.DeviceCenterActivity;
import com.rennemex.app.activity.DeviceDetailtActivity;
import com.rennemex.app.activity.GenerateStepActivity;
import com.rennemex.app.activity.HealthyMenuActivity;
import com.rennemex.app.activity.JPushShareActivity;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.activity.MenuDetailActivity;
import com.rennemex.app.activity.ReviewMenuActivity;
import com.rennemex.app.activity.ReviewMenuPrivateActivity;
import com.rennemex.app.activity.SearchUserActivity;
import com.rennemex.app.activity.ShareDeviceActivity;
import com.rennemex.app.activity.ShareUserActivity;
import com.rennemex.app.activity.ShowBigPictrueActivity;
import com.rennemex.app.activity.UpdateMenuActivity;
import com.rennemex.app.activity.cookbook.edit.AddPretreatedFoodActivity;
import com.rennemex.app.activity.cookbook.edit.EditCookbookMainActivity;
import com.rennemex.app.activity.cookbook.edit.EditCookbookTimeNodeActivity;
import com.rennemex.app.activity.cookbook.edit.SelectFoodPretreatedActivity;
import com.rennemex.app.activity.cookbook.local.OpenLocalCookbookActivity;
import com.rennemex.app.activity.cookbook.local.SelectDealMethodActivity;
import com.rennemex.app.activity.device.AddNewDeviceActivity;
import com.rennemex.app.activity.device.ApConnectActivity;
import com.rennemex.app.activity.device.ConnectDeviceActivity;
import com.rennemex.app.activity.device.ConnectStep1Activity;
import com.rennemex.app.activity.device.ConnectStep2Activity;
import com.rennemex.app.activity.device.DeviceScanActivity;
import com.rennemex.app.activity.device.NearWifiActivity;
import com.rennemex.app.activity.device.WifiSetActivity;
import com.rennemex.app.activity.login.CookBookCategoryActivity;
import com.rennemex.app.activity.login.LoginActivity;
import com.rennemex.app.activity.login.Register1Activity;
import com.rennemex.app.activity.login.RegisterInfoActivity;
import com.rennemex.app.activity.login.ResetLoginPwdActivity;
import com.rennemex.app.activity.login.TasteActivity;
import com.rennemex.app.activity.person.FAQActivity;
import com.rennemex.app.activity.person.FoodLibraryActivity;
import com.rennemex.app.activity.person.MyDevicesActivity;
import com.rennemex.app.activity.person.MyFavActivity;
import com.rennemex.app.activity.person.MyUploadRecordActivity;
import com.rennemex.app.activity.person.PersonalInfoActivity;
import com.rennemex.app.activity.person.SearchFoodActivity;
import com.rennemex.app.activity.person.SearchFoodResultActivity;
import com.rennemex.app.activity.person.SettingActivity;
import com.rennemex.app.activity.person.SystemMsgActivity;
import com.rennemex.app.activity.person.WebViewActivity;
import com.rennemex.app.activity.recipe.CookBookCategoryListActivity;
import com.rennemex.app.activity.recipe.CookBookListActivity;
import com.rennemex.app.activity.recipe.CookBookListByFoodStoreIdActivity;
import com.rennemex.app.activity.recipe.FoodStoreLibraryActivity;
import com.rennemex.app.activity.recipe.MenuBookDetailActivity;
import com.rennemex.app.activity.recipe.SearchHisActivity;
import com.rennemex.app.activity.recipe.SearchRecipeResultActivity;
import com.rennemex.app.base.Basic;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.hhd.Abandon.TestServerActivity;
import com.rennemex.app.hhd.activity.UpdateActivity;
import com.rennemex.app.hhd.bean.HealthyType;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.update.upApp.Test_UpApp_Activity;
import com.rennemex.app.pmsfile.FoodDeal;
import com.rennemex.app.utils.MyLogger;

import java.io.Serializable;
import java.util.List;

/**
 * Holds only static constants, a logger and a static bitmap slot, so each launch reads
 * getActivity() fresh and starts from whatever activity that returns at the moment of the call.
 */
public class NavigationHelper extends Basic {
	/**
	 * Created by getInstance() on its first call and then reused for the rest of the process.
	 */
	private static NavigationHelper instance = null;
	/**
	 * Extra keys shared with the receiving screens; a screen that reads a different string gets
	 * null or the default value. FOOD_LIST and STEP_LIST carry a food/step list pair, and MENU
	 * carries a whole Menu, to the same cooking and review screens.
	 */
	public static final String FOOD_LIST = "food_list";
	public static final String STEP_LIST = "step_list";
	public static final String MENU = "menu";
	public static final String COOKBOOK = "cookbook";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String DEVICE_SSID = "DEVICE_SSID";
	public static final String WIFI_SSID = "WIFI_SSID";
	public static final String WIFI_PASSWORD = "WIFI_PASSWORD";
	/**
	 * Key for the int passed to startShareDeviceActivity.
	 */
	public static final String NO_ACCEPT_NUMBER = "no_accept_number";
	public static final String STEP_INDEX = "step_index";
	public static final String NODE_FOOD_LIST = "node_food_List";
	/**
	 * Same string "type" that startAddFoodMerActivity and startConnectDeviceActivity write as a
	 * literal, so all three use one key name.
	 */
	public static final String ADD_FOOD_TYPE = "type";
	public static final String FROM_CODE = "FROM_CODE"; // 哪一个页面来的，如mbda
	public static final int FROM_MBDA = 110;// 厨宝键盘

	private MyLogger hhdLog = MyLogger.HHDLog();

	/**
	 * Creates the instance only while the static field is still null; every later call returns
	 * that same object.
	 */
	public static NavigationHelper getInstance() {
		if (instance == null)
			instance = new NavigationHelper();
		return instance;
	}

	/**
	 * Every caller in this class passes getActivity(), which must be an Activity because it is
	 * also handed to startActivityForResult, so intents start from an activity context and need no
	 * new-task flag.
	 */
	private void startActivity(Context context, Intent intent) {
		context.startActivity(intent);
	}

	/**
	 * Request code value callers can hand to the result-returning methods; codes used by one
	 * activity must differ from each other so onActivityResult can tell the answers apart.
	 */
	public static final int REQUEST_CODE_DIRECTLY_CONNECT = 1;

	/**
	 * 以请求码启动页面并等待返回结果
	 * 
	 * @param RequestCode
	 *            请求码
	 */
	private void startActivityForResult(Activity context, Intent intent,
			int RequestCode) {
		// The result is delivered to onActivityResult of this same activity instance, carrying
		// RequestCode; a negative code makes Android return no result at all.
		context.startActivityForResult(intent, RequestCode);
	}

	public void startMainActivity() {
		Intent i = new Intent(getActivity(), MainActivity.class);
		startActivity(getActivity(), i);
	}

	public void startJPushShareActivity() {
		Intent i = new Intent(getActivity(), JPushShareActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The HealthyType goes under the literal key "cookbook", which is the same string as COOKBOOK.
	 */
	public void startHealthTypeActivity(HealthyType cookbook) {
		Intent i = new Intent(getActivity(), HealthyMenuActivity.class);
		i.putExtra("cookbook", cookbook);
		startActivity(getActivity(), i);
	}

	public void startCreateCookbookActivity() {
		Intent i = new Intent(getActivity(), CreateMenuActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The cast selects the putExtra(String, Serializable) overload; the list must be a
	 * serializable class such as ArrayList, or the cast throws ClassCastException. The overload
	 * below sends a Menu under MENU instead, so each launch carries only one of the two keys.
	 */
	public void startGenerateStepActivity(List<Food> foodList) {
		Intent i = new Intent(getActivity(), GenerateStepActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		startActivity(getActivity(), i);
	}

	public void startGenerateStepActivity(Menu menu) {
		Intent i = new Intent(getActivity(), GenerateStepActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	/**
	 * Sends the foods and the time-node steps as two lists; the Menu overload below sends MENU
	 * instead, and an extra that was not sent reads back as null in the screen.
	 */
	public void startCookActivity(List<Food> foodList,
			List<Step> timeNodeList) {
		Intent i = new Intent(getActivity(), CookActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		i.putExtra(STEP_LIST, (Serializable)timeNodeList);
		startActivity(getActivity(), i);
	}

	public void startCookActivity(Menu menu) {
		Intent i = new Intent(getActivity(), CookActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	/**
	 * Same choice of two lists or one Menu as startCookActivity, aimed at CookFinishActivity.
	 */
	public void startCookFinishActivity(List<Food> foodList,
			List<Step> timeNodeList) {
		Intent i = new Intent(getActivity(), CookFinishActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		i.putExtra(STEP_LIST, (Serializable)timeNodeList);
		startActivity(getActivity(), i);
	}

	public void startCookFinishActivity(Menu menu) {
		Intent i = new Intent(getActivity(), CookFinishActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	public void startUpdateMenuActivity(Menu menu) {
		Intent i = new Intent(getActivity(), UpdateMenuActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	public void startReviewMenuActivity(Menu menu) {
		Intent i = new Intent(getActivity(), ReviewMenuActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	/**
	 * The private review screen takes the whole Menu under the same MENU key as the public one
	 * above.
	 */
	public void startReviewMenuPrivateActivity(Menu menu) {
		Intent i = new Intent(getActivity(), ReviewMenuPrivateActivity.class);
		i.putExtra(MENU, menu);
		startActivity(getActivity(), i);
	}

	/**
	 * menu must not be null, because the log line calls getName() before the screen starts. The
	 * comment count is logged as the list size, or a placeholder text when getMenuBookComments()
	 * is null; three comments log 3.
	 */
	public void startMenuDetailIdActivity(Menu menu) {
		Intent i = new Intent(getActivity(), MenuDetailActivity.class);
		i.putExtra(MENU, menu);
		hhdLog.d("预览菜谱=" + menu.getName() + "，评论个数="
				+ (menu.getMenuBookComments() == null?"空哦":menu.getMenuBookComments()
						.size()));
		startActivity(getActivity(), i);
	}

	/**
	 * Overload of startReviewMenuActivity(Menu) that sends the two lists instead, to the same
	 * ReviewMenuActivity.
	 */
	public void startReviewMenuActivity(List<Food> foodList,
			List<Step> timeNodeList) {
		Intent i = new Intent(getActivity(), ReviewMenuActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		i.putExtra(STEP_LIST, (Serializable)timeNodeList);
		startActivity(getActivity(), i);
	}

	public void startSettingActivity() {
		Intent i = new Intent(getActivity(), SettingActivity.class);
		startActivity(getActivity(), i);
	}

	public void startTestServerActivity() {
		Intent i = new Intent(getActivity(), TestServerActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * Title and url go under the plain keys "title" and "url"; the url is also written to the log
	 * before the screen opens.
	 */
	public void startWebviewActivity(String title, String url) {
		Intent i = new Intent(getActivity(), WebViewActivity.class);
		i.putExtra("title", title);
		i.putExtra("url", url);
		hhdLog.i("浏览网页=" + url);
		startActivity(getActivity(), i);
	}

	public void startFAQActivity() {
		Intent i = new Intent(getActivity(), FAQActivity.class);
		startActivity(getActivity(), i);
	}

	public void startLoginActivity() {
		Intent i = new Intent(getActivity(), LoginActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * openid goes under "openid"; startRegisterInfoActivity uses the same key alongside the user
	 * bean.
	 */
	public void startRegister1Activity(String openid) {
		Intent i = new Intent(getActivity(), Register1Activity.class);
		i.putExtra("openid", openid);
		startActivity(getActivity(), i);
	}

	public void startRegisterInfoActivity(UserInfoBean userInfoBean,
			String openid) {
		Intent i = new Intent(getActivity(), RegisterInfoActivity.class);
		i.putExtra("userInfoBean", userInfoBean);
		i.putExtra("openid", openid);
		startActivity(getActivity(), i);
	}

	public void startResetLoginPwdActivity() {
		Intent i = new Intent(getActivity(), ResetLoginPwdActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * Waits for a result: the caller's requestcode is what the calling activity receives back in
	 * onActivityResult.
	 */
	public void startTasteActivity(int requestcode) {
		Intent i = new Intent(getActivity(), TasteActivity.class);
		startActivityForResult(getActivity(), i, requestcode);
	}

	public void startCookBookCategoryActivity(int requestcode) {
		Intent i = new Intent(getActivity(), CookBookCategoryActivity.class);
		startActivityForResult(getActivity(), i, requestcode);
	}

	/**
	 * 扫描二维码
	 * 
	 * @param usage
	 *            请求码
	 */
	public void startCaptureActivityForResult(int usage) {
		// usage serves as the request code, so the capture screen's answer is matched by that
		// number in onActivityResult.
		Intent i = new Intent(getActivity(), CaptureActivity.class);
		startActivityForResult(getActivity(), i, usage);
	}

	public void startMyFavActivity() {
		Intent i = new Intent(getActivity(), MyFavActivity.class);
		startActivity(getActivity(), i);
	}

	public void startPersonalInfoActivity() {
		Intent i = new Intent(getActivity(), PersonalInfoActivity.class);
		startActivity(getActivity(), i);
	}

	public void startCookBookListActivity(int order) {
		Intent i = new Intent(getActivity(), CookBookListActivity.class);
		i.putExtra("order", order);
		startActivity(getActivity(), i);
	}

	/**
	 * The category name and its int id travel together; the id must be read with getIntExtra.
	 */
	public void startCookBookCategoryListActivity(String category, int categoryId) {
		Intent i = new Intent(getActivity(), CookBookCategoryListActivity.class);
		i.putExtra("category", category);
		i.putExtra("categoryId", categoryId);
		startActivity(getActivity(), i);
	}

	public void startFoodStoreActivity() {
		Intent i = new Intent(getActivity(), FoodStoreLibraryActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The title and the int foodStoreId go under "title" and "foodStoreId".
	 */
	public void startCookBookListByFoodStoreIdActivity(String title,
			int foodStoreId) {
		Intent i = new Intent(getActivity(),
				CookBookListByFoodStoreIdActivity.class);
		i.putExtra("title", title);
		i.putExtra("foodStoreId", foodStoreId);
		startActivity(getActivity(), i);
	}

	public void startSearchRecipeResultActivity(String keyword) {
		Intent i = new Intent(getActivity(), SearchRecipeResultActivity.class);
		i.putExtra("keyword", keyword);
		startActivity(getActivity(), i);
	}

	public void startSearchHisActivity() {
		Intent i = new Intent(getActivity(), SearchHisActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * Opens OpenLocalCookbookActivity with the file path under "path";
	 * startEditFileActivity(String) uses the same key for the editing screen.
	 */
	public void startOpenFile_Activity(String path) {
		Intent i = new Intent(getActivity(), OpenLocalCookbookActivity.class);
		i.putExtra("path", path);
		startActivity(getActivity(), i);
	}

	/**
	 * Unlike startMenuBookDetailActivity below, this one opens TestServerActivity, passing the
	 * same "title" and "id" extras.
	 */
	public void startMenuBookDetailActivity_(String title, int id) {
		Intent i = new Intent(getActivity(), TestServerActivity.class);
		i.putExtra("title", title);
		i.putExtra("id", id);
		startActivity(getActivity(), i);
	}

	/**
	 * id is an int extra and must be read with getIntExtra.
	 */
	public void startMenuBookDetailActivity(final String title, final int id) {
		Intent i = new Intent(getActivity(), MenuBookDetailActivity.class);
		i.putExtra("title", title);
		i.putExtra("id", id);
		startActivity(getActivity(), i);
	}

	/**
	 * Static, so one bitmap slot is shared by the whole process and keeps its bitmap alive until
	 * it is overwritten or set to null.
	 */
	public static Bitmap mainBitmap;

	/**
	 * Opens the editor with only a file path; the overloads below open the same screen with the
	 * cookbook's fields given one by one.
	 */
	public void startEditFileActivity(String path) {
		Intent i = new Intent(getActivity(), EditCookbookMainActivity.class);
		i.putExtra("path", path);
		startActivity(getActivity(), i);
	}

	/**
	 * Same extras as the overload below plus the Bitmap itself, which goes into the intent as a
	 * Parcelable, so its pixel data becomes part of the extras bundle.
	 */
	public void startEditFileActivity(String cookbookFilePath,
			String imagePath, Bitmap bitmap, String cookbookName,
			String cookbookDescription,
			List<com.rennemex.app.bean.pms.Food> foodPretreatedList) {
		Intent i = new Intent(getActivity(), EditCookbookMainActivity.class);
		i.putExtra("cookbookFilePath", cookbookFilePath);
		i.putExtra("imagePath", imagePath);
		i.putExtra("bitmap", bitmap);
		i.putExtra("cookbookName", cookbookName);
		i.putExtra("cookbookDescription", cookbookDescription);
		i.putExtra("foodPretreatedList", (Serializable)foodPretreatedList);
		startActivity(getActivity(), i);
	}

	/**
	 * 数据编辑界面，基本数据
	 * 
	 * @param cookbookFilePath
	 * @param imagePath
	 * @param cookbookName
	 * @param cookbookDescription
	 * @param foodPretreatedList
	 */
	public void startEditFileActivity(String cookbookFilePath,
			String imagePath, String cookbookName, String cookbookDescription,
			List<com.rennemex.app.bean.pms.Food> foodPretreatedList) {
		// Keys match the bitmap overload above except that "bitmap" is never set, so the editor
		// reads null for it.
		Intent i = new Intent(getActivity(), EditCookbookMainActivity.class);
		i.putExtra("cookbookFilePath", cookbookFilePath);
		i.putExtra("imagePath", imagePath);
		i.putExtra("cookbookName", cookbookName);
		i.putExtra("cookbookDescription", cookbookDescription);
		i.putExtra("foodPretreatedList", (Serializable)foodPretreatedList);
		startActivity(getActivity(), i);
	}

	/**
	 * Sends the same five values as startEditFileActivity but under other keys: the file path as
	 * "path", the image as "newImagePath", the name as "deviceName" and the description as
	 * "describe"; EditCookbookTimeNodeActivity must read these names.
	 */
	public void startEditTimeNodeActivity(String cookbookFilePath,
			String imagePath, String cookbookName, String cookbookDescription,
			List<com.rennemex.app.bean.pms.Food> foodPretreatedList) {
		Intent i = new Intent(getActivity(),
				EditCookbookTimeNodeActivity.class);
		i.putExtra("path", cookbookFilePath);
		i.putExtra("newImagePath", imagePath);
		i.putExtra("deviceName", cookbookName);
		i.putExtra("describe", cookbookDescription);
		i.putExtra("foodPretreatedList", (Serializable)foodPretreatedList);
		startActivity(getActivity(), i);
	}

	public void startConnectStep1Activity() {
		Intent i = new Intent(getActivity(), ConnectStep1Activity.class);
		startActivity(getActivity(), i);
	}

	public void startAddNewDeviceActivity() {
		Intent i = new Intent(getActivity(), AddNewDeviceActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The type string goes under the literal key "type".
	 */
	public void startConnectDeviceActivity(String type) {
		Intent i = new Intent(getActivity(), ConnectDeviceActivity.class);
		i.putExtra("type", type);
		startActivity(getActivity(), i);
	}

	/**
	 * Opens the wifi screen without an SSID; the overload below adds DEVICE_SSID, so from here the
	 * screen reads null for that key.
	 */
	public void startDeviceWifiActivity() {
		Intent i = new Intent(getActivity(), WifiSetActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * 设备wifi设置界面
	 * 
	 * @param SSID
	 */
	public void startDeviceWifiActivity(String SSID) {
		Intent i = new Intent(getActivity(), WifiSetActivity.class);
		i.putExtra(DEVICE_SSID, SSID);
		startActivity(getActivity(), i);
	}

	/**
	 * 从上个页面中获取选中Wifi热点的名称
	 * 
	 * @param requestCode
	 */
	public void startNearWifiActivity(int requestCode) {
		// Logs the launching activity's hashCode; onActivityResult for requestCode is delivered to
		// that same instance.
		Intent i = new Intent(getActivity(), NearWifiActivity.class);
		hhdLog.e("请求返回，活动=" + getActivity().hashCode());
		startActivityForResult(getActivity(), i, requestCode);
	}

	/**
	 * Wifi热点连接密码输入界面
	 * 
	 * @param wifiSsid
	 * @param wifiPassword
	 */
	public void startApConnectActivity(String wifiSsid, String wifiPassword) {
		// Opens ConfigConnectActivity, not ApConnectActivity; the no-argument
		// startApConnectActivity below is the one that opens ApConnectActivity.
		Intent i = new Intent(getActivity(), ConfigConnectActivity.class);
		i.putExtra(WIFI_SSID, wifiSsid);
		i.putExtra(WIFI_PASSWORD, wifiPassword);
		startActivity(getActivity(), i);
	}

	/**
	 * 跳回Wifi热点连接密码输入界面
	 * 
	 * @param wifiSsid
	 * @param wifiPassword
	 */
	public void backDeviceApConnectActivity(String wifiSsid,
			String wifiPassword) {
		// Same body as startApConnectActivity(String, String). No intent flags are set, so whether
		// an existing ConfigConnectActivity is reused or a new one is stacked depends on that
		// activity's launch mode.
		Intent i = new Intent(getActivity(), ConfigConnectActivity.class);
		i.putExtra(WIFI_SSID, wifiSsid);
		i.putExtra(WIFI_PASSWORD, wifiPassword);
		startActivity(getActivity(), i);
	}

	public void startApConnectActivity() {
		Intent i = new Intent(getActivity(), ApConnectActivity.class);
		startActivity(getActivity(), i);
	}

	public void startDeviceScanActivity() {
		Intent i = new Intent(getActivity(), DeviceScanActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The access point password goes under "apPassword".
	 */
	public void startConnectStep2Activity(String apPassword) {
		Intent i = new Intent(getActivity(), ConnectStep2Activity.class);
		i.putExtra("apPassword", apPassword);
		startActivity(getActivity(), i);
	}

	public void startMyUploadRecordActivity() {
		Intent i = new Intent(getActivity(), MyUploadRecordActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The step screen gets the full food list and answers under requestCode; the overload below
	 * also sends the foods already in one step and that step's index.
	 */
	public void startAddStepActivity(int requestCode, List<Food> foodList) {
		Intent i = new Intent(getActivity(), AddStepActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		startActivityForResult(getActivity(), i, requestCode);
	}

	/**
	 * stepIndex goes under STEP_INDEX as an int and is also logged before the screen starts.
	 */
	public void startAddStepActivity(int requestCode, List<Food> foodList,
			List<Food> nodeFoodList, int stepIndex) {
		Intent i = new Intent(getActivity(), AddStepActivity.class);
		i.putExtra(FOOD_LIST, (Serializable)foodList);
		i.putExtra(NODE_FOOD_LIST, (Serializable)nodeFoodList);
		i.putExtra(STEP_INDEX, stepIndex);
		hhdLog.e("跳转页面的 下标=" + stepIndex);
		startActivityForResult(getActivity(), i, requestCode);
	}

	/**
	 * requedtCode is the request code; type goes under the literal key "type".
	 */
	public void startAddFoodMerActivity(int requedtCode, int type) {
		Intent i = new Intent(getActivity(), AddPretreatedFoodActivity.class);
		i.putExtra("type", type);
		startActivityForResult(getActivity(), i, requedtCode);
	}

	/**
	 * 添加食材，添加动作
	 * 
	 * @param requestCode
	 * @param type
	 */
	public void startAddFoodActivity(int requestCode, int type) {
		// Picks the screen by type: AddFoodActivity.CODE_ADD_FOOD is tested first and opens
		// AddFoodActivity, 202 opens AddActionActivity, and any other value starts nothing and
		// returns silently. For example, type 202 launches AddActionActivity with "type"=202,
		// waiting on requestCode.
		if (type == AddFoodActivity.CODE_ADD_FOOD) {
			Intent i = new Intent(getActivity(), AddFoodActivity.class);
			i.putExtra(ADD_FOOD_TYPE, type);
			startActivityForResult(getActivity(), i, requestCode);

		} else if (type == 202) {
			Intent i = new Intent(getActivity(), AddActionActivity.class);
			i.putExtra(ADD_FOOD_TYPE, type);
			startActivityForResult(getActivity(), i, requestCode);
		}
	}

	/**
	 * position doubles as the request code, so the caller's onActivityResult gets back the list
	 * position it launched from; a negative position would bring no result. This variant sends pms
	 * Food lists, the existing foods under "time_node_exist_food".
	 */
	public void startFoodPretreatedActivity1(int position, int weight,
			List<com.rennemex.app.bean.pms.Food> foodDealList,
			List<com.rennemex.app.bean.pms.Food> foodsList) {
		Intent i = new Intent(getActivity(), SelectFoodPretreatedActivity.class);
		i.putExtra("weight", weight);
		i.putExtra("foodDealList", (Serializable)foodDealList);
		i.putExtra("time_node_exist_food", (Serializable)foodsList);
		startActivityForResult(getActivity(), i, position);
	}

	/**
	 * Same screen and same use of position as startFoodPretreatedActivity1, but with FoodDeal and
	 * FoodWeightBean lists and the second list under "foodsList", so which keys are present
	 * depends on the method used.
	 */
	public void startFoodPretreatedActivity(int position, int weight,
			List<FoodDeal> foodDealList, List<FoodWeightBean> foodsList) {
		Intent i = new Intent(getActivity(), SelectFoodPretreatedActivity.class);
		i.putExtra("weight", weight);
		i.putExtra("foodDealList", (Serializable)foodDealList);
		i.putExtra("foodsList", (Serializable)foodsList);
		startActivityForResult(getActivity(), i, position);
	}

	/**
	 * 选择处理方式
	 */
	public void startSelectDealMethodForResult(int requestCode) {
		Intent i = new Intent(getActivity(), SelectDealMethodActivity.class);
		startActivityForResult(getActivity(), i, requestCode);
	}

	/**
	 * add=true goes with the result-returning launch; startFoodLibraryActivity below sends
	 * add=false with a plain start.
	 */
	public void startFoodLibraryActivityForResult(int requestCode) {
		Intent i = new Intent(getActivity(), FoodLibraryActivity.class);
		i.putExtra("add", true);
		startActivityForResult(getActivity(), i, requestCode);
	}

	public void startFoodLibraryActivity() {
		Intent i = new Intent(getActivity(), FoodLibraryActivity.class);
		i.putExtra("add", false);
		startActivity(getActivity(), i);
	}

	/**
	 * isReturn and pageFlag are passed on as booleans; this version expects no result, unlike
	 * startSearchFoodActivityForResult.
	 */
	public void startSearchFoodActivity(boolean isReturn, boolean pageFlag) {
		Intent i = new Intent(getActivity(), SearchFoodActivity.class);
		i.putExtra("isReturn", isReturn);
		i.putExtra("pageFlag", pageFlag);
		startActivity(getActivity(), i);
	}

	/**
	 * The request code is fixed at 2, so the caller's onActivityResult must check for 2, and no
	 * other launch from that activity should use 2.
	 */
	public void startSearchFoodActivityForResult(boolean isReturn,
			boolean pageFlag) {
		Intent i = new Intent(getActivity(), SearchFoodActivity.class);
		i.putExtra("isReturn", isReturn);
		i.putExtra("pageFlag", pageFlag);
		startActivityForResult(getActivity(), i, 2);
	}

	public void startSearchFoodResultActivity(String keyword,
			boolean isReturn, boolean pageFlag) {
		Intent i = new Intent(getActivity(), SearchFoodResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("isReturn", isReturn);
		i.putExtra("pageFlag", pageFlag);
		startActivity(getActivity(), i);
	}

	/**
	 * Also answers under the fixed request code 2, the same as startSearchFoodActivityForResult.
	 */
	public void startSearchFoodResultForResultActivity(String keyword,
			boolean isReturn, boolean pageFlag) {
		Intent i = new Intent(getActivity(), SearchFoodResultActivity.class);
		i.putExtra("keyword", keyword);
		i.putExtra("isReturn", isReturn);
		i.putExtra("pageFlag", pageFlag);
		startActivityForResult(getActivity(), i, 2);
	}

	public void startDeviceCenterActivity() {
		Intent i = new Intent(getActivity(), DeviceCenterActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * acceptNumber goes under NO_ACCEPT_NUMBER as an int.
	 */
	public void startShareDeviceActivity(int acceptNumber) {
		Intent i = new Intent(getActivity(), ShareDeviceActivity.class);
		i.putExtra(NO_ACCEPT_NUMBER, acceptNumber);
		startActivity(getActivity(), i);
	}

	/**
	 * id is a long, so the receiver must use getLongExtra; getIntExtra on DEVICE_ID would return
	 * its default.
	 */
	public void startShareUserActivity(long id, String ssid) {
		Intent i = new Intent(getActivity(), ShareUserActivity.class);
		i.putExtra(DEVICE_ID, id);
		i.putExtra(DEVICE_SSID, ssid);
		startActivity(getActivity(), i);
	}

	/**
	 * Same DEVICE_ID and DEVICE_SSID extras as startShareUserActivity, but the search screen
	 * answers under requestCode.
	 */
	public void startSearchUserActivity(int requestCode, long deviceId,
			String ssid) {
		Intent i = new Intent(getActivity(), SearchUserActivity.class);
		i.putExtra(DEVICE_ID, deviceId);
		i.putExtra(DEVICE_SSID, ssid);
		startActivityForResult(getActivity(), i, requestCode);
	}
	
	/**
	 * 从哪一个页面来
	 * @param requestCode
	 */
	public void startDeviceCenterActivity_(int requestCode) {
		// The parameter is not used as a request code here: it is only stored under FROM_CODE, and
		// the screen starts without waiting for a result.
		Intent i = new Intent(getActivity(), DeviceCenterActivity.class);
		i.putExtra(FROM_CODE, requestCode);
		startActivity(getActivity(), i);
	}
	/**
	 * FROM_CODE is added only when requestCode equals FROM_MBDA, while requestCode is used as the
	 * request code in every case. Example: 110 sends FROM_CODE=110 and waits on 110; 5 sends no
	 * FROM_CODE and waits on 5.
	 */
	public void startDeviceCenterActivity(int requestCode) {
		Intent i = new Intent(getActivity(), DeviceCenterActivity.class);
		if (FROM_MBDA==requestCode) {
			i.putExtra(FROM_CODE, FROM_MBDA);
		}
		startActivityForResult(getActivity(), i, requestCode);
	}

	public void startMyDevicesActivity() {
		Intent i = new Intent(getActivity(), MyDevicesActivity.class);
		startActivity(getActivity(), i);
	}

	public void startSystemMsgActivity() {
		Intent i = new Intent(getActivity(), SystemMsgActivity.class);
		startActivity(getActivity(), i);
	}

	public void startDeviceDetailtActivity() {
		Intent i = new Intent(getActivity(), DeviceDetailtActivity.class);
		startActivity(getActivity(), i);
	}

	// ..............................................................
	// 测试，测试遥控器，测试升级，升级成功
	// .........................
	public void startTelecontrollerActivity() {
		// Opens ControlActivity with no extras.
		Intent intent = new Intent(getActivity(), ControlActivity.class);
		startActivity(getActivity(), intent);
	}

	/**
	 * Opens Test_UpApp_Activity, not MainActivity.
	 */
	public void startMainActivity1() {
		Intent i = new Intent(getActivity(), Test_UpApp_Activity.class);
		startActivity(getActivity(), i);
	}

	public void startCheckUpdatePmsActivity() {
		// Opens UpdateActivity with no extras.
		Intent i = new Intent(getActivity(), UpdateActivity.class);
		startActivity(getActivity(), i);
	}

	public void startCaipuPipeiActivity() {
		Intent i = new Intent(getActivity(), CaipuPipeiActivity.class);
		startActivity(getActivity(), i);
	}

	/**
	 * The image string goes under "img" and the boolean under "flag".
	 */
	public void startShowBigPictrueActivity(String img, boolean flag) {
		Intent i = new Intent(getActivity(), ShowBigPictrueActivity.class);
		i.putExtra("img", img);
		i.putExtra("flag", flag);
		startActivity(getActivity(), i);
	}
}
