/*
 * Shows one recipe, handed in through the launching intent as a serialized Menu, as a header with
 * picture, name, description and author above an expandable list of ingredient, step and comment
 * groups. From this screen the user can collect or uncollect the recipe, like it, comment after
 * logging in, share it to WeChat and send it to a connected cooking device. Sending goes through
 * login and stored-device checks, a device status query and a download request, then a 120-second
 * timer polls download progress every second and drives a progress dialog. cancelView is the
 * shared teardown for that dialog and timer. initData must run before initView, because initData
 * inflates the header that initView fills.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.MenuBookCommentsBean;
import com.rennemex.app.bean.UserInfoBean;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.UmengShareHelper;
import com.rennemex.app.hhd.adapter.MenuDetailAdapter;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.MenuDetailItem;
import com.rennemex.app.hhd.bean.MenuProgress;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.hhd.bean.UserCollectMenuData;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.util.UtilWeiXin;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonEditDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.rennemex.app.wxapi.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_menu_detail)
public class MenuDetailActivity extends BusinessBaseActivity {

    /**
     * Injected from the layout through the ViewInject annotation. initData reads it to build the
     * list and to find the parent used when inflating the header.
     */
    @ViewInject(R.id.rv_m)
    private RecyclerView rvM;

    /**
     * Holds the menu's logo path from getLogoPath, not encoded image data, and is handed straight
     * to the image loader for the header picture.
     */
    private String base64Image;
    private String menuName;
    private String description;
    /**
     * Collection state last reported by the server or by a collect/uncollect call. The title bar
     * button passes it to collectMenu to choose between adding and removing.
     */
    private boolean isCollect;
    private Menu menu;

    // header
    private ImageView iv_mainImage;
    private TextView tv_menuName;
    /**
     * Local like state, seeded from menu.getLiked() where zero means not liked. It is flipped only
     * after a like request succeeds.
     */
    private boolean liked;
    @ViewInject(R.id.iv_like)
    private ImageView iv_like;
    private TextView tv_description;
    private TextView tv_share;
    private MenuDetailAdapter adapter;
    /**
     * Group rows built by generateData; the adapter is later given fresh data with setNewData
     * rather than by changing this list.
     */
    private ArrayList<MultiItemEntity> list;
    /**
     * Non-null only while a transfer dialog is open; cancelView nulls it, and the progress
     * callback checks it so a late poll cannot reopen or update a closed dialog.
     */
    private CommonProgressDialog commonProgressDialog;
    private MyLogger hhdLog = MyLogger.HHDLog();
    /**
     * Alias of this, used inside anonymous callbacks where this would mean the callback object.
     */
    private MenuDetailActivity activity;
    /**
     * Created once on the first transfer and kept afterwards; cancelView only stops it, so a later
     * transfer restarts the same timer.
     */
    private CountDownTimer countDownTimer;
    private View topView;
    private ImageView civ_userAvatar;
    private TextView tv_userName;
    /**
     * Set to the time of the last step in initData.
     */
    private int menuTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs the base activity setup first so the layout and injected views, including iv_like
        // used by setLikeSrc, exist before initData touches them.
        super.onCreate(savedInstanceState);
        activity = this;
        // Order matters: initData creates topView, and initView only fills the header when topView
        // is non-null.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open transfer dialog and stops the polling timer so no progress request is
        // sent for a destroyed screen.
        cancelView();
        if (countDownTimer != null) {
            countDownTimer = null;
        }
    }

    /**
     * Reads the menu from the intent, starts the async collection-status query, sets the like
     * icon, then builds the adapter, header and list. Any exception while reading the menu is
     * logged and the list is still built from whatever menu holds.
     */
    private void initData() {
        try {
            menu = (Menu) getIntent().getSerializableExtra("menu");

            this.base64Image = menu.getLogoPath();
            this.menuName = menu.getName();
            this.description = menu.getDescribes();
            // The user id comes from preferences with 0 as the default when no user is stored.
            findMenuCollectionStatus(menu.getId(), PreferencesHelper.find("uid", 0));
            hhdLog.w("预览菜谱=" + menu.getName() + "，评论个数="+(menu.getMenuBookComments() == null ? "空哦" : menu.getMenuBookComments().size()));
            for (int i = 0; menu.getFoods() != null && i < menu.getFoods().size(); i++) {
                hhdLog.i("预览菜谱，遍历食材=" + menu.getFoods().get(i).getFoodName());
            }

            // Takes the time of the final step, so with steps of times 30, 90 and 150 menuTime
            // becomes 150; an empty step list throws and lands in the catch below.
            menuTime = menu.getMenuBookSteps().get(menu.getMenuBookSteps().size() - 1).getTime();

            for (int i = 0; i < menu.getMenuBookSteps().size(); i++) {
                hhdLog.i("预览菜谱，步骤食材个数=" + menu.getMenuBookSteps().get(i).getFoods().size());
            }

            if (menu.getLiked() == 0) {
                liked = false;
            } else {
                liked = true;
            }
            setLikeSrc(liked);

        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }

        // Builds the ingredient, step and comment groups that back the adapter.
        list = generateData(menu);

        adapter = new MenuDetailAdapter(list);
        // Inflated against the RecyclerView's parent without attaching, so the header gets layout
        // params from that parent but is placed only by the adapter.
        topView = getLayoutInflater().inflate(R.layout.header_menu_review_private, (ViewGroup) rvM.getParent(), false);

        adapter.addHeaderView(topView);

        // Every child click inside a list row opens the comment dialog, whichever row or view was
        // tapped.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图 下标="+position + "，"+ view.getId());
                showCommon(view);
            }
        });
        rvM.setLayoutManager(new LinearLayoutManager(activity));
        rvM.setAdapter(adapter);

        // The groups are expandable items, so expandAll is needed for their ingredients, steps and
        // comments to appear as rows.
        adapter.expandAll();
    }


    /**
     * Picks the liked or not-liked drawable for the like button.
     */
    private void setLikeSrc(boolean like) {
        if (like) {
            iv_like.setImageResource(R.drawable.js_dz_yj);
        } else {
            iv_like.setImageResource(R.drawable.js_dz);
        }
    }

    /**
     * Logged-in users get an edit dialog whose text is posted as a comment; everyone else is
     * offered the login screen.
     */
    private void showCommon(View view) {
        if (AppEnter.isLogin()) {
            CommonEditDialog commonEditDialog = new CommonEditDialog(this, new CommonEditDialog.EditInterface() {
                @Override
                public void editContent(String content, int id) {
                    // The dialog was created with id 4, so only input coming back with that id is
                    // posted.
                    if (id == 4) {

                        doComment(menu.getId(), content);
                    }
                }
            }, 4, "", 500);
            commonEditDialog.setTitle("评论菜谱");
            commonEditDialog.setHintText("请输入评论内容");
            commonEditDialog.showIn(view);
        } else {
            goLogin();
        }
    }

    /**
     * 查询用户是否收藏菜谱
     *
     * @param menuBookId
     * @param userId
     */
    private void findMenuCollectionStatus(int menuBookId, int userId) {
        // Marks the recipe as collected only when the answer holds a user-menu record whose menu
        // id and user id both match the ones asked for; any other answer, including null, means
        // not collected. Failures are ignored and the title keeps its current text.
        RequestUtils.findMenuCollectionStatus(activity, menuBookId, userId, new HttpCallBack<UserCollectMenuData>() {
            @Override
            public void success(UserCollectMenuData result) throws JSONException {
                hhdLog.d("查询用户是否收藏菜谱，结果为空=" + (result == null) + "，菜谱为空=" + (result != null ? (result.getUserMenuBook() == null) : "未知") + "，菜谱相等=" + (result != null && result.getUserMenuBook() != null ? (result.getUserMenuBook().getMenuBookId() == menuBookId) : "未知") + "，用户相等=" + (result != null && result.getUserMenuBook() != null ? (result.getUserMenuBook().getUserId() == userId) : "未知"));
                if (result != null && result.getUserMenuBook() != null
                        && result.getUserMenuBook().getMenuBookId() == menuBookId && result.getUserMenuBook().getUserId() == userId) {
                    isCollect = true;
                    getTitleDelegate().setRightText("取消收藏");
                } else {
                    isCollect = false;
                    getTitleDelegate().setRightText("收藏菜谱");
                }
            }

            @Override
            public void failure(String errorMsg, int code) {

            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        // Falls back to a generic preview title when the menu has no name.
        if (TextUtils.isEmpty(menuName)) {
            getTitleDelegate().setTitle("预览菜谱");
        } else {
            getTitleDelegate().setTitle(menuName);
        }
        // Starts as the not-collected label; the status query begun in initData replaces it when
        // it answers.
        getTitleDelegate().setRightText("收藏菜谱");
        getTitleDelegate().setRightTextColor(R.color.js_theme);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null menu means the intent carried no usable recipe, so a toast is shown
                // instead of a request.
                if (menu != null) {
                    hhdLog.d("收藏菜谱，菜谱ID="+menu.getId());
                    collectMenu(isCollect, menu);
                } else {
                    showToast("菜谱损坏");
                }
            }
        });
        if (topView != null) {
            iv_mainImage = topView.findViewById(R.id.iv_main);
            tv_menuName = topView.findViewById(R.id.tv_name);
            tv_description = topView.findViewById(R.id.tv_description);
            tv_share = topView.findViewById(R.id.tv_share);

            civ_userAvatar = topView.findViewById(R.id.civ_userAvatar);
            tv_userName = topView.findViewById(R.id.tv_userName);
            // When the menu carries only flat author fields and no user object, a UserInfoBean is
            // built from those fields so the code below can read one source.
            if (!TextUtils.isEmpty(menu.getUserName()) && menu.getUser() == null) {
                UserInfoBean userInfoBean = new UserInfoBean();
                userInfoBean.setId(menu.getUserId());
                userInfoBean.setUserName(menu.getUserName());
                userInfoBean.setNickName(menu.getNickName());
                userInfoBean.setLogoPath(menu.getUserLogoPath());
                menu.setUser(userInfoBean);
            }
            if (tv_userName != null) {
                if (menu.getUser() != null) {
                    // Both names must be non-null; the nickname is shown unless it is empty, in
                    // which case the user name is used.
                    if (menu.getUser().getNickName() != null && menu.getUser().getUserName() != null) {
                        tv_userName.setText(TextUtils.isEmpty(menu.getUser().getNickName()) ? menu.getUser().getUserName() : menu.getUser().getNickName());
                    }
                }
            }
            if (civ_userAvatar != null && menu.getUser() != null && UtilCheck.isAvailable(menu.getUser().getLogoPath())) {
                String url = menu.getUser().getLogoPath();
                // Relative paths get the project base URL prepended, so img/a.png becomes
                // UrlApi.projectUrl + img/a.png; the lower-case check also leaves paths starting
                // with HTTP unchanged.
                if (!url.toLowerCase().startsWith("http")) {
                    url = UrlApi.projectUrl + url;
                }
                ImageHelper.getInstance().display(civ_userAvatar, url);
            }
            if (!TextUtils.isEmpty(base64Image)) {
                try {
                    // If the loader throws, a placeholder drawable is shown and the error logged;
                    // center crop is applied either way.
                    ImageHelper.getInstance().display(iv_mainImage, base64Image);
                } catch (Exception e) {
                    iv_mainImage.setImageResource(R.drawable.img_thumbnail);
                    hhdLog.e("预览主图错误="+e);
                }
                iv_mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (!TextUtils.isEmpty(menuName)) {
                tv_menuName.setText(menuName);
            }
            if (!TextUtils.isEmpty(description)) {
                tv_description.setText(description);
            }
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMenu(activity);
                }
            });
        }
    }

    /**
     * Turns a menu into up to three group rows in a fixed order: ingredients, steps, comments. A
     * group is added only when its list is non-null and non-empty.
     */
    private ArrayList<MultiItemEntity> generateData(Menu menu) {
        ArrayList<MultiItemEntity> resultList = new ArrayList<>();
        if (menu.getFoods() != null && !menu.getFoods().isEmpty()) {
            FoodItem foodItem = new FoodItem("食材用料");
            for (int j = 0; j < menu.getFoods().size(); j++) {
                // Each ingredient gets its zero-based index as serial number, so the first shows
                // as 0.
                menu.getFoods().get(j).setSerialNumber(j);
                foodItem.addSubItem(menu.getFoods().get(j));
            }
            resultList.add(foodItem);
        }

        if (menu.getMenuBookSteps() != null && !menu.getMenuBookSteps().isEmpty()) {
            // Total time is stored in seconds and shown as minutes and seconds, so an overTime of
            // 125 gives 2分5秒.
            MenuBookStepsItem menuBookStepsItem = new MenuBookStepsItem("所有步骤", "烹饪总时长：" + menu.getOverTime() / 60 + "分"+menu.getOverTime() % 60+"秒");
            for (int j = 0; j < menu.getMenuBookSteps().size(); j++) {
                // Every step is told the total step count and its own zero-based index, so with 4
                // steps the last has serial number 3 and data size 4.
                menu.getMenuBookSteps().get(j).setDataSize(menu.getMenuBookSteps().size());
                menu.getMenuBookSteps().get(j).setSerialNumber(j);
                menuBookStepsItem.addSubItem(menu.getMenuBookSteps().get(j));
            }
            resultList.add(menuBookStepsItem);
        }


        // With an empty comment list no comment group is added to the result, so the list ends
        // after the steps.
        if (menu.getMenuBookComments() != null) {
            MenuDetailItem menuDetailItem1 = new MenuDetailItem("用户评论(0)", "我要评论");
            if (!menu.getMenuBookComments().isEmpty()) {
                // The group title carries the count, so three comments give 用户评论(3).
                MenuDetailItem menuDetailItem = new MenuDetailItem("用户评论(" + menu.getMenuBookComments().size() + ")", "我要评论");
                for (int j = 0; j < menu.getMenuBookComments().size(); j++) {
                    menuDetailItem.addSubItem(menu.getMenuBookComments().get(j));
                    hhdLog.d("评论条数="+menu.getMenuBookComments().size()+"，轮询评论="+menu.getMenuBookComments().get(j).getContent());
                }
                resultList.add(menuDetailItem);
            }
        }


        return resultList;
    }

    /**
     * Blank input only shows a toast. Otherwise the comment is posted, then the whole menu is
     * fetched again and the list rebuilt, so the new comment appears with the server's data.
     */
    private void doComment(int menuId, String content) {
        if (UtilCheck.isAvailable(content)) {
            RequestUtils.commentMenu(this, menuId, PreferencesHelper.find("uid", 0), content, new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    RequestUtils.queryMenuBookDetail_(activity, menuId, PreferencesHelper.find("uid", 0), new HttpCallBack<ReviewMenu>() {
                        @Override
                        public void success(ReviewMenu result) throws JSONException {
                            if (result != null && result.getMenuBook() != null && result.getMenuBook().getMenuBookComments() != null && !result.getMenuBook().getMenuBookComments().isEmpty()) {
                                hhdLog.v("评论条数="+result.getMenuBook().getMenuBookComments().size() + "，最后=" + result.getMenuBook().getMenuBookComments().get(result.getMenuBook().getMenuBookComments().size()-1).getContent());
                            }
                            if (result != null) {
                                if (result.getMenuBook() != null && result.getMenuBook().getMenuBookComments() != null) {
                                    // The fetched menu replaces the current one so later actions
                                    // such as liking, collecting and downloading use the fresh
                                    // copy.
                                    menu = result.getMenuBook();
                                    // setNewData swaps in the rebuilt groups and expandAll opens
                                    // them again, since fresh groups start collapsed.
                                    adapter.setNewData(generateData(result.getMenuBook()));
                                    adapter.expandAll();
                                }
                            }
                            showToast(getString(R.string.comment_success));
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            // The comment itself was accepted, so success is still reported even
                            // when the refresh fails.
                            showToast(getString(R.string.comment_success));
                        }
                    });
                }

                @Override
                public void failure(String errorMsg, int code) {
                    showToast(errorMsg);
                }
            });
        } else {
            showToast(getString(R.string.comment_fill_in));
        }
    }

    /**
     * Asks for confirmation before opening the login screen; cancelling does nothing.
     */
    private void goLogin() {
        CommonDialog.show(this, getString(R.string.please_login), getString(R.string.sure), getString(R.string.cancel), new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                NavigationHelper.getInstance().startLoginActivity();
            }
        });
    }

    /**
     * Without WeChat installed only a toast appears and any loading dialog is dismissed. Otherwise
     * a share board opens, and only the two WeChat buttons send the recipe's id, name and
     * description.
     */
    private void shareMenu(Activity activity) {

        String cookbookName = menu.getName();
        String cookbookDescription = menu.getDescribes();
        String cookbookUid = String.valueOf(menu.getId());
        String shareUrl = UrlApi.SHARE_COOKBOOK + menu.getLogoPath();
        if (!Util.isWeChatAppInstalled(activity)) {
            showToast(getString(R.string.no_install_weChat));
            ProgressDialog.dissmisLoadingdialog();
        } else {
            UmengShareHelper mUmengShareHelper = new UmengShareHelper(activity);
            mUmengShareHelper.setInterface(new UmengShareHelper.ShareInterface() {
                @Override
                public void share(SnsPlatform platform, SHARE_MEDIA share_media) {
                }

                @Override
                public void customButton() {

                }

                @Override
                public void customButton(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                    // The custom button keyword selects the target; the third argument to
                    // doWXShare is 0 for the first case and 1 for the second, and the third
                    // keyword does nothing.
                    switch (snsPlatform.mKeyword) {
                        case "umeng_share_weixin_custom":
                            // 微信好友
                            UtilWeiXin.doWXShare(activity, BaseApp.iwxapi, 0, cookbookUid, cookbookName, cookbookDescription, null);
                            break;
                        case "umeng_share_weixin_circle_custom":
                            // 微信朋友圈
                            UtilWeiXin.doWXShare(activity, BaseApp.iwxapi, 1, cookbookUid, cookbookName, cookbookDescription, null);
                            break;
                        case "umeng_sharebutton_custom":
                            break;
                    }
                }
            });
            // Opens the share board; the chosen button is handled by customButton above.
            mUmengShareHelper.ShareNotCloud();
        }
    }


    /**
     * 收藏菜谱
     */
    private void collectMenu(boolean hasCollected, Menu menu) {
        // Removing a collection first asks for confirmation, while adding one is sent at once.
        // Each success updates isCollect and the title text before calling requestData.
        if (hasCollected) {
            // 取消收藏
            CommonDialog.show(activity, getString(R.string.collect), getString(R.string.sure), getString(R.string.cancel), new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    RequestUtils.cancelCollectMenu(activity, menu.getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                        @Override
                        public void success(String result) {
                            showToast(getString(R.string.collect_cancel_success));
                            getTitleDelegate().setRightText("收藏菜谱");
                            isCollect = false;
                            requestData();
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            showToast(errorMsg);
                        }
                    });
                }
            });
        } else {
            // 收藏
            RequestUtils.collectMenu(this, menu.getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                @Override
                public void success(String result) {
                    isCollect = true;
                    getTitleDelegate().setRightText("取消收藏");
                    showToast(getString(R.string.collect_success));
                    requestData();
                }

                @Override
                public void failure(String errorMsg, int code) {
                    showToast(errorMsg);
                }
            });
        }
    }

    /**
     * Sends a like request and, on success, flips the local state and icon without reading the
     * response, so the icon always shows the opposite of its previous state.
     */
    @Event(R.id.iv_like)
    private void iv_like(View v) {
        RequestUtils.likeMenu(this, PreferencesHelper.find("uid", 0), menu.getId(), new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {
                if (liked) {
                    liked = false;
                } else {
                    liked = true;
                }
                setLikeSrc(liked);
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast("点赞失败");
            }
        });
    }

    /**
     * The comment icon opens the same comment dialog as list row clicks.
     */
    @Event(R.id.iv_1)
    private void iv_1(View v) {
        showCommon(v);
    }

    @Event(R.id.bt_next)
    private void bt_next(View v){
        if (!AppEnter.isLogin()) {

            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
            return;
        }

        int userId = PreferencesHelper.find("uid", 0);
        if(userId<=0){
            showToast("用户信息错误");
            return;
        }

        // The device name is read from preferences with null as the default, so an unset name
        // counts as empty.
        String jIotDeviceName = PreferencesHelper.find("jiot_device_name", null);
        if(TextUtils.isEmpty(jIotDeviceName)){
            CommonDialog.show(activity, "温馨提示", "烹饪前请先选择连接设备。", "前往连接", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    hhdLog.d("跳转设备中心");
                    NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                }
            });
            return;
        }

        // All checks passed, so the device's status decides whether the download may start.
        getDeviceStatus(jIotDeviceName);
    }

    /**
     * Status -1 means offline and offers the device center, 0 or 1 starts the download, and any
     * other value shows a busy dialog. A null result or device triggers nothing.
     */
    private void getDeviceStatus(String jIotDeviceName) {
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
            @Override
            public void success(DeviceStatus result) throws JSONException {
                if (result != null && result.getDevice() != null) {
                    if (-1 == result.getDevice().getStatus()) {
                        CommonDialog.show(activity, "温馨提示", "设备已离线，请检查上电状态或重新配置连接。", "前往配置", "检查状态", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                hhdLog.d("跳转设备中心");
                                NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                            }
                        });
                    } else if (result.getDevice().getStatus() == 0 || 1 == result.getDevice().getStatus()) {
                        downloadMenu(jIotDeviceName);
                    } else {
                        hhdLog.e("解析出错，查询设备状态=" + result.getDevice().getStatus());
                        CommonDialog.show(activity, "温馨提示", "设备非空闲状态，请完成当前任务后再试。", "", "确定", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {

                            }
                        });
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，查询设备状态=" + code + "，" + errorMsg);
                showToast("菜谱传输出错");
            }
        });
    }

    /**
     * 下载菜谱
     * @param jIotDeviceName
     */
    private void downloadMenu(String jIotDeviceName) {
        // Asks the server to send the menu to the named device. Only on success do polling and the
        // progress dialog start, timer first.
        RequestUtils.downloadMenu(activity, menu.getId(), jIotDeviceName, new HttpCallBack<String>() {
            @Override
            public void success(String result) throws JSONException {
                hhdLog.d("成功，开始下载菜谱");
                startCountDownTimer();
                startProgressDialog(jIotDeviceName);
            }

            @Override
            public void failure(String errorMsg, int code) {
                hhdLog.e("出错，开始下载菜谱=" + code + "，" + errorMsg);
                showToast("菜谱传输出错");
            }
        });
    }

    /**
     * Polls once per second for up to 120 seconds. Progress -1 or a failed poll closes the dialog
     * and stops the timer, values 1 to 99 update the bar, 100 closes and shows the finished
     * dialog, and 0 changes nothing.
     */
    private void startCountDownTimer() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(120 * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    hhdLog.v("下载时轮询和超时计时类=" + millisUntilFinished);
                    // The device name is read again from preferences on each tick instead of
                    // reusing the one passed to downloadMenu.
                    RequestUtils.getMenuDownloadProgress(activity, PreferencesHelper.find("jiot_device_name", null), new HttpCallBack<MenuProgress>() {
                        @Override
                        public void success(MenuProgress result) throws JSONException {
                            int progress = result.getProgress().getProgressNum();
                            // -1 shows a toast and stops the timer and dialog.
                            if (-1 == progress) {
                                hhdLog.d("出错，获取下载菜谱进度条（5秒）=" + progress);
                                showToast("菜谱传输出错");
                                activity.cancelView();
                            } else if (progress > 0 && progress < 100) {
                                if (commonProgressDialog != null) {
                                    commonProgressDialog.setProgress(progress);
                                    hhdLog.d("成功，获取下载菜谱进度条（5秒）=" + progress);
                                }
                            } else if (progress == 100 && commonProgressDialog != null) {
                                activity.cancelView();
                                showFinish();
                            }
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            hhdLog.e("出错，获取下载菜谱进度条（5秒）=" + code + "，" + errorMsg);
                            activity.cancelView();
                        }
                    });
                }

                // Reached only if no error or completion stopped the timer within 120 seconds, so
                // it is treated as a timeout.
                @Override
                public void onFinish() {
                    activity.cancelView();
                    showError();
                    hhdLog.e("传输菜谱出错");
                }
            };
        }
        // Starts a new timer or restarts the one kept from an earlier transfer.
        countDownTimer.start();
    }

    /**
     * Opens a non-cancelable percent dialog capped at 100. Its cancel button asks the server to
     * stop the download and tears down only when that request succeeds; a dialog already open is
     * left as is.
     */
    private void startProgressDialog(String jIotDeviceName) {
        if (commonProgressDialog == null) {
            commonProgressDialog = new CommonProgressDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestUtils.cancelDownload(activity, jIotDeviceName, new HttpCallBack<String>() {
                        @Override
                        public void success(String result) throws JSONException {
                            hhdLog.d("成功，取消下载菜谱=" + result);
                            cancelView();
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            hhdLog.e("出错，取消下载菜谱=" + code + "，" + errorMsg);
                        }
                    });
                }
            });
            commonProgressDialog.setMax(100);
            commonProgressDialog.setProgressStyle(SecondaryProgressDialog.BYTE_PERCENT);
            commonProgressDialog.setMessage("菜谱传输中，请稍后...");
            commonProgressDialog.setCancelable(false);
            commonProgressDialog.show();
            commonProgressDialog.customCancel(true);
        }
    }

    /**
     * Shared teardown used on error, completion, timeout, user cancel and destroy. Nulling the
     * dialog lets the next transfer build a new one, while the timer is only stopped so it can be
     * restarted.
     */
    private void cancelView() {
        if (commonProgressDialog != null) {
            commonProgressDialog.cancel();
            commonProgressDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Tells the user the transfer finished; the confirm button only closes the dialog.
     */
    private void showFinish() {
        CommonDialog.show(activity, getString(R.string.cpcswc), "", getString(R.string.sure), new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {

            }
        });
    }

    /**
     * Shown when the 120-second window runs out without completion.
     */
    private void showError() {
        CommonDialog.show(activity, "传输菜谱出错。", "确定", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {

            }
        });
    }

}
