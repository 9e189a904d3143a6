/*
 * Builds and sends the app's HTTP requests, one static method per remote call, to its own backend
 * and to an external IoT device API. Each method takes its URL from a UrlApi constant (the IoT
 * calls use literal addresses) and fills a loopj RequestParams with named fields. It then hands
 * the URL, the fields, a progress flag and the caller's callback to RequestHelper.sendPost or
 * sendGet. No method returns a result, so every outcome reaches the caller through the typed
 * callback. The IoT methods use RequestHelper's separate sendGetJIot/sendPostJIot with a
 * JIotCallBack, and the only shared state is the static hhdLog logger used for tracing.
 */
package com.rennemex.app.http;

import android.content.Context;

import com.rennemex.app.bean.AcceptList;
import com.rennemex.app.bean.LoginBean;
import com.rennemex.app.bean.MenuBookdetailBean;
import com.rennemex.app.bean.MenuCategorysBean;
import com.rennemex.app.bean.NoAcceptNumber;
import com.rennemex.app.bean.StanderFoodMaterial;
import com.rennemex.app.bean.StanderFoodMaterialDetail;
import com.rennemex.app.bean.UpdatePmsListBean;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FrameData;
import com.rennemex.app.hhd.bean.HealthyMenuData;
import com.rennemex.app.hhd.bean.HealthyTypeData;
import com.rennemex.app.hhd.bean.JIotDeviceList;
import com.rennemex.app.hhd.bean.JIotMsgRespond;
import com.rennemex.app.hhd.bean.JIotPropertyRespond;
import com.rennemex.app.hhd.bean.JIotStatusRespond;
import com.rennemex.app.hhd.bean.MenuBookBean;
import com.rennemex.app.hhd.bean.MenuBookList;
import com.rennemex.app.hhd.bean.MenuProgress;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.hhd.bean.SearchUserList;
import com.rennemex.app.hhd.bean.ShareDeviceList;
import com.rennemex.app.hhd.bean.ShareList;
import com.rennemex.app.hhd.bean.UserCollectMenuData;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.ActionList;
import com.rennemex.app.utils.MyLogger;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member that does work is static and returns void. Callers get
 * results only through the callback they pass in, and the generic type of that callback is the one
 * thing that differs between otherwise identical requests further down.
 */
public class RequestUtils {
	public final static int SCENE_TYPE_CLOUD = -1;

	public final static int APP_VERSION = 1;
	public final static int APP_COUNT = 2;

	/**
	 * These are the values for uploadCookbook's type argument, which sends them unchanged as the
	 * type field: 1 for a first upload, 2 for a repeat. Nothing in uploadCookbook checks the
	 * value, so any int passes through to the server.
	 */
	public static final int FIRST_UPLOAD = 1;// 第一次上传菜谱
	public static final int AGAIN_UPLOAD = 2;// 再次上传

	/**
	 * A single logger is fetched once when the class loads and shared by every method. It only
	 * records URLs and parameter values and does not change what is sent.
	 */
	private static MyLogger hhdLog = MyLogger.HHDLog();

	/**
	 * Posts versionCode and type to APP_UPDATE with the progress flag on. The reply is delivered
	 * to httpCallBack typed as a raw String, so parsing is left to the caller.
	 */
	public static void appUpdate(Context context, int versionCode, int type,
			HttpCallBack<String> httpCallBack) {
		// String.format with no arguments returns the constant unchanged, provided it contains no
		// % specifiers; a constant holding "%d" would throw here instead. Every method below
		// builds its URL the same way.
		String url = String.format(UrlApi.APP_UPDATE);
		RequestParams params = new RequestParams();
		params.put("versionCode", versionCode);
		params.put("type", type);
		// The boolean is the progress flag, the same slot that favMBook fills from its
		// showProgress parameter. Methods that pass true here show progress; the list and device
		// queries further down mostly pass false.
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * Sends userName, password and a login type as form fields. Unlike most calls here, the
	 * callback is typed to LoginBean rather than String.
	 */
	public static void login(Context context, String username, String pwd,
			int type, HttpCallBack<LoginBean> httpCallBack) {
		String url = String.format(UrlApi.LOGIN);
		RequestParams params = new RequestParams();
		params.put("userName", username);
		params.put("password", pwd);
		params.put("type", type);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * Asks for a verification code for phone, passing type through untouched. The code the user
	 * receives is what resetPwd and register later send back under the field validCode.
	 */
	public static void getSmsCode(Context context, String phone, int type,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.SMS_CODE);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", type);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	public static void resetPwd(Context context, String phone, String pwd,
			String newPwd, int type, String code,
			HttpCallBack<String> httpCallBack) {
		// Sends the old password, newPassword and the SMS validCode together. This method does not
		// inspect type, so whichever of these the server checks is decided remotely.
		String url = String.format(UrlApi.CHANGE_PASSWORD);
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("type", type);
		params.put("password", pwd);
		params.put("newPassword", newPwd);
		params.put("validCode", code);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 上传图片
	 * 
	 * @param context
	 * @param file
	 *            图片
	 * @param httpCallBack
	 * @throws FileNotFoundException
	 */
	public static void uploadImage(Context context, File file,
			HttpCallBack<String> httpCallBack) throws FileNotFoundException {
		// Putting a File into RequestParams makes the body multipart. loopj's put(String, File)
		// throws FileNotFoundException when the file is null or does not exist, which is why this
		// method declares it; in that case no request is sent.
		String url = String.format(UrlApi.FILE_UPLOAD);
		RequestParams params = new RequestParams();
		params.put("file", file);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 查询菜系口味分类
	 * 
	 * @param context
	 * @param pType
	 * @param httpCallBack
	 */
	public static void getFoodTasteCategory(Context context, String pType,
			HttpCallBack<MenuCategorysBean> httpCallBack) {
		String url = String.format(UrlApi.FOOD_TASTE_CATEGORY);
		RequestParams params = new RequestParams();
		// pType is the only field sent. The response arrives typed as MenuCategorysBean.
		params.put("pType", pType);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 用户注册
	 * 
	 * @param context
	 * @param userInfoBean
	 * @param httpCallBack
	 */
	public static void register(Context context, UserInfoBean userInfoBean,
			HttpCallBack<String> httpCallBack) {
		// Copies the registration fields from userInfoBean one at a time. A field added to
		// UserInfoBean is not sent until it is also put here, and the same holds for registerThird
		// and updateUserInfo, which read the same bean.
		String url = String.format(UrlApi.REGISTER);
		RequestParams params = new RequestParams();
		params.put("type", userInfoBean.getType());
		params.put("userName", userInfoBean.getUserName());
		params.put("platform", userInfoBean.getPlatform());
		params.put("uid", userInfoBean.getUid());
		params.put("password", userInfoBean.getPassword());
		params.put("validCode", userInfoBean.getValidCode());
		params.put("nickName", userInfoBean.getNickName());
		params.put("logoPath", userInfoBean.getLogoPath());
		params.put("cuisineMenuCategoryIds",
				userInfoBean.getCuisineMenuCategoryIds());
		params.put("flavorMenuCategoryIds",
				userInfoBean.getFlavorMenuCategoryIds());
		params.put("equipments", userInfoBean.getEquipments());
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 第三方用户注册
	 * 
	 * @param context
	 * @param opendId
	 * @param userInfoBean
	 * @param httpCallBack
	 */
	public static void registerThird(Context context, String opendId,
			UserInfoBean userInfoBean, HttpCallBack<String> httpCallBack) {
		// Posts to the same REGISTER endpoint as register. Unlike register, which takes type from
		// the bean, this method fixes type at 2 and copies the remaining fields from userInfoBean.
		String url = String.format(UrlApi.REGISTER);
		RequestParams params = new RequestParams();
		params.put("uid", opendId);
		params.put("type", 2);
		params.put("platform", "wechat");
		params.put("userName", userInfoBean.getUserName());
		params.put("platform", userInfoBean.getPlatform());
		params.put("uid", userInfoBean.getUid());
		params.put("password", userInfoBean.getPassword());
		params.put("validCode", userInfoBean.getValidCode());
		params.put("nickName", userInfoBean.getNickName());
		params.put("logoPath", userInfoBean.getLogoPath());
		params.put("cuisineMenuCategoryIds",
				userInfoBean.getCuisineMenuCategoryIds());
		params.put("flavorMenuCategoryIds",
				userInfoBean.getFlavorMenuCategoryIds());
		params.put("equipments", userInfoBean.getEquipments());
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 查找菜谱异常列表
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void findError(Context context,
			HttpCallBack<String> httpCallBack) {
		// Posts an empty form, so the ERROR_LIST endpoint alone determines what comes back.
		String url = String.format(UrlApi.ERROR_LIST);
		RequestParams params = new RequestParams();
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 查找用户收藏的菜谱
	 * 
	 * @param context
	 * @param userId
	 * @param showProgress
	 * @param httpCallBack
	 */
	public static void favMBook(Context context, int userId,
			boolean showProgress, HttpCallBack<String> httpCallBack) {
		// This is the only request in the class that lets the caller choose the progress flag;
		// every other method passes a literal true or false.
		String url = String.format(UrlApi.FIND_COLLECTION);
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		RequestHelper.sendPost(context, showProgress, url, params, httpCallBack);
	}

	/**
	 * 取消用户收藏菜谱
	 * 
	 * @param context
	 * @param id
	 * @param httpCallBack
	 */
	public static void deleteFav(Context context, int id,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.DELETE_COLLECTION);
		RequestParams params = new RequestParams();
		// The id here is a collection record id, sent as userCollectionId. cancelCollectMenu
		// removes a favourite by the menuBookId and userId pair instead.
		params.put("userCollectionId", id);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 获取用户信息
	 * 
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void getUserInfo(Context context, int userId,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.USER_DETAILS);
		RequestParams params = new RequestParams();
		// Sends only the numeric userId; the details arrive as a String for the caller to parse.
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 更新个人信息
	 * 
	 * @param context
	 * @param bean
	 * @param httpCallBack
	 */
	public static void updateUserInfo(Context context, UserInfoBean bean,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.UPDATE_USER_INFO);
		RequestParams params = new RequestParams();
		// getId() goes out as userId and getUserName() as mobilePhone. sex is read from the bean's
		// public field rather than through a getter.
		params.put("userId", bean.getId());
		params.put("nickName", bean.getNickName());
		params.put("logoPath", bean.getLogoPath());
		params.put("cuisineMenuCategoryIds", bean.getCuisineMenuCategoryIds());
		params.put("flavorMenuCategoryIds", bean.getFlavorMenuCategoryIds());
		params.put("sex", bean.sex);
		params.put("email", bean.getEmail());
		params.put("autograph", bean.getAutograph());// 签名
		params.put("birthProvinceId", bean.getBirthProvinceId());// 出生地省
		params.put("birthCityId", bean.getBirthCityId());// 出生地市
		params.put("dwellingProvinceId", bean.getDwellingProvinceId());// 居住地省
		params.put("dwellingCityId", bean.getDwellingCityId());// 居住地市
		params.put("dwellingDistrictId", bean.getDwellingDistrictId());// 居住地区
		params.put("dwellingAddress", bean.getDwellingAddress());// 居住地详细地址
		params.put("mobilePhone", bean.getUserName());// 手机号码
		params.put("contacterProviceId", bean.getContacterProviceId());// 联系地省
		params.put("contacterCityId", bean.getContacterCityId());// 联系地市
		params.put("contacterDistrictId", bean.getContacterDistrictId());// 联系地区
		params.put("contacterAddress", bean.getContacterAddress());// 联系详细地址
		params.put("contacter", bean.getContacter());// 联系人姓名
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	public static void queryAd(Context context,
			HttpCallBack<String> httpCallBack) {
		// Posts an empty form with the progress flag off, so this request runs without the
		// progress display that most user actions get.
		String url = String.format(UrlApi.FIND_AD);
		RequestParams params = new RequestParams();
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 查询二级分类菜谱
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void querySecondCategory(Context context, final String id,
			int order, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.SECOND_CATEGORY);
		RequestParams params = new RequestParams();
		// The wire names differ from the parameter names: id is sent as recommend and order as
		// rows. Callers must pass values that fit those fields.
		params.put("recommend", id);
		params.put("rows", order);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 查询菜谱
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void queryMenuBook(Context context, String foodId, int order,
			String foodName, int startPage, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.CATEGORIES);
		RequestParams params = new RequestParams();
		// foodId is sent as categoryId and foodName as deviceName. startPage becomes page and
		// order is sent as is.
		params.put("categoryId", foodId);
		params.put("order", order);
		params.put("deviceName", foodName);
		params.put("page", startPage);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
		// Logs the exact values just handed to sendPost, so a trace can be matched against the
		// request.
		hhdLog.d("获取菜谱，地址= "+url+"；categoryId= "+foodId
				+"，order= "+order+"，deviceName= "+foodName+"，page= "+startPage);
	}

	/**
	 * 查询食材库
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void queryFoodStore(Context context,
			HttpCallBack<StanderFoodMaterial> httpCallBack) {

		String url = String.format(UrlApi.FOOD_CATEGORY);
		RequestParams params = new RequestParams();
		// Sends no fields. The response is typed as StanderFoodMaterial.
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 查询食材库Action
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void queryAction(Context context,
			HttpCallBack<ActionList> httpCallBack) {

		String url = String.format(UrlApi.QUERY_ACTION);
		// Uses the sendGet overload that takes no RequestParams, so this method adds no fields to
		// the request.
		RequestHelper.sendGet(context, false, url, httpCallBack);

	}

	/**
	 * 查询食材库二级分类
	 * 
	 * @param context
	 * @param categoryId
	 * @param standardStatus
	 * @param httpCallBack
	 */
	public static void queryFoodStoreById(Context context, int categoryId,
			int standardStatus, HttpCallBack<StanderFoodMaterialDetail> httpCallBack) {

		String url = String.format(UrlApi.FOOD_CATEGORY_ID);
		RequestParams params = new RequestParams();
		// Both categoryId and standardStatus are sent as ints. The result is typed as
		// StanderFoodMaterialDetail.
		params.put("categoryId", categoryId);
		params.put("standardStatus", standardStatus);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 查询和用户食材库联动的菜谱
	 * 
	 * @param context
	 * @param foodStoreId
	 * @param httpCallBack
	 */
	public static void queryMenuBookByFoodStoreId(Context context,
			int foodStoreId, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_BY_STORE);
		RequestParams params = new RequestParams();
		// Sends the single foodStoreId field to COOKBOOK_BY_STORE with the progress flag on.
		params.put("foodStoreId", foodStoreId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 搜索菜谱
	 * 
	 * @param context
	 * @param foodName
	 * @param startPage
	 * @param paseSize
	 * @param httpCallBack
	 */
	public static void queryMenuBookKeyword(Context context,
			String foodName, int startPage, int paseSize, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.SEARCH_COOKBOOK);
		RequestParams params = new RequestParams();
		// startPage is sent under pages (plural) and paseSize under pageSize. Other paged calls in
		// this class use page instead.
		params.put("menubookName", foodName);
		params.put("pages", startPage);
		params.put("pageSize", paseSize);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 菜谱详情New
	 * @param context
	 * @param cookBookId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void queryMenuBookDetail(Context context,
			int cookBookId, int userId, HttpCallBack<MenuBookdetailBean> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_DETAILS);
		RequestParams params = new RequestParams();
		// Three methods hit COOKBOOK_DETAILS with the same menuBookId/userId pair. This one posts
		// with a MenuBookdetailBean callback; the two below send GET with ReviewMenu and String
		// callbacks.
		params.put("menuBookId", cookBookId);
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}
	/**
	 * Same URL and fields as queryMenuBookDetail, but sent through sendGet, with the response
	 * typed as ReviewMenu.
	 */
	public static void queryMenuBookDetail_(Context context,
			int cookBookId, int userId, HttpCallBack<ReviewMenu> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_DETAILS);
		RequestParams params = new RequestParams();
		params.put("menuBookId", cookBookId);
		params.put("userId", userId);
		RequestHelper.sendGet(context, true, url, params, httpCallBack);
	}
	
	/**
	 * This request is identical to queryMenuBookDetail_. The only difference is the String
	 * callback, which leaves parsing to the caller.
	 */
	public static void queryMenuBookDetail__(Context context,
			int cookBookId, int userId, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_DETAILS);
		RequestParams params = new RequestParams();
		params.put("menuBookId", cookBookId);
		params.put("userId", userId);
		RequestHelper.sendGet(context, true, url, params, httpCallBack);
	}
	
	/**
	 * 菜谱新详情 New
	 * @param context
	 * @param cookBookId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void queryMenuBookDetail_new(Context context,
			int cookBookId, int userId, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_DETAILS_NEW);
		RequestParams params = new RequestParams();
		// Sends the same pair of ids as the older detail calls, but to COOKBOOK_DETAILS_NEW via
		// GET.
		params.put("menuBookId", cookBookId);
		params.put("userId", userId);
		RequestHelper.sendGet(context, true, url, params, httpCallBack);
	}
	/**
	 * 菜谱评论New
	 * @param context
	 * @param menuBookId
	 * @param page
	 * @param rows
	 * @param httpCallBack
	 */
	public static void queryMenuBookComment_new(Context context,
			int menuBookId, int page, int rows, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.COOKBOOK_COMMENT_NEW);
		RequestParams params = new RequestParams();
		// Paged by page and rows. This call uses POST, whereas queryMenuBookDetail_new uses GET.
		params.put("menuBookId", menuBookId);
		params.put("page", page);
		params.put("rows", rows);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}
	
	/**
	 * 菜谱点赞
	 * 
	 * @param context
	 * @param userId
	 * @param menuId
	 * @param httpCallBack
	 */
	public static void likeMenu(Context context, int userId, int menuId,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.LIKE_MENU);
		RequestParams params = new RequestParams();
		// Names the menu menuId, whereas commentMenu, collectMenu and cancelCollectMenu send
		// menuBookId for the same kind of id.
		params.put("userId", userId);
		params.put("menuId", menuId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 评论菜谱
	 * 
	 * @param context
	 * @param menuId
	 * @param userId
	 * @param comment
	 * @param httpCallBack
	 */
	public static void commentMenu(Context context, int menuId, int userId,
			String comment, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.COMMENTS);
		RequestParams params = new RequestParams();
		// The comment text is sent as the content field, alongside menuBookId and userId.
		params.put("menuBookId", menuId);
		params.put("userId", userId);
		params.put("content", comment);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 收藏菜谱
	 * 
	 * @param context
	 * @param menuId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void collectMenu(Context context, int menuId, int userId,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.COLLECTION);
		RequestParams params = new RequestParams();
		// Records a favourite by the pair menuBookId and userId. cancelCollectMenu sends the same
		// pair to reverse it.
		params.put("menuBookId", menuId);
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 取消收藏菜谱
	 * 
	 * @param context
	 * @param menuId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void cancelCollectMenu(Context context, int menuId,
			int userId, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.CANCEL_COLLECTION);
		RequestParams params = new RequestParams();
		// Mirrors collectMenu: the same two fields, sent to CANCEL_COLLECTION.
		params.put("menuBookId", menuId);
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 查询菜谱收藏状态
	 * 
	 * @param context
	 * @param menuId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findMenuCollectionStatus(Context context, int menuId,
			int userId, HttpCallBack<UserCollectMenuData> httpCallBack) {
		String url = String.format(UrlApi.FIND_MENU_COLLECTION_STATUS);
		RequestParams params = new RequestParams();
		// Sends the same id pair by GET. The response is typed as UserCollectMenuData.
		params.put("menuBookId", menuId);
		params.put("userId", userId);
		RequestHelper.sendGet(context, true, url, params, httpCallBack);
	}

	/**
	 * 搜索用户食材库
	 * 
	 * @param context
	 * @param foodStoreName
	 * @param userId
	 * @param httpCallBack
	 */
	public static void searchMyFoodStoreLibrary(Context context,
			String foodStoreName, int userId, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.MY_FOOD_LIBRARY);
		RequestParams params = new RequestParams();
		// Sends foodStoreName and userId to MY_FOOD_LIBRARY. searchFood sends the same two fields
		// to SEARCHFOOD but takes its arguments in the opposite order.
		params.put("foodStoreName", foodStoreName);
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 下载菜谱
	 * 
	 * @param context
	 * @param id
	 * @param userId
	 * @param httpCallBack
	 */
	public static void downloadMenuBook(Context context, int id, int userId,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.DOWNLOAD_COOKBOOK);
		// Logs the download URL through hhdLog.e before the form is built; this logging does not
		// affect the request.
		hhdLog.e("菜谱的下载地址="+url);

		RequestParams params = new RequestParams();
		// Here the ids go out as id and uid, the same naming setTop uses, not as menuBookId and
		// userId.
		params.put("id", id);
		params.put("uid", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 我的上传记录
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void myUploadRecord(Context context, int userId,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.MYUPLOADMENUBOOK);
		RequestParams params = new RequestParams();
		// Sends only userId. The upload history arrives as a String.
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * C搜索食材库
	 * 
	 * @param context
	 * @param food
	 * @param userId
	 * @param httpCallBack
	 */
	public static void searchFood(Context context, int userId, String food,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.SEARCHFOOD);
		RequestParams params = new RequestParams();
		// Takes userId first and the food name second, the reverse of searchMyFoodStoreLibrary.
		params.put("userId", userId);
		params.put("foodStoreName", food);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 用户设备列表
	 * 
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findUserDevices(Context context, int userId,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.URL_MY_DEVICES);
		RequestParams params = new RequestParams();
		// Lists devices from URL_MY_DEVICES. The separate findAllDevices uses GET on another
		// endpoint with a typed JIotDeviceList result.
		params.put("userId", userId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 添加设备
	 * 
	 * @param context
	 * @param userId
	 * @param snNumber
	 * @param httpCallBack
	 */
	public static void addUserDevice(Context context, int userId,
			String snNumber, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.URL_ADD_DEVICES);
		RequestParams params = new RequestParams();
		// The serial number argument snNumber is sent under the field name number.
		params.put("userId", userId);
		params.put("number", snNumber);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 删除设备
	 * 
	 * @param context
	 * @param deviceId
	 * @param httpCallBack
	 */
	public static void deleteUserDevice(Context context, String deviceId,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.URL_DELETE_DEVICES);
		RequestParams params = new RequestParams();
		// The device id is taken as a String and sent as equipmentId.
		params.put("equipmentId", deviceId);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 获取系统消息
	 * 
	 * @param context
	 * @param page
	 * @param httpCallBack
	 */
	public static void getSystemMsg(Context context, int page,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.SYSTEMMSG);
		RequestParams params = new RequestParams();
		// Sends only a page number, with no user id.
		params.put("page", page);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 上传菜谱
	 * 
	 * @param context
	 * @param userId
	 * @param fileName
	 * @param type
	 *            普通、再次上传。1 表示第一次，2 表示再次上传
	 * @param pmsFile
	 * @param httpCallBack
	 * @throws FileNotFoundException
	 */
	public static void uploadCookbook(Context context, int userId,
			String fileName, int type, File pmsFile,
			HttpCallBack<String> httpCallBack) throws FileNotFoundException {
		// The File makes the request multipart. If pmsFile is missing, put throws
		// FileNotFoundException and nothing is sent. type should be FIRST_UPLOAD or AGAIN_UPLOAD.
		String url = String.format(UrlApi.UPLOAD_COOKBOOK);

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("fileName", fileName);
		params.put("type", type);
		params.put("file", pmsFile);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 上传临时菜谱
	 * 
	 * @param context
	 * @param userId
	 * @param fileName
	 * @param pmsFile
	 * @param httpCallBack
	 * @throws FileNotFoundException
	 */
	public static void uploadTempMenu(Context context, int userId,
			String fileName, File pmsFile, HttpCallBack<String> httpCallBack)
			throws FileNotFoundException {
		// Same fields as uploadCookbook minus type, posted to TEMPORARY_COOKBOOK. It raises the
		// same FileNotFoundException when the file is absent.
		String url = String.format(UrlApi.TEMPORARY_COOKBOOK);

		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("fileName", fileName);
		params.put("file", pmsFile);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * Posts an empty form to EQUIPMENT_UPDATE. updatePmsFile sends the identical request and
	 * differs only in its UpdatePmsListBean callback. The six-argument overload below targets
	 * NEW_EQUIPMENT_UPDATE instead.
	 */
	public static void updateDeviceFirmware(Context context,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.EQUIPMENT_UPDATE);
		RequestParams params = new RequestParams();
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	public static void updatePmsFile(Context context,
                                     HttpCallBack<UpdatePmsListBean> httpCallBack) {
		// Same request as the no-argument updateDeviceFirmware; only the callback type differs.
		String url = String.format(UrlApi.EQUIPMENT_UPDATE);
		RequestParams params = new RequestParams();
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}


	/**
	 * 获取设备最新的固件版本号
	 *
	 * @param context
	 * @param hardwareVersion
	 * @param softwareVersion
	 * @param firmwareVersion
	 * @param httpCallBack
	 */
	public static void getFirmwareVersion(Context context, int hardwareVersion,
			int softwareVersion, int firmwareVersion,
			HttpCallBack<String> httpCallBack) {
		// The three versions are sent as separate int fields. firmwareVersion goes out under
		// versionCode, the same key appUpdate uses for the app version.
		String url = String.format(UrlApi.GET_FIRMWARE_VERSION);

		// Logs the endpoint constant at warning level. Logging has no effect on the request.
		hhdLog.w(UrlApi.GET_FIRMWARE_VERSION);
		RequestParams params = new RequestParams();
		params.put("hardwareVersion", hardwareVersion);
		params.put("softwareVersion", softwareVersion);
		params.put("versionCode", firmwareVersion);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 更新固件版本到最新的
	 * 
	 * @param context
	 * @param hardwareVersion
	 * @param softwareVersion
	 * @param firmwareVersion
	 * @param mylFile
	 * @param httpCallBack
	 * @throws FileNotFoundException
	 */
	public static void updateDeviceFirmware(Context context,
			int hardwareVersion, int softwareVersion, int firmwareVersion,
			File mylFile, HttpCallBack<String> httpCallBack)
			throws FileNotFoundException, JSONException {
		// Callers must handle JSONException as well as FileNotFoundException because of this
		// signature. The file failure comes from the put of mylFile when the file is absent.
		String url = String.format(UrlApi.NEW_EQUIPMENT_UPDATE);
		hhdLog.w(UrlApi.NEW_EQUIPMENT_UPDATE);
		RequestParams params = new RequestParams();
		params.put("hardwareVersion", hardwareVersion);
		params.put("softwareVersion", softwareVersion);
		params.put("versionCode", firmwareVersion);
		// Adding the file last makes the request multipart, carrying the three version fields
		// alongside the file.
		params.put("file", mylFile);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 删除下载的.zip
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void deleteFirmware(Context context,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.DELETE_ZIP);
		RequestParams params = new RequestParams();
		// Sends an empty form with the progress flag off.
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 置顶菜谱
	 * 
	 * @param context
	 * @param id
	 * @param uid
	 * @param httpCallBack
	 */
	public static void setTop(Context context, int id, int uid,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.TOP_MENUBOOK);
		RequestParams params = new RequestParams();
		// Sends the menu as id and the user as uid, the same naming downloadMenuBook uses.
		params.put("id", id);
		params.put("uid", uid);
		RequestHelper.sendPost(context, true, url, params, httpCallBack);
	}

	/**
	 * 根据用户ID获取菜谱列表
	 *
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findUserMenus(Context context, long userId,
			HttpCallBack<MenuBookList> httpCallBack) {
		String url = String.format(UrlApi.FIND_USER_MENUS);
		RequestParams params = new RequestParams();
		// userId is a long here, unlike the int user ids earlier in the class. The request is a
		// GET typed to MenuBookList.
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 删除用户菜谱
	 *
	 * @param context
	 * @param menuId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void deleteMenu(Context context, long menuId, long userId,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.DELETE_MENU);
		RequestParams params = new RequestParams();
		// Posts menuId and userId, both longs, with the progress flag off.
		params.put("menuId", menuId);
		params.put("userId", userId);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 健康菜谱分类
	 *
	 * @param context
	 * @param httpCallBack
	 */
	public static void healthyType(Context context,
			HttpCallBack<HealthyTypeData> httpCallBack) {
		String url = String.format(UrlApi.HEALTHY_TYPE);
		// A parameterless GET whose result is typed as HealthyTypeData.
		RequestHelper.sendGet(context, false, url, httpCallBack);
	}

	/**
	 * 我的设备列表和云设备
	 *
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findAllDevices(Context context, long userId,
			HttpCallBack<JIotDeviceList> httpCallBack) {
		String url = String.format(UrlApi.FIND_ALL_DEVICES);
		RequestParams params = new RequestParams();
		// A GET with a long userId. The result is typed as JIotDeviceList.
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 取消分享用户设备
	 * 
	 * @param context
	 * @param sharedUserId
	 *            分享者ID
	 * @param deviceId
	 *            分享设备ID
	 * @param beSharedUserId
	 *            被分享者ID
	 * @param httpCallBack
	 */
	public static void cancelShare(Context context, long sharedUserId,
			long deviceId, long beSharedUserId, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.CANCEL_SHARE);
		RequestParams params = new RequestParams();
		// Sends three ids: the sharer, the device and the receiver. These are the same names
		// shareDevice uses to create the share.
		params.put("sharedUserId", sharedUserId);
		params.put("deviceId", deviceId);
		params.put("beSharedUserId", beSharedUserId);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 查询用户
	 * 
	 * @param context
	 * @param keyword
	 * @param httpCallBack
	 */
	public static void searchUsers(Context context, String keyword,
			HttpCallBack<SearchUserList> httpCallBack) {
		String url = String.format(UrlApi.SEARCH_USERS);
		RequestParams params = new RequestParams();
		// The keyword is passed as is, with no trimming or length check.
		params.put("keyword", keyword);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 查找拥有设备的其他用户ID
	 * 
	 * @param context
	 * @param userId
	 *            拥有者ID
	 * @param deviceId
	 * @param httpCallBack
	 */
	public static void findSharedUsers(Context context, long userId,
			long deviceId, HttpCallBack<ShareList> httpCallBack) {
		String url = String.format(UrlApi.FIND_SHARED_USERS);
		RequestParams params = new RequestParams();
		// Sends the owner's userId and the deviceId. The users sharing that device come back as a
		// ShareList.
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 接受用户分享
	 * 
	 * @param context
	 * @param userId
	 * @param deviceId
	 * @param fromUserId
	 * @param httpCallBack
	 */
	public static void acceptShare(Context context, long userId,
			long deviceId, long fromUserId, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.ACCEPT_SHARE);
		RequestParams params = new RequestParams();
		// Here the caller is the receiver: userId goes out as beSharedUserId and fromUserId as
		// sharedUserId. This matches the field pair shareDevice and cancelShare use from the
		// sharer's side.
		params.put("beSharedUserId", userId);
		params.put("deviceId", deviceId);
		params.put("sharedUserId", fromUserId);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 用户分享设备
	 * 
	 * @param context
	 * @param sharedUserId
	 *            用户的ID
	 * @param deviceId
	 *            设备的ID
	 * @param beSharedUserIds
	 *            被分享者用户的ID
	 * @param httpCallBack
	 */
	public static void shareDevice(Context context, long sharedUserId,
			long deviceId, long beSharedUserIds, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.SHARE_DEVICE);
		RequestParams params = new RequestParams();
		// beSharedUserIds is a single long, so each call shares the device with exactly one user.
		params.put("sharedUserId", sharedUserId);
		params.put("deviceId", deviceId);
		params.put("beSharedUserId", beSharedUserIds);
		RequestHelper.sendPost(context, false, url, params, httpCallBack);
	}

	/**
	 * 查找所有用户拥有的设备(包括拥有者和被分享者)
	 * 
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findAllOwnerDevices(Context context, long userId,
			HttpCallBack<ShareDeviceList> httpCallBack) {
		String url = String.format(UrlApi.ALL_OWNER_DEVICES);
		RequestParams params = new RequestParams();
		// A GET with userId. Both owned and shared devices come back as ShareDeviceList.
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 查找用户已接受的设备
	 * 
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findAllAcceptDevices(Context context, long userId,
			HttpCallBack<AcceptList> httpCallBack) {
		String url = String.format(UrlApi.ALL_ACCEPT_DEVICES);
		RequestParams params = new RequestParams();
		// Same shape as findAllOwnerDevices, but to ALL_ACCEPT_DEVICES, with an AcceptList result.
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 根据UserId查询未接受的消息数
	 * 
	 * @param context
	 * @param userId
	 * @param httpCallBack
	 */
	public static void noAcceptNumber(Context context, long userId,
			HttpCallBack<NoAcceptNumber> httpCallBack) {
		String url = String.format(UrlApi.NO_ACCEPT_NUMBER);
		RequestParams params = new RequestParams();
		// Fetches the count of shares not yet accepted for userId, typed as NoAcceptNumber.
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}


	/**
	 * 查询菜谱
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void healthyCookS(Context context, int typeId,
			HttpCallBack<String> httpCallBack) {

		// Identical to healthyCook(int) except for the String callback, which leaves parsing to
		// the caller.
		String url = String.format(UrlApi.HEALTHY_COOK);
		RequestParams params = new RequestParams();
		params.put("typeId", typeId);
		RequestHelper
				.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 查询菜谱
	 * 
	 * @param context
	 * @param httpCallBack
	 */
	public static void healthyCook(Context context, int typeId,
			HttpCallBack<HealthyMenuData> httpCallBack) {

		// Sends typeId by GET to HEALTHY_COOK. The result is typed as HealthyMenuData.
		String url = String.format(UrlApi.HEALTHY_COOK);
		RequestParams params = new RequestParams();
		params.put("typeId", typeId);
		RequestHelper
				.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 根据菜谱ID和用户ID获取菜谱详情
	 * 
	 * @param context
	 * @param menuBookId
	 * @param userId
	 * @param httpCallBack
	 */
	public static void findMenuBookDetails(Context context, long menuBookId,
			long userId, HttpCallBack<MenuBookBean> httpCallBack) {

		String url = String.format(UrlApi.FIND_MENU_BOOK_DETAILS_P);
		RequestParams params = new RequestParams();
		// Sends both ids as longs by GET to FIND_MENU_BOOK_DETAILS_P. The deprecated overload
		// without ids targets FIND_MENU_BOOK_DETAILS instead.
		params.put("menuBookId", menuBookId);
		params.put("userId", userId);
		RequestHelper.sendGet(context, false, url, params, httpCallBack);
	}

	/**
	 * 保存菜谱
	 * 
	 * @param context
	 * @param obj
	 * @param httpCallBack
	 */
	public static void menuBookSave(Context context, String obj,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.MENU_BOOK_SAVE);
		RequestParams requestParams = new RequestParams();
		// The whole menu travels as one already-serialized string in the menuStr form field. The
		// JSONObject overload further down sends each top-level key as its own field instead.
		requestParams.put("menuStr", obj);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 修改菜谱
	 * 
	 * @param context
	 * @param obj
	 * @param httpCallBack
	 */
	public static void modify(Context context, String obj,
			HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.MODIFY);
		RequestParams requestParams = new RequestParams();
		// Same single menuStr field as menuBookSave(String), posted to MODIFY instead.
		requestParams.put("menuStr", obj);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 解绑设备
	 * 
	 * @param context
	 * @param userId
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void unbindDevice(Context context, long userId,
			String deviceName, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.UNBIND_DEVICE);
		RequestParams requestParams = new RequestParams();
		// Sends userId and deviceName. bindDevice posts exactly these two fields to BIND_DEVICE.
		requestParams.put("userId", userId);
		requestParams.put("deviceName", deviceName);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 绑定设备
	 * 
	 * @param context
	 * @param userId
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void bindDevice(Context context, long userId,
			String deviceName, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.BIND_DEVICE);
		RequestParams requestParams = new RequestParams();
		// Mirror of unbindDevice, with the same fields sent to BIND_DEVICE.
		requestParams.put("userId", userId);
		requestParams.put("deviceName", deviceName);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 下发菜谱到设备
	 * 
	 * @param context
	 * @param menuId
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void downloadMenu(Context context, long menuId,
			String deviceName, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.DOWNLOAD_MENU);
		RequestParams requestParams = new RequestParams();
		// Dispatching the menu to the device is requested by GET, with menuId and deviceName as
		// its fields.
		requestParams.put("menuId", menuId);
		requestParams.put("deviceName", deviceName);
		RequestHelper.sendGet(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 获取设备状态
	 * 
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void getDeviceStatus(Context context, String deviceName,
			HttpCallBack<DeviceStatus> httpCallBack) {
		String url = String.format(UrlApi.DEVICE_STATUS);
		RequestParams requestParams = new RequestParams();
		// Identifies the device by its name alone. The reply is typed as DeviceStatus.
		requestParams.put("deviceName", deviceName);
		RequestHelper.sendGet(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 获取下发进度
	 * 
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void getMenuDownloadProgress(Context context,
			String deviceName, HttpCallBack<MenuProgress> httpCallBack) {
		String url = String.format(UrlApi.MENU_DOWNLOAD_PROGRESS);
		RequestParams requestParams = new RequestParams();
		// Progress is polled by device name. Each call is a separate GET returning MenuProgress.
		requestParams.put("deviceName", deviceName);
		RequestHelper.sendGet(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 取消下发
	 * 
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void cancelDownload(Context context, String deviceName,
			HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.CANCEL_DOWNLOAD);
		RequestParams requestParams = new RequestParams();
		// Cancels by device name only, with no menu id, so it targets whatever that device is
		// currently receiving.
		requestParams.put("deviceName", deviceName);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 获取下发返回指令
	 *
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void getReturnFrame(Context context, String deviceName,
			HttpCallBack<FrameData> httpCallBack) {
		String url = String.format(UrlApi.GET_RETURN_FRAME);
		RequestParams requestParams = new RequestParams();
		// Fetches the device's reply frame by name, typed as FrameData.
		requestParams.put("deviceName", deviceName);
		RequestHelper.sendGet(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 发送消息。
	 *
	 * @param context
	 * @param deviceName
	 * @param msg
	 * @param httpCallBack
	 */
	public static void sendJIotMsg(Context context, String deviceName,
			String msg, HttpCallBack<String> httpCallBack) {
		String url = String.format(UrlApi.SEND_MSG);
		RequestParams requestParams = new RequestParams();
		// Routes the message through the app backend's SEND_MSG endpoint. jIot_sendMsg below posts
		// directly to the IoT API instead.
		requestParams.put("deviceName", deviceName);
		requestParams.put("msg", msg);
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * This deprecated overload passes the caller's map straight to sendGet, so the caller chooses
	 * every query field. healthyCook(int) builds typeId itself instead.
	 */
	@Deprecated
	public static void healthyCook(Context context,
			Map<String, Object> map, HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.HEALTHY_COOK);

		RequestHelper.sendGet(context, false, url, map, httpCallBack);
	}

	/**
	 * Sends a JSONObject as separate fields to MENU_BOOK_SAVE instead of the single menuStr string
	 * that the String overload uses.
	 */
	public static void menuBookSave(Context context, JSONObject obj,
			HttpCallBack<String> httpCallBack) throws JSONException {

		String url = String.format(UrlApi.MENU_BOOK_SAVE);
		RequestParams requestParams = new RequestParams();
		// In loopj, the JSON streamer makes the body a JSON document built from the params rather
		// than a URL-encoded form.
		requestParams.setUseJsonStreamer(true);
		try {
			// Only top-level keys are walked. Nested objects and arrays are not expanded into
			// separate fields.
			Iterator<String> keys = obj.keys();
			while( keys.hasNext() ){
				String key = keys.next();
				// Each value is stored as its toString() text. For example, {"id":5,"steps":[1,2]}
				// becomes id="5" and steps="[1,2]", so numbers and arrays arrive as strings.
				requestParams.put( key,obj.get( key ).toString() );
				// Reads the value a second time for the log; the logged value is the raw object,
				// not the string that was put.
				hhdLog.d( "JSon 键=" + key + "，值=" + obj.get( key ) );
			}
		} catch ( JSONException e ) {
			hhdLog.e( "无法检索JSON值。Unable to retrieve a JSON value. =" + e );
			// If reading a value fails, the exception propagates after logging and sendPost is
			// never reached, so nothing is sent.
			throw e;
		}
		RequestHelper
				.sendPost(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 获取设备信息
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void jIot_status(Context context, String deviceName,
	                               JIotCallBack<JIotStatusRespond> httpCallBack) {
		// Calls the IoT service's device status endpoint at a literal address rather than a UrlApi
		// constant. The field uses snake_case device_name, and the reply is handled by sendGetJIot
		// and a JIotCallBack typed to JIotStatusRespond.
		String url = String.format("https://api.iot.jiguang.cn/device/v1/status");
		RequestParams requestParams = new RequestParams();
		requestParams.put("device_name", deviceName);
		RequestHelper.sendGetJIot(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 获取设备属性
	 * @param context
	 * @param deviceName
	 * @param httpCallBack
	 */
	public static void jIot_property(Context context, String deviceName,
	                               JIotCallBack<JIotPropertyRespond> httpCallBack) {

		// Same shape as jIot_status, with the same device_name field, aimed at the property
		// endpoint and typed to JIotPropertyRespond.
		String url = String.format("https://api.iot.jiguang.cn/device/v1/property");
		RequestParams requestParams = new RequestParams();
		requestParams.put("device_name", deviceName);
		RequestHelper.sendGetJIot(context, false, url, requestParams, httpCallBack);
	}

	/**
	 * 发送消息到设备
	 * @param context
	 * @param msg
	 * @param httpCallBack
	 */
	public static void jIot_sendMsg(Context context, String msg,
                                    JIotCallBack<JIotMsgRespond> httpCallBack) throws UnsupportedEncodingException {

		// msg is handed to sendPostJIot as a single string rather than as RequestParams fields, so
		// the caller must build the full message body.
		String url = String.format("https://api.iot.jiguang.cn/msg/v1/msg");
		RequestHelper.sendPostJIot(context, false, url, msg, httpCallBack);
	}

	/**
	 * This deprecated variant takes no ids and sends a parameterless GET to
	 * FIND_MENU_BOOK_DETAILS, typed to MenuBookBean.
	 */
	@Deprecated
	public static void findMenuBookDetails(Context context,
                                           HttpCallBack<MenuBookBean> httpCallBack) {

		String url = String.format(UrlApi.FIND_MENU_BOOK_DETAILS);

		RequestHelper.sendGet(context, false, url, httpCallBack);
	}

	/**
	 * Same parameterless GET shape as the deprecated findMenuBookDetails, but to
	 * UrlApi.FINDMENUBOOKDETAILS with a String callback.
	 */
	public static void FINDMENUBOOKDETAILS(Context context,
                                           HttpCallBack<String> httpCallBack) {

		String url = String.format(UrlApi.FINDMENUBOOKDETAILS);

		RequestHelper.sendGet(context, false, url, httpCallBack);
	}
}
