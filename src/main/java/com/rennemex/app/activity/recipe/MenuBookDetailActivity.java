/*
 * Shows a recipe's detail screen and can send the recipe file to a connected cooking device. On
 * creation it reads the recipe id and title from the launching Intent and loads the detail from
 * the server. That detail fills the header image, ingredient list, step list with its footer run
 * time, comment list and favourite star. The download button runs a chain: fetch a file path,
 * download the .pms file, relay progress to the main thread through MyHandler, then, once the user
 * confirms, push the file over SocketTool on a single background thread. One progressDialog field
 * serves both the download and upload stages and is nulled when each ends, so the next stage
 * builds a new one. cookbookBean is filled by requestData and read by the comment, favourite,
 * share and image handlers.
 */
package com.rennemex.app.activity.recipe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodsMeAdapter;
import com.rennemex.app.adapter.MenuBookCommentsAdapter;
import com.rennemex.app.adapter.MenuBookStepsAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.MenuBookdetailBean;
import com.rennemex.app.bean.SimplifyCookbookFile;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.ImageHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.UmengShareHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.util.UtilWeiXin;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.HttpDownloader;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.CustomListView;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.rennemex.app.wxapi.Util;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：精品菜谱详情界面
 */
@ContentView(R.layout.activity_menu_book_detail)
public class MenuBookDetailActivity extends BusinessBaseActivity implements HttpDownloader.IDownloadListener {

    /**
     * Static logger shared by every instance and by the nested handler and callbacks.
     */
    private static MyLogger HHDLog = MyLogger.HHDLog();
    @ViewInject(R.id.name)
    private TextView tv_name;
    @ViewInject(R.id.describe)
    private TextView tv_describe;
    @ViewInject(R.id.image)
    private ImageView iv_image;
    @ViewInject(R.id.comments)
    private CustomListView comments;
    @ViewInject(R.id.steps)
    private CustomListView steps;
    @ViewInject(R.id.foods)
    private CustomListView foods;
    @ViewInject(R.id.comment_et)
    private EditText et_comment_et;
    @ViewInject(R.id.iv_fav)
    private ImageView iv_fav;

    /**
     * Replaced on every successful detail request, even with null. It stays null until the first
     * response arrives.
     */
    private MenuBookdetailBean cookbookBean;
    /**
     * Title taken from the Intent. It is carried in the DOWNLOAD_FINISH message so the confirm
     * dialog can name the recipe.
     */
    private String cookbookName;
    /**
     * Recipe id from the Intent extra "id", or 0 when absent. It is used for the detail request
     * and the file-path request.
     */
    private int cookbookUid;
    private MenuBookCommentsAdapter menuBookCommentsAdapter;
    private MenuBookStepsAdapter menuBookStepsAdapter;
    private FoodsMeAdapter foodsMeAdapter;
    private Context mContext;
    /**
     * Shared by the download stage (downloadForServer) and the upload stage
     * (uploadCookbookToDevice). Each stage ends by dismissing and nulling it, so whichever runs
     * next creates a fresh dialog.
     */
    private CommonProgressDialog progressDialog;
    //设备
    private SocketTool mSocketTool;
    /**
     * Local file name that always ends in ".pms". It is set in downloadForServer, and the upload
     * task reads it to locate the file under UtilFile.PMS_FILE_PATH.
     */
    private String cookbookNameTemp;
    /**
     * The five codes from here down are the Message.what values that MyHandler switches on.
     */
    private static final int DOWNLOAD_START = 0;//开始
    private static final int DOWNLOADING = 1;//下载中
    private static final int DOWNLOAD_FINISH = 2;//完成
    private static final int DOWNLOAD_ERROR = 3;//下载错误
    private static final int TRANSFER_ERROR = 4;//传输出错
    /**
     * Download callbacks post here so that dialog and toast work runs on the thread that built the
     * activity, not on the downloader's thread.
     */
    private MyHandler mMyHandler = new MyHandler(this);
    /**
     * One worker thread, so uploads run one after another off the UI thread; it is shut down in
     * onDestroy.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();
    /**
     * Relative path returned by the server; downloadForServer prefixes it with UrlApi.projectUrl.
     */
    private String cookbookUrl;
    //结束
    private TextView tv_cookbook_start_end;
    //结束于
    private TextView tv_cookbook_start_end_time;
    //   分钟
    private TextView tv_cookbook_minute;
    //    秒
    private TextView tv_cookbook_second;
    /**
     * Mirrors the collectionId from the last detail response and decides whether a star tap adds
     * or removes the favourite.
     */
    private boolean hasCollected = false;

    /**
     * Resumes the transfer after the user was sent to the device center from the download button.
     * It only continues if the device is connected (state 1) on return; otherwise nothing happens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        HHDLog.e("又回到页面requestCode（关注）=" + requestCode + "，resultCode=" + resultCode);
        switch (requestCode) {
            case NavigationHelper.FROM_MBDA://从设备界面带来的返回
                if (AppEnter.state == 1) {//连接上设备，获取URL，走下去
                    getCookbookUrl();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        enableTitleDelegate();
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        // The same layout is inflated twice. The header copy is left as is; the footer copy gets
        // the end labels and, later, the run time.
        View mHeaderView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        steps.addHeaderView(mHeaderView);
        View mFooterView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        tv_cookbook_start_end = (TextView) mFooterView.findViewById(R.id.tv_cookbook_start_end);
        tv_cookbook_start_end_time = (TextView) mFooterView.findViewById(R.id.tv_cookbook_start_end_time);
        tv_cookbook_minute = (TextView) mFooterView.findViewById(R.id.tv_cookbook_minute);
        tv_cookbook_second = (TextView) mFooterView.findViewById(R.id.tv_cookbook_second);
        //底部文字写死
        tv_cookbook_start_end.setText("结束");
        tv_cookbook_start_end_time.setText("结束于");
        steps.addFooterView(mFooterView);
        // The cast requires iv_image's parent to be a LinearLayout. Setting the height to the
        // display width makes the image square at full screen width.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_image.getLayoutParams(); //取控件当前的布局参数
        linearParams.height = UtilApp.getDisplayWidth();// 控件的高强制设成屏幕宽度

        iv_image.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
        cookbookName = getIntent().getStringExtra("title");
        getTitleDelegate().setTitle(cookbookName);
        cookbookUid = getIntent().getIntExtra("id", 0);
        getTitleDelegate().setRightDrawable(R.drawable.icon_download);

        // When connected (state 1), this starts the URL request and download. Otherwise a dialog
        // offers the device center, opened with FROM_MBDA so that onActivityResult can pick the
        // flow back up.
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {//点击事件，传送菜谱
                if (AppEnter.state == 1) {//正常走下去,获取服务器url，去下载
                    getCookbookUrl();
                } else {
                    CommonDialog.show(mContext,
                            getString(R.string.please_connect_again),
                            getString(R.string.sure),
                            getString(R.string.cancel),
                            new CommonDialog.PositiveListener() {

                                @Override
                                public void onPositive() {//前往设备界面连接
                                    NavigationHelper.getInstance().startDeviceCenterActivity(NavigationHelper.FROM_MBDA);
                                }
                            });
                }
            }
        });
        //编辑留言
        et_comment_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action posts a comment. Because true is returned for every action,
                // the field consumes all editor actions.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)
                            v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // A comment needs a logged-in user; otherwise the login prompt dialog is shown
                    // instead.
                    if (AppEnter.isLogin()) {
                        doComment();
                    } else {
                        goLogin();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive. Messages that arrive
     * after the activity has been collected are dropped.
     */
    private static class MyHandler extends Handler {

        WeakReference<MenuBookDetailActivity> weakReference;

        public MyHandler(MenuBookDetailActivity activity) {
            weakReference = new WeakReference<MenuBookDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MenuBookDetailActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case DOWNLOAD_START://网络下载开始
                    // arg1 carries the total size and becomes the dialog maximum; DOWNLOADING
                    // later fills in progress against it.
                    int allSize = msg.arg1;
                    activity.progressDialog.setMax(allSize);
                    break;
                case DOWNLOADING://下载中
                    // arg2 carries the bytes received so far.
                    int cursize = msg.arg2;
                    activity.progressDialog.setProgress(cursize);
                    break;
                case DOWNLOAD_FINISH://完成，创建服务端共传输
                    // The socket tool is created before the confirm dialog so it exists when the
                    // upload task calls it. The download dialog is nulled here, so the null check
                    // below usually fails and uploadCookbookToDevice builds a new dialog.
                    activity.initSocket();
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                    final String cookbookName = (String) msg.obj;
                    //确认是否把下载的文件传到设备上
                    CommonDialog.show(activity,
                            "确认把“" + cookbookName + "”传到设备吗?",
                            activity.getString(R.string.sure),
                            activity.getString(R.string.cancel),
                            new CommonDialog.PositiveListener() {
                                @Override
                                public void onPositive() {
                                    if (activity.progressDialog != null) {
                                        activity.progressDialog.setProgress(0);
                                    }
                                    activity.uploadCookbookToDevice();
                                }
                            });
                    break;
                case DOWNLOAD_ERROR://下载错误
                    // Closes and releases the download dialog, so the next attempt creates a new
                    // one.
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                    activity.showToast(activity.getString(R.string.download_fail));
                    break;
                case TRANSFER_ERROR://传输过程中出错
                    // Posted by SocketTool's onFailure, which can arrive from outside the main
                    // thread; routing it through the handler lets the toast be shown here.
                    activity.showToast(activity.getString(R.string.uploading_error));
                    break;
            }
        }
    }

    /**
     * Does nothing if the tool already exists. The receiver reacts to two flags: MSG_F501 reports
     * send progress, and MSG_F502 means the transfer completed.
     */
    private void initSocket() {
        if (mSocketTool == null) {
            mSocketTool = new SocketTool(this, new SocketTool.OnReceiver() {

                @Override
                public void onSuccess(List<String> msg, int flag, int now, int all) {
                    HHDLog.e("连接回调=" + flag);
                    switch (flag) {
                        case ConfigDevice.MSG_F800://双方“握手”成功，连接成功（未用）
                            HHDLog.v("新连接设备_握手成功");
                            break;
                        case ConfigDevice.MSG_F502://消息的发送,接收成功

                            // Closes the upload dialog opened by uploadCookbookToDevice, then
                            // shows a single-button "downloaded" notice.
                            progressDialog.dismiss();
                            progressDialog = null;
                            CommonDialog.show(mContext,
                                    getString(R.string.downloaded),
                                    getString(R.string.sure),
                                    "",
                                    new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {//确定，啥也不干
                                        }
                                    });

                            // 设置时间
                            if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                                HHDLog.v("平板版_更新菜谱名");
                                mSocketTool.PMS_Send(ConfigDevice.F200_SET_TIME, UtilDate.getCurrentTime());
                            }

                            break;
                        case ConfigDevice.MSG_F501://发送中的进度

                            // now and all are the sent and total amounts reported by the socket
                            // tool. If the connection state drops while sending, the dialog is
                            // closed through CommonProgressDialog.closeUploadDialog.
                            if (progressDialog != null) {
                                progressDialog.setMax(all);
                                progressDialog.setProgress(now);
                                if (AppEnter.state != 1) {//由于连接断开，结束进度条
                                    CommonProgressDialog.closeUploadDialog(
                                            progressDialog);
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // Marks the device as not connected (anything other than 1), so the next
                    // download tap shows the reconnect dialog. The toast itself goes through the
                    // handler.
                    AppEnter.state = 2;
                    mMyHandler.sendEmptyMessage(TRANSFER_ERROR);
                    HHDLog.e("套接字出错回调=" + flag);
                }
            });
        }
    }

    /**
     * Shows a progress dialog whose button stops the upload via setStopUpload(true), then queues
     * the send on the executor. The dialog is reused if one already exists.
     */
    private void uploadCookbookToDevice() {
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {//点击"确定"

                            progressDialog.dismiss();
                            progressDialog = null;
                            mSocketTool.setStopUpload(true);
                        }
                    });
        }
        progressDialog.setMessage(getString(R.string.uploading));
        progressDialog.setProgressStyle(SecondaryProgressDialog.PERCENT);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The upload passes true here while the download passes false; apart from the message and
        // button action, this is the only difference between the two dialog setups.
        progressDialog.customCancel(true);


        // Runs on the executor thread. It reopens the client socket before each send so every
        // transfer starts on a new connection.
        class SendCookbook implements Runnable {

            @Override
            public void run() {
                mSocketTool.closeSocket();
                mSocketTool.initClientSocket();
                //传输文件
                String s = UtilFile.PMS_FILE_PATH + cookbookNameTemp;
                // Guarantees the path ends in ".pms". For example, "Soup" gives suffix
                // ".Soup"-style text that fails the check and becomes "Soup.pms", while "Soup.pms"
                // is left unchanged.
                String suffix = "." + UtilFile.getSuffix(s);
                HHDLog.w("判断前，菜谱路径=" + s + "，后缀=" + suffix);
                if (!suffix.equals(".pms")) {
                    s = s + ".pms";
                    HHDLog.e("判断后，菜谱路径=" + s);
                }
                // Built only for its side effect of filling the static bufSimplifyCookbookFile,
                // which is read just below.
                new SimplifyCookbookFile(s);


                // Panel devices get only the simplified buffer, and only when it exists and is
                // under 61440 bytes. For example, a 70000-byte buffer shows the no_marry toast
                // instead. Other devices get the whole file through doSendFile.
                if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                    HHDLog.w("简化菜谱=" + (SimplifyCookbookFile.bufSimplifyCookbookFile == null ? 0 : SimplifyCookbookFile.bufSimplifyCookbookFile.length) + "，菜谱路径=" + s);
                    if (SimplifyCookbookFile
                                    .bufSimplifyCookbookFile != null
                            && SimplifyCookbookFile
                            .bufSimplifyCookbookFile.length < 61440) {
                        mSocketTool.uploadCookbookInfo(s,
                                SimplifyCookbookFile
                                        .bufSimplifyCookbookFile);
                    } else {
                        showToast(getString(R.string.no_marry));
                    }
                } else {
                    try {
                        // This path uses cookbookNameTemp as is, which already ends in ".pms"
                        // because downloadForServer appended it.
                        mSocketTool.doSendFile(UtilFile.PMS_FILE_PATH + cookbookNameTemp);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.uploading_error));
                    }
                }

            }
        }
        executorService.execute(new SendCookbook());
    }

    /**
     * Opens the first connection to ConfigDevice.SERVER_HOST_IP. It acts only once initSocket has
     * created the tool.
     */
    private void connect() {
        HHDLog.w("指定连接的设备IP地址=" + ConfigDevice.SERVER_HOST_IP + "，名称=" + ConfigDevice.DEVICE_NAME);
        if (mSocketTool != null) {
            UtilWifi.getLocalIP(mContext);
            mSocketTool.firstConnect();
        }
    }

    /**
     * Sends the recipe id and the stored user id (0 when none is saved). It expects a response
     * shaped like {"data":{"path":...}}; a missing key or malformed JSON shows download_fail
     * instead of downloading.
     */
    private void getCookbookUrl() {
        RequestUtils.downloadMenuBook(this, cookbookUid, PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                try {
                    JSONObject obj = new JSONObject(result
                            .trim());

                    cookbookUrl = obj.getJSONObject("data").getString("path");
                    downloadForServer();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.download_fail));
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                showToast(errorMsg);
            }
        });
    }

    /**
     * Needs cookbookBean, because the local file name is derived from the recipe name. Without it
     * the download is refused with a toast.
     */
    private void downloadForServer() {
        if (cookbookBean == null) {
            showToast(getString(R.string.download_fail));
            return;
        }
        // The button listener does nothing, so the download dialog cannot be dismissed by the
        // user; only DOWNLOAD_FINISH or DOWNLOAD_ERROR closes it.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }
        progressDialog.setProgressStyle(SecondaryProgressDialog.PERCENT);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.download_cookbook));
        progressDialog.show();
        progressDialog.customCancel(false);
        // File.getName strips any directory parts, then ".pms" is appended if missing. For
        // example, "a/b/Soup " becomes "Soup.pms", and "Soup.pms" is kept as is.
        String bookName = new File(cookbookBean.getMenuBook().getName()).getName();
        if (!bookName.endsWith(".pms")) {//如果名字没有包含.pms三个字母,就添加
            bookName = bookName.trim() + ".pms";
        }
        cookbookNameTemp = bookName;

        // Each listener event is wrapped in a Message for mMyHandler, so all dialog work happens
        // on the handler's thread whatever thread the downloader calls back on.
        HttpDownloader.downloadFile2Sd(UrlApi.projectUrl + cookbookUrl,
                UtilFile.PMS_FILE_PATH, cookbookNameTemp, new HttpDownloader.IDownloadListener() {
                    @Override
                    public void onStart(int cursize, int allSize) {
                        HHDLog.v("开始下载");
                        Message m = new Message();
                        m.arg1 = allSize;
                        m.arg2 = cursize;
                        m.what = DOWNLOAD_START;
                        mMyHandler.sendMessage(m);
                    }

                    @Override
                    public void onLoading(int cursize, int allSize) {
                        Message m = new Message();
                        m.arg1 = allSize;
                        m.arg2 = cursize;
                        m.what = DOWNLOADING;
                        mMyHandler.sendMessage(m);
                    }

                    @Override
                    public void onComplete(int code) {
                        HHDLog.i("下载完成");
                        Message m = new Message();
                        // Carries the display title rather than the file name, for the confirm
                        // dialog text.
                        m.obj = cookbookName;
                        m.what = DOWNLOAD_FINISH;
                        mMyHandler.sendMessage(m);
                    }

                    @Override
                    public void onError(int code) {
                        Message m = new Message();
                        m.what = DOWNLOAD_ERROR;
                        mMyHandler.sendMessage(m);
                    }
                });
    }

    /**
     * These four listener methods touch progressDialog directly, without the handler. They
     * therefore assume a main-thread caller and a non-null dialog.
     */
    @Override
    public void onStart(int cursize, int allSize) {
        progressDialog.setMax(allSize);
    }

    /**
     * Single-button notice; the empty negative label leaves only the confirm button.
     */
    private void showDlg(String message) {
        CommonDialog.show(mContext,
                message,
                getString(R.string.sure),
                "",
                new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                    }
                });
    }


    /**
     * Blank input (by UtilCheck.isAvailable) shows comment_fill_in and sends nothing. On success
     * the field is cleared and requestData reloads the detail so the new comment appears in the
     * list.
     */
    private void doComment() {
        if (UtilCheck.isAvailable(et_comment_et.getText().toString())) {
            RequestUtils.commentMenu(this, cookbookBean.getMenuBook().getId(),
                    PreferencesHelper.find("uid", 0), et_comment_et.getText().toString(), new HttpCallBack<String>() {
                        @Override
                        public void success(String result) {
                            showToast(getString(R.string.comment_success));
                            et_comment_et.setText("");
                            et_comment_et.clearFocus();
                            requestData();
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

    @Override
    public void requestData() {
        super.requestData();
        RequestUtils.queryMenuBookDetail(this, cookbookUid, PreferencesHelper.find("uid", 0),
                new HttpCallBack<MenuBookdetailBean>() {
                    @Override
                    public void success(MenuBookdetailBean result) {
                        cookbookBean = result;
                        if (result != null) {
                            String url = result.getMenuBook()
                                    .getLogoPath();
                            if (!url.toLowerCase().startsWith("http")) {
                                url = UrlApi.projectUrl
                                        + url;
                            }
                            ImageHelper.getInstance().display(iv_image, url);

                            tv_name.setText(getString(R.string.cookbook_name) + result.getMenuBook().getName());
                            if (UtilCheck
                                    .isAvailable(result.getMenuBook()
                                            .getDescribes())) {
                                tv_describe.setText("    "
                                        + result.getMenuBook()
                                        .getDescribes());
                            } else {
                                tv_describe.setText(getString(
                                        R.string.no_description));
                            }
                            String foods = result.getMenuBook()
                                    .getFoods();
                            // The raw foods string is passed to the adapter together with ":" as
                            // the separator it uses. When foods is null, the previous adapter is
                            // kept.
                            if (foods != null) {
                                foodsMeAdapter = new FoodsMeAdapter(foods, mContext, ":");
                                MenuBookDetailActivity.this.foods.setAdapter(foodsMeAdapter);
                                foodsMeAdapter.notifyDataSetChanged();
                            }
                            //获取菜谱运行时间
                            String recordDataSize = result.getMenuBook().getOver_time();
                            if (recordDataSize == null || "".equals(recordDataSize)) {
                                tv_cookbook_minute.setText("");
                                tv_cookbook_second.setText("");
                            } else {//如果不为空，显示运行时长
                                // The stored value is treated as 64 units per second. For example,
                                // "7680" gives 120 seconds, shown as 2 minutes and 0 seconds. A
                                // non-numeric value throws NumberFormatException here.
                                int i = Integer.valueOf(recordDataSize) / 64;
                                tv_cookbook_minute.setText(String.valueOf(i / 60));
                                tv_cookbook_second.setText(String.valueOf(i % 60));
                            }
                            menuBookStepsAdapter = new MenuBookStepsAdapter(result.getMenubooksteps(), mContext);
                            steps.setAdapter(menuBookStepsAdapter);
                            menuBookStepsAdapter.notifyDataSetChanged();

                            menuBookCommentsAdapter = new MenuBookCommentsAdapter(result.getMenubookcomments(), mContext);
                            comments.setAdapter(menuBookCommentsAdapter);
                            menuBookCommentsAdapter.notifyDataSetChanged();
                            //点亮“喜欢”的⭐
                            if (result.getMenuBook().getCollectionId() == 0) {
                                hasCollected = false;
                                iv_fav.setImageResource(R.drawable.btn_coleect);
                            } else {
                                hasCollected = true;
                                iv_fav.setImageResource(R.drawable.btn_collected);
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        showToast(errorMsg);
                    }
                });
    }

    /**
     * Comment button: follows the same path as the keyboard Done action, with a login check, then
     * hiding the keyboard, then doComment.
     */
    @Event(R.id.comment)
    private void comment(View v) {
        if (!AppEnter.isLogin()) {
            goLogin();
        } else {
            InputMethodManager imm = (InputMethodManager)
                    et_comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(et_comment_et.getApplicationWindowToken(), 0);
            }
            doComment();
        }
    }

    private void goLogin() {
        CommonDialog.show(this, getString(R.string.please_login),
                getString(R.string.sure),
                getString(R.string.cancel),

                new CommonDialog.PositiveListener() {
                    @Override
                    public void onPositive() {
                        NavigationHelper.getInstance().startLoginActivity();
                    }
                });
    }

    @Event(R.id.iv_fav)
    private void addFav(View v) {
        if (!AppEnter.isLogin()) {
            goLogin();
        } else {
            if (hasCollected) {//已经收藏过，取消收藏
                CommonDialog.show(mContext,
                        getString(R.string.collect),
                        getString(R.string.sure),
                        getString(R.string.cancel),
                        new CommonDialog.PositiveListener() {

                            @Override
                            public void onPositive() {
                                RequestUtils.cancelCollectMenu(mContext, cookbookBean.getMenuBook().getId(),
                                        PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                                            @Override
                                            public void success(String result) {
                                                showToast(getString(R.string.collect_cancel));
                                                requestData();
                                            }

                                            @Override
                                            public void failure(String errorMsg, int code) {
                                                showToast(errorMsg);
                                            }
                                        });
                            }
                        });
            } else {//收藏
                RequestUtils.collectMenu(this, cookbookBean.getMenuBook().getId(),
                        PreferencesHelper.find("uid", 0), new HttpCallBack<String>() {
                            @Override
                            public void success(String result) {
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
    }

    /**
     * Reads the name, description and id from cookbookBean. Sharing stops with a toast, after
     * dismissing the shared loading dialog, if WeChat is not installed.
     */
    private void shareCookbook(Activity activity) {
        String cookbookName = cookbookBean.getMenuBook().getName();
        String cookbookDescription = cookbookBean.getMenuBook().getDescribes();
        String cookbookUid = String.valueOf(cookbookBean.getMenuBook().getId());
        String shareUrl = UrlApi.SHARE_COOKBOOK + cookbookBean.getMenuBook().getLogoPath();
        if (!Util.isWeChatAppInstalled(mContext)) {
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
            public void customButton(SnsPlatform snsPlatform, SHARE_MEDIA shareMedia) {
                // The custom WeChat buttons pick the share target with 0 for a chat and 1 for
                // moments; the generic share button does nothing.
                switch (snsPlatform.mKeyword) {
                    case "umeng_share_weixin_custom":
                        UtilWeiXin.doWXShare(mContext, BaseApp.iwxapi, 0, cookbookUid,
                                cookbookName, cookbookDescription, null);
                        break;
                    case "umeng_share_weixin_circle_custom":
                        UtilWeiXin.doWXShare(mContext, BaseApp.iwxapi, 1, cookbookUid,
                                cookbookName, cookbookDescription, null);
                        break;
                    case "umeng_sharebutton_custom":

                        break;
                }
            }
        });
        mUmengShareHelper.ShareNotCloud();
    }

    @Event(R.id.iv_share)
    private void iv_share(View v) {
        shareCookbook(this);
    }

    @Event(R.id.image)
    private void bigImg(View view) {
        NavigationHelper.getInstance().startShowBigPictrueActivity(cookbookBean.getMenuBook().getLogoPath(), true);
    }

    @Override
    public void onError(int code) {
        // onError and onComplete both require progressDialog to be non-null. Each one closes the
        // dialog and nulls it.
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onComplete(int code) {
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onLoading(int cursize, int allSize) {
        progressDialog.setProgress(cursize);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        executorService.shutdown();
    }

}
