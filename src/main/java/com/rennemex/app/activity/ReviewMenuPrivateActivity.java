/*
 * Shows a read-only preview of a recipe passed in the intent, lets the user open it for editing or
 * share it, and sends it to the connected cooking device. initData reads the menu into fields,
 * turns its foods and steps into grouped list items and builds the adapter and header. initView
 * then fills that header and the title bar. Sending runs as a chain of calls: bt_next checks login
 * and device, getDeviceStatus, downloadMenu, then a countdown timer that polls progress into a
 * dialog. cancelView tears the timer and dialog down from every end state.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.UmengShareHelper;
import com.rennemex.app.hhd.adapter.ReviewMenuAdapter;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.JIotDevice;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.MenuProgress;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.util.UtilWeiXin;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.rennemex.app.wxapi.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预览菜谱，可修改、分享菜谱，并将菜谱发送到已连接的设备
 */
@ContentView(R.layout.activity_review_private)
public class ReviewMenuPrivateActivity extends BusinessBaseActivity{
    private MyLogger hhdLog = MyLogger.HHDLog();

    private ReviewMenuPrivateActivity activity;
    /**
     * Grouped rows built by generateData: at most one food group and one step group, in that
     * order.
     */
    private ArrayList<MultiItemEntity> list;
    @ViewInject(R.id.rv_m)
    private RecyclerView rvM;
    private ReviewMenuAdapter adapter;
    /**
     * Header row inflated in initData and filled in initView, so it stays null until initData has
     * run.
     */
    private View topView;

    private Menu menu;
    private String base64Image;
    private String menuName;
    private int menuTime;
    private String description;
    /**
     * Start as empty lists so generateData has something to check if reading the menu fails before
     * these are replaced.
     */
    private List<Food> foodList = new ArrayList<>();
    private List<Step> menuBookStepsList = new ArrayList<>();

    private ImageView iv_mainImage;
    private TextView tv_menuName;
    private TextView tv_description;
    private TextView tv_share;

    /**
     * Both are shared by the transfer steps; cancelView closes the dialog and stops the timer, and
     * the start methods reuse or rebuild them.
     */
    private CommonProgressDialog commonProgressDialog;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous callbacks below can reach this activity and its private
        // cancelView.
        activity = this;
        // initData must come first: it creates topView and reads menuName, which initView then
        // uses.
        initData();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling and closes the dialog so no timer ticks or dialog outlive the activity.
        cancelView();
        if (countDownTimer != null) {
            countDownTimer = null;
        }
    }

    private void initData() {
        try {
            // The recipe arrives as a Serializable extra under "menu"; if it is missing, the next
            // line throws and the catch below handles it.
            menu = (Menu) getIntent().getSerializableExtra("menu");

            base64Image = menu.getLogoPath();
            menuName = menu.getName();
            description = menu.getDescribes();
            foodList = menu.getFoods();
            menuBookStepsList = menu.getMenuBookSteps();
            hhdLog.i("预览菜谱=" + menu.getName());
            for (int i = 0; i <menu.getFoods().size(); i++) {
                hhdLog.i("预览菜谱，遍历食材=" + menu.getFoods().get(i).getFoodName());
            }
            // Takes the time of the last step; with an empty step list get(-1) throws and control
            // jumps to the catch.
            menuTime = menu.getMenuBookSteps().get(menu.getMenuBookSteps().size() - 1).getTime();
            for (int i = 0; i <menu.getMenuBookSteps().size(); i++) {
                hhdLog.i("预览菜谱，步骤食材个数=" + menu.getMenuBookSteps().get(i).getFoods().size());
            }
        } catch (Exception e) {
            // Fields assigned before the failure keep their values and the rest keep their
            // defaults; generateData skips null or empty lists.
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }

        list = generateData();
        adapter = new ReviewMenuAdapter(list);

        // Passing the parent gives the header correct layout params, and attachToRoot is false
        // because the adapter adds the view itself.
        topView = getLayoutInflater().inflate(R.layout.header_menu_review_private, (ViewGroup) rvM.getParent(), false);
        adapter.addHeaderView(topView);


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图 下标=" + position + "，" + view.getId());
            }
        });

        rvM.setLayoutManager(new LinearLayoutManager(activity));
        rvM.setAdapter(adapter);
        // Opens every group at once so foods and steps show without tapping the group headers.
        adapter.expandAll();
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        // Falls back to a generic title when the menu had no name or could not be read.
        if (TextUtils.isEmpty(menuName)){
            getTitleDelegate().setTitle("预览菜谱");
        }else {
            getTitleDelegate().setTitle(menuName);
        }
        getTitleDelegate().setRightText("修改菜谱");
        getTitleDelegate().setRightTextColor(R.color.js_theme);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转编辑菜谱修改菜谱
                if (menu != null){
                    // Editing is only offered for a menu that was read; otherwise a toast reports
                    // it as damaged.
                    NavigationHelper.getInstance().startUpdateMenuActivity(menu);
                    hhdLog.e("跳转修改菜谱，菜谱ID=" + menu.getId());
                }else {
                    showToast("菜谱损坏");
                }
            }
        });
        // topView is set by initData; this check keeps initView from failing if that step did not
        // reach the inflate.
        if (topView != null){
            iv_mainImage = (ImageView)topView.findViewById(R.id.iv_main);
            tv_menuName = (TextView)topView.findViewById(R.id.tv_name);
            tv_description = (TextView)topView.findViewById(R.id.tv_description);
            tv_share = (TextView)topView.findViewById(R.id.tv_share);
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareMenu(activity);
                }
            });



            // Loads the image only when a logo path exists; if display throws, a built-in
            // thumbnail is shown instead.
            if (!TextUtils.isEmpty(base64Image)){
                try {
                    ImageHelper.getInstance().display(iv_mainImage, base64Image);
                }catch (Exception e){
                    iv_mainImage.setImageResource(R.drawable.img_thumbnail);
                    hhdLog.e("预览主图错误=" + e);
                }
                iv_mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (!TextUtils.isEmpty(menuName)){
                tv_menuName.setText(menuName);
            }
            if (!TextUtils.isEmpty(description)){
                tv_description.setText(description);
            }
        }
    }

    /**
     * Wraps foods under one group and steps under another. Each child gets a zero-based serial
     * number, and each step also gets the total step count. For example, three steps receive
     * serial numbers 0, 1 and 2, each with data size 3.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> resultList = new ArrayList<>();
        if (foodList != null && !foodList.isEmpty()){
            //食材
            FoodItem foodItem = new FoodItem("食材用料");
            for (int j = 0; j < foodList.size(); j++) {
                foodList.get(j).setSerialNumber(j);
                foodItem.addSubItem(foodList.get(j));
            }
            resultList.add(foodItem);
        }

        if (menuBookStepsList != null && !menuBookStepsList.isEmpty()){
            //所有步骤
            MenuBookStepsItem menuBookStepsItem = new MenuBookStepsItem("所有步骤", "烹饪总时长：" + menu.getOverTime() / 60 + "分" + menu.getOverTime() % 60 + "秒");
            for (int j = 0; j < menuBookStepsList.size(); j++) {
                menuBookStepsList.get(j).setDataSize(menuBookStepsList.size());
                menuBookStepsList.get(j).setSerialNumber(j);
                menuBookStepsItem.addSubItem(menuBookStepsList.get(j));
            }
            resultList.add(menuBookStepsItem);
        }
        return resultList;
    }

    @Event(R.id.bt_next)
    private void bt_next(View view) {
        //未登录则提示前往登录
        if (!AppEnter.isLogin()){
            CommonDialog.show(activity, "温馨提示", "请先登录", "前往登录", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    NavigationHelper.getInstance().startLoginActivity();
                }
            });
            return;
        }
        // A uid of 0 is the default when none is saved, so any value of 0 or below counts as bad
        // user data.
        int user_id = PreferencesHelper.find("uid", 0);
        if (user_id <= 0){
            showToast("用户信息错误");
            return;
        }

        //连接设备名称为空，则提醒用户前往设备中心
        String jIotDeviceName = PreferencesHelper.find("jiot_device_name", null);
        if (TextUtils.isEmpty(jIotDeviceName)){
            CommonDialog.show(activity, "温馨提示", "烹饪前请先选择连接设备。", "前往连接", "取消", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    hhdLog.d("跳转设备中心");
                    NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                }
            });
        }else {
            //有设备名称则先查询设备状态，再下载菜谱
            getDeviceStatus(jIotDeviceName);
        }
    }

    private void downloadMenu(final String jIotDeviceName){
        // On success the timer starts before the dialog, so the first poll can fire while the
        // dialog is being built; on failure only a toast is shown.
        RequestUtils.downloadMenu(activity, menu.getId(), jIotDeviceName, new HttpCallBack<String>(){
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

    private void startProgressDialog(final String jIotDeviceName){
        // The dialog is built only when none exists. cancelView nulls it, so each new transfer
        // gets a fresh dialog.
        if (commonProgressDialog == null) {
            commonProgressDialog = new CommonProgressDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //取消下载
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
            // Back-press cannot dismiss it, so the custom cancel button below is the way out.
            commonProgressDialog.setCancelable(false);
            commonProgressDialog.show();
            commonProgressDialog.customCancel(true);
        }
    }

    private void startCountDownTimer(){
        if (countDownTimer == null){
            // Runs for 120000 ms with a tick every 1000 ms, so it makes up to about 120 progress
            // requests before onFinish reports a timeout.
            countDownTimer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    hhdLog.v("下载时轮询和超时计时类=" + millisUntilFinished);

                    // Reads the device name again from preferences on every tick, not the name
                    // passed to downloadMenu.
                    RequestUtils.getMenuDownloadProgress(activity, PreferencesHelper.find("jiot_device_name", null), new HttpCallBack<MenuProgress>() {
                        @Override
                        public void success(MenuProgress result) throws JSONException {
                            int progress = result.getProgress().getProgressNum();
                            // A progress of -1 is handled as a transfer error. A toast is shown
                            // and the timer and dialog are stopped.
                            if (-1 == progress) {
                                hhdLog.d("出错，获取下载菜谱进度条（5秒）=" + progress);
                                showToast("菜谱传输出错");
                                activity.cancelView();
                            } else {
                                // Only values from 1 to 99 move the bar; 0 and anything above 100
                                // are ignored and polling goes on.
                                if (progress > 0 && progress < 100) {
                                    if (commonProgressDialog != null) {
                                        commonProgressDialog.setProgress(progress);
                                        hhdLog.d("成功，获取下载菜谱进度条（5秒）=" + progress);
                                    }
                                } else if (progress == 100 && commonProgressDialog != null) {
                                    //取消本页计时、进度条和弹框
                                    activity.cancelView();
                                    //取消计时和进度条后，弹出完成对话框
                                    showFinish();
                                }
                            }
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            hhdLog.e("出错，获取下载菜谱进度条（5秒）=" + code + "，" + errorMsg);
                            // A single failed poll ends the whole transfer UI; there is no retry.
                            activity.cancelView();
                        }
                    });
                }

                @Override
                public void onFinish() {
                    //取消本页计时、进度条和取消传输中对话框
                    activity.cancelView();
                    //超时2分钟则弹框
                    showError();
                    hhdLog.e("传输菜谱出错");
                }
            };
        }
        // Calling start on a timer that cancelView stopped restarts the full two-minute count.
        countDownTimer.start();
    }

    private void getDeviceStatus(final String jIotDeviceName){
        // Status -1 means offline and leads to the device center, 0 or 1 means idle and starts the
        // download, and any other value shows a busy notice. A null result or device does nothing
        // at all.
        RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
            @Override
            public void success(DeviceStatus result) throws JSONException {
                //现在是空闲（0和1），转去下载菜谱。其余状态提示
                if (result != null && result.getDevice() != null){
                    if (-1 == result.getDevice().getStatus()){
                        CommonDialog.show(activity, "温馨提示", "设备已离线，请检查上电状态或重新配置连接。", "前往配置", "检查状态", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                hhdLog.d("跳转设备中心");
                                NavigationHelper.getInstance().startDeviceCenterActivity(DeviceCenterActivity.REQUEST_CONNECT_DEVICE);
                            }
                        });
                    }else if (result.getDevice().getStatus() == 0 || 1 == result.getDevice().getStatus()){
                        //状态为0或1时下载菜谱
                        downloadMenu(jIotDeviceName);
                    }else {
                        hhdLog.e("解析出错，查询设备状态=" + result.getDevice().getStatus());
                        // Empty positive text and a no-op listener leave the dialog as a plain
                        // acknowledgement.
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

    private void showError(){
        // Shown only from the timer's onFinish, after the two-minute timeout.
        CommonDialog.show(activity, "传输菜谱出错。", "确定", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
            }
        });
    }

    private void showFinish(){
        // Shown after a poll reports 100, once cancelView has closed the progress dialog.
        CommonDialog.show(activity, getString(R.string.cpcswc), "", getString(R.string.sure), new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
            }
        });
    }

    /**
     * The dialog is cancelled and nulled so the next transfer rebuilds it. The timer is only
     * cancelled and kept, so startCountDownTimer reuses the same instance.
     */
    private void cancelView(){
        if (commonProgressDialog != null) {
            commonProgressDialog.cancel();
            commonProgressDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code REQUEST_CONNECT_DEVICE matches the startDeviceCenterActivity calls above.
        // Result code RESULT_FINISH_CONNECT carries the chosen device under "RESULT_DEVICE".
        switch (requestCode) {
            case DeviceCenterActivity.REQUEST_CONNECT_DEVICE:
                if (resultCode == DeviceCenterActivity.RESULT_FINISH_CONNECT) {
                    // The chosen device name is saved under the same key that bt_next and the
                    // progress poll read.
                    JIotDevice device = (JIotDevice) data.getSerializableExtra("RESULT_DEVICE");
                    PreferencesHelper.save("jiot_device_name", device.getDeviceName());
                    hhdLog.d("重新选择连接的设备=" + device.getDeviceName());
                    CommonDialog.show(activity, "温馨提示", "设备已连接是否发送菜谱。", "开始发送", "取消", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Re-runs every check in bt_next, so the recipe is sent only if the
                            // user is still logged in and the new device is idle.
                            bt_next(null);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 分享菜谱
     *
     * @param activity activity
     */
    private void shareMenu(Activity activity) {
        // Takes the name, description and id from the current menu and passes them to WeChat
        // sharing.
        String cookbookName = menu.getName();
        String cookbookDescription = menu.getDescribes();
        String cookbookUid = String.valueOf(menu.getId());
        String shareUrl = UrlApi.SHARE_COOKBOOK + menu.getLogoPath();
        // Without WeChat installed, sharing stops here and any loading dialog is dismissed first.
        if (!Util.isWeChatAppInstalled(activity)) {
            showToast(getString(R.string.no_install_weChat));
            ProgressDialog.dissmisLoadingdialog();
            return;
        }
        UmengShareHelper mUmengShareHelper = new UmengShareHelper(activity);
        mUmengShareHelper.setInterface(new UmengShareHelper.ShareInterface() {
            @Override
            public void share(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

            }

            @Override
            public void customButton() {

            }

            @Override
            public void customButton(SnsPlatform snsPlatform, SHARE_MEDIA mPlatform) {
                // The board's keyword picks the flag passed to doWXShare: 0 for the plain WeChat
                // button, 1 for the circle button. Any other keyword does nothing.
                switch (snsPlatform.mKeyword) {
                    case "umeng_share_weixin_custom":
                        UtilWeiXin.doWXShare(activity, BaseApp.iwxapi, 0, cookbookUid, cookbookName, cookbookDescription, null);
                        break;
                    case "umeng_share_weixin_circle_custom":
                        UtilWeiXin.doWXShare(activity, BaseApp.iwxapi, 1, cookbookUid, cookbookName, cookbookDescription, null);
                        break;
                    case "umeng_sharebutton_custom":
                    default:
                        break;
                }
            }
        });
        // Called only after the interface is set, so the custom button callbacks above are in
        // place when the share board reacts.
        mUmengShareHelper.ShareNotCloud();
    }

}
