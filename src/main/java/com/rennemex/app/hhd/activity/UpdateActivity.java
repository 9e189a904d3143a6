/*
 * Shows the installed app version and the device firmware version, checks the server for updates
 * each time the screen resumes, and on a tap runs either an app update or a firmware upload to the
 * device over a socket. initFirmwareVersion sets deviceVersion, and that value picks the path for
 * the button and for every socket reply. On the NEW path a zip is downloaded, unzipped on the
 * handler thread and listed into static fields; then device replies F806, F501 and F502 move the
 * upload one file at a time, and F807 ends it. On the OLD path one bin file is downloaded and
 * pushed from a background executor. The static socketTool is created lazily, shared with the
 * static unZip, and closed in onDestroy.
 */
package com.rennemex.app.hhd.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.UpdatePmsListBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.upApp.util.UtilUpdate;
import com.rennemex.app.hhd.update.upFirmware.FirmwareUtil;
import com.rennemex.app.hhd.update.upFirmware.UpFirmware;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.hhd.update.zip.IZip;
import com.rennemex.app.hhd.update.zip.ZipUtils;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.HttpDownloader;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.lingala.zip4j.exception.ZipException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述 : 固件升级首页
 */

@ContentView(R.layout.activity_update)
public class UpdateActivity extends BusinessBaseActivity {
    /**
     * 固件表版本状态
     */
    enum DeviceVersion {
        /**
         * Chosen in initFirmwareVersion when ConfigDevice.HARDWARE_MODEL is greater than zero.
         */
        NEW,    // 新版
        OLD,     // 老版
        /**
         * Kept when AppEnter.state is not 1; every branch tests for NEW or OLD, so NULL makes the
         * button and socket replies do no firmware work.
         */
        NULL
    }


    @ViewInject(R.id.tv_app_version)
    private TextView tv_app_version;
    /**
     * Shows the device firmware number, the new_version label, or the old-device labels.
     */
    @ViewInject(R.id.tv_device_firmware_version)
    private TextView tv_device_firmware_version;
    /**
     * Reset to NULL on every resume before the check runs, so the button must be used after
     * onResume has set it.
     */
    private DeviceVersion deviceVersion = DeviceVersion.NULL;

    /**
     * Set to this in onCreate; the anonymous callbacks use it for dialogs and resources.
     */
    private Context mContext;

    private File localFirmware;
    private File firmwareBin;
    /**
     * Created on the first call to secondaryProgress() and reused for every file of a NEW upload.
     */
    private SecondaryProgressDialog secondaryProgress;

    /**
     * Progress dialog for the OLD path, created on the first MSG_F501 reply and reused.
     */
    private CommonProgressDialog dialog;
    /**
     * Static cached pool; it runs the OLD upload so the socket write does not block the main
     * thread.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * Static so the static unZip can reach it; the receiver it holds belongs to the instance that
     * created it until onDestroy sets it back to null.
     */
    private static SocketTool socketTool; // socket连接抽取类
    private static MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * 获取服务器固件的版本号
     */
    private int firmwareVersion = -1;
    /**
     * App update data filled by initAppUp from the server reply and read by update_app_rl;
     * versionCode stays -1 if no reply is parsed.
     */
    private int versionCode = -1;
    private String versionName = "";
    private String updateDescription = "";
    private String apkUrl = "";
    /**
     * Installed app version code, read at each resume.
     */
    private int currentVersionCode = -1;
    /**
     * PMS_Send 要发送的文件路径
     */
    private static String uploadFilePath = null;

    /**
     * Position in filePathList1 of the file now being sent; set to 0 when unzipping finishes and
     * raised by one on each MSG_F502.
     */
    private static int index;
    /**
     * Paths of the unzipped firmware files, stored only when socketTool exists at unzip time.
     */
    private static List<String> filePathList1 = null;
    /**
     * -1 until an unzip finishes; it is compared with index to detect the last file.
     */
    private static int filePathListSize = -1;
    /**
     * OLD firmware bin file, set in updatePMS_103ZE.
     */
    public static File firmwareMax;

    /**
     * Version sent with F807, built from the hex text of firmwareVersion.
     */
    private byte[] firmwareVersionByByte;

    /**
     * Socket连接失败
     */
    public static final int SOCKET_E = 400;
    /**
     * 固件下载完成
     */
    public static final int DOWNLOAD_FINISH = 1;
    /**
     * 下载固件异常
     */
    public static final int DOWNLOAD_F = 404;

    /**
     * Built while the activity is constructed, so its messages are handled on that thread;
     * download and socket callbacks post here.
     */
    public MyHandler myHandler = new MyHandler(this);

    /**
     * Static with a WeakReference, so queued messages do not keep a finished activity alive;
     * handleMessage returns at once if it was collected.
     */
    private static class MyHandler extends Handler {
        WeakReference<UpdateActivity> weakReference;

        public MyHandler(UpdateActivity activity) {
            weakReference = new WeakReference<UpdateActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UpdateActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    if (activity != null) {
                        // The name is the device name, a dot and the version; for example a device
                        // named X with version 12 gives "X.12".
                        String fileName = (String) msg.obj;
                        HHDLog.w("固件升级 需要解压的文件名称=" + fileName);
                        try {
                            // Unzipping finishes by sending F806, which starts the file-by-file
                            // upload.
                            unZip(fileName);
                        } catch (ZipException e) {
                            activity.showToast("升级失败，解压出错");
                            e.printStackTrace();
                        }
                    }
                    // 删除固件
                    RequestUtils.deleteFirmware(activity.mContext, new HttpCallBack<String>() {
                        @Override
                        public void success(String result) {
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                        }
                    });
                    break;
                case DOWNLOAD_F:
                    // Posted by the NEW download's onError.
                    activity.showToast("升级失败，下载出错");
                    break;
                case SOCKET_E:
                    // Posted by the socket receiver's onFailure for any flag.
                    activity.showToast("升级失败，设备离线");
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        enableTitleDelegate();
        getTitleDelegate().setTitle("检测更新");
        // Fills the app version text before the resume checks may replace it with the new_version
        // label.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both checks run on every resume, so coming back from another screen refreshes the labels
        // and deviceVersion.
        initAppUp(); // 检测app更新
        initFirmwareVersion();
    }

    private void initFirmwareVersion() {
        // 检测PMS更新
        deviceVersion = DeviceVersion.NULL;
        // The same test update_pms_btn makes before any firmware work; otherwise deviceVersion
        // stays NULL.
        if (AppEnter.state == 1) {
            if (ConfigDevice.HARDWARE_MODEL > 0) { // 新版
                deviceVersion = DeviceVersion.NEW; // 新版更新逻辑
                // Sends the device hardware, software and firmware numbers so the server can
                // answer with a newer versionCode.
                RequestUtils.getFirmwareVersion(mContext,
                        ConfigDevice.HARDWARE_MODEL, ConfigDevice.SOFTWARE_MODEL,
                        ConfigDevice.FIRMWARE_VERSION, new HttpCallBack<String>() {
                            @Override
                            public void success(String result) {
                                try {
                                    JSONObject j = new JSONObject(result.trim());
                                    // Expects {"data":{"versionCode":n}}; if parsing fails,
                                    // firmwareVersion keeps its earlier value, which is -1 at
                                    // first, so the current number is shown.
                                    firmwareVersion = j.getJSONObject("data").getInt("versionCode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // For example server 12 and device 10 show the new_version label,
                                // while server 10 and device 10 show "10".
                                if (firmwareVersion > ConfigDevice.FIRMWARE_VERSION) {
                                    tv_device_firmware_version.setText(getString(R.string.new_version));
                                } else {
                                    tv_device_firmware_version.setText(ConfigDevice.FIRMWARE_VERSION + "");
                                }
                            }

                            @Override
                            public void failure(String errorMsg, int code) {
                                // A failure whose message is exactly this text is not logged.
                                if (!"当前版本已是最新".equals(errorMsg)) {
                                    HHDLog.e("固件检查更新出错，原因=" + errorMsg);
                                }
                            }
                        });
            } else { // 老版本需单独的特殊处理
                deviceVersion = DeviceVersion.OLD;
                // OLD devices make no server query here; the label is always new_version_.
                tv_device_firmware_version.setText(getString(R.string.new_version_));
            }
        }
    }

    private void initAppUp() {
        currentVersionCode = Utils.getAppVersionCode(mContext); // 当前版本版本号
        // Sends the installed code and the value 1; the reply fills the fields below.
        RequestUtils.appUpdate(this,
                currentVersionCode,
                1, new HttpCallBack<String>() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject j = new JSONObject(result.trim());
                            // The download address is projectUrl followed by data.path.
                            apkUrl = UrlApi.projectUrl + j.getJSONObject("data").getString("path");
                            versionCode = j.getJSONObject("data").getInt("versionCode");
                            versionName = j.getJSONObject("data").getString("versionName");
                            updateDescription = j.getJSONObject("data").getString("updateDescription");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // If parsing failed before versionCode was read, it keeps -1 or its
                        // earlier value and no label is set.
                        if (currentVersionCode < versionCode) {
                            tv_app_version.setText(getString(R.string.new_version));
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        if (!"当前版本已是最新".equals(errorMsg)) {
                            HHDLog.e("APP检查更新出错，原因=" + errorMsg);
                        }
                    }
                });
    }


    @Override
    public void initView() {
        super.initView();
        // Version name of the installed app.
        tv_app_version.setText(Utils.getAppVersionName(mContext)); // 当前版本名称
    }

    /**
     * 持久socket连接
     */
    private void initSocket() {
        // The tool is built once; later calls skip to connect(), so the first instance's receiver
        // stays in use.
        if (socketTool == null) {
            socketTool = new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> cookBookFileList, int flag, int now, int all) {
                    switch (flag) {
                        case ConfigDevice.MSG_F402:
                            if (deviceVersion == DeviceVersion.NEW) {
                                try {
                                    // The NEW version reported by FirmwareUtil replaces
                                    // firmwareVersion; exceptions are only printed.
                                    firmwareVersion = FirmwareUtil.checkFirmware(mContext, myHandler);
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case ConfigDevice.MSG_F800:
                            // 设置时间
                            socketTool.PMS_Send(ConfigDevice.F200_SET_TIME, UtilDate.getCurrentTime());
                            break;
                        case ConfigDevice.MSG_F502: // 该指令表示接收完整个文件，可以发送下一个文件
                            if (deviceVersion == DeviceVersion.NEW) {
                                if (secondaryProgress != null) {
                                    // When AppEnter.state is not 1 the dialog is closed, but the
                                    // steps below still run.
                                    if (AppEnter.state != 1) {
                                        secondaryProgress.closeProgressDialog(secondaryProgress);
                                    }
                                    // Max and progress are both multiplied by MULTIPLE, so the bar
                                    // counts whole files; with 3 files and index 1 it shows one
                                    // third.
                                    secondaryProgress.setMax(filePathListSize * SecondaryProgressDialog.MULTIPLE);
                                    secondaryProgress.setProgress(index * SecondaryProgressDialog.MULTIPLE);
                                }
                                // The file the device just confirmed is deleted locally.
                                File file = new File(uploadFilePath);
                                if (file.exists()) file.delete();
                                index++;
                                // index reaches the size only after the last file; with 3 files
                                // the third MSG_F502 raises index from 2 to 3.
                                if (index == filePathListSize) { // 文件全部上传完毕
                                    SecondaryProgressDialog.closeProgressDialog(secondaryProgress);
                                    // 固件版本
                                    String fileVersion = FirmwareUtil.getVersion(UtilFile.PMS_FIRMWARE_PATH, ConfigDevice.DEVICE_NAME);
                                    if (fileVersion != null) {
                                        int ver = Integer.valueOf(fileVersion);
                                        if (firmwareVersion < ver) {
                                            firmwareVersion = ver;
                                        }
                                    }
                                    HHDLog.w("固件升级 版本号给设备=" + firmwareVersion);
                                    // For example 205 gives the hex text "cd", which
                                    // hexString2Bytes turns into the bytes sent with F807.
                                    String ver = Integer.toHexString(firmwareVersion);
                                    firmwareVersionByByte = UtilCookbook.hexString2Bytes(ver);
                                    // 反馈版本号
                                    socketTool.PMS_Send(ConfigDevice.F807, firmwareVersionByByte);


                                }
                                // The next file is sent only while AppEnter.state is 1 and files
                                // remain; secondaryProgress() shows the dialog and uploads
                                // uploadFilePath.
                                if (AppEnter.state == 1) {
                                    if (index < filePathListSize) {
                                        uploadFilePath = filePathList1.get(index);
                                        secondaryProgress();
                                    }
                                }
                            }

                            // On the OLD path one MSG_F502 ends the single-file upload.
                            if (deviceVersion == DeviceVersion.OLD) {
                                CommonProgressDialog.closeUploadDialog(dialog);
                                // 展示最新版本V2018
                                tv_device_firmware_version.setText("老版v2018");
                                CommonDialog.show(mContext, mContext.getResources().getString(R.string.reconnection_old), mContext.getResources().getString(R.string.sure),
                                        new CommonDialog.PositiveListener() {
                                            @Override
                                            public void onPositive() { // 跳转到连接认知页面
                                                NavigationHelper.getInstance().startDeviceCenterActivity();
                                            }
                                        });
                                // 重新连接一次socket
                                initSocket();
                            }
                            break;
                        case ConfigDevice.MSG_F806:
                            // The device's reply to F806 from unZip; it opens the dialog and
                            // uploads the first file.
                            secondaryProgress(); // 显示第二进度
                            break;
                        case ConfigDevice.MSG_F501:
                            // Outer progress counts finished files; secondary progress is now out
                            // of all inside the current file.
                            if (deviceVersion == DeviceVersion.NEW) {
                                if (secondaryProgress != null) {
                                    secondaryProgress.setMax(filePathListSize * SecondaryProgressDialog.MULTIPLE);
                                    secondaryProgress.setProgress(index * SecondaryProgressDialog.MULTIPLE);
                                    HHDLog.v("固件升级 文件传到设备，第=" + (index + 1) + "/" + filePathListSize);
                                    // 当收到服务给返回的指令 进行文件传输
                                    secondaryProgress.setSecondaryMax(all);
                                    secondaryProgress.setSecondaryProgress(now);
                                    if (AppEnter.state != 1) {
                                        secondaryProgress.closeProgressDialog(secondaryProgress);
                                    }
                                }
                            }

                            if (deviceVersion == DeviceVersion.OLD) {
                                // Created once; its cancel button stops the upload and closes the
                                // dialog.
                                if (dialog == null) {
                                    dialog = new CommonProgressDialog(mContext, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            socketTool.setStopUpload(true);
                                            CommonProgressDialog.closeUploadDialog(dialog);
                                        }
                                    });
                                    dialog.setProgressStyle(SecondaryProgressDialog.PERCENT);
                                    dialog.setMessage(getString(R.string.firmware_up));
                                    dialog.setCancelable(false);
                                }
                                dialog.show();
                                dialog.customCancel(true);
                                // all and now come straight from the socket reply, so the bar
                                // tracks the one OLD file.
                                dialog.setMax(all);
                                dialog.setProgress(now);
                                if (AppEnter.state != 1) {
                                    CommonProgressDialog.closeUploadDialog(dialog);
                                }
                            }
                            break;
                        case ConfigDevice.MSG_F807: //拿到固件版本号
                            // Reached after the device answers the F807 version message;
                            // FirmwareUtil removes the upgrade files for firmwareVersion.
                            FirmwareUtil.deleteFiles(ConfigDevice.DEVICE_NAME, UtilFile.PMS_FILE_PATH, UtilFile.PMS_FIRMWARE_PATH, firmwareVersion);
                            CommonDialog.show(mContext, mContext.getResources().getString(R.string.reconnection), mContext.getResources().getString(R.string.sure),
                                    new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() { // 跳转到连接认知页面
                                            // Leaves for the device center page so the user can
                                            // reconnect.
                                            NavigationHelper.getInstance().startDeviceCenterActivity();
                                        }
                                    });
                            break;
                        case ConfigDevice.MSG_F200:
                            if (deviceVersion == DeviceVersion.NEW) {
                                // 下载固件表
                                FirmwareUtil.downloadFirmwareTable(socketTool, ConfigDevice.DEVICE_NAME + ConfigDevice.DEVICE_FIRMWARE_SUFFIX);
                            }
                            if (deviceVersion == DeviceVersion.NEW) {

                            }
                            break;
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // 服务端断开
                    myHandler.sendEmptyMessage(SOCKET_E);
                }
            });
        }
        // 连接设备
        connect();
    }

    @Event(R.id.update_app_rl)
    private void update_app_rl(View v) {
        if (versionCode > currentVersionCode) {
            // 升级app
            UtilUpdate.upApp((Activity) mContext, apkUrl, versionCode, versionName, updateDescription);
        } else {
            showToast(getString(R.string.no_update_firmware));
        }
    }

    @Event(R.id.update_pms_btn)
    private void update_pms_btn(View v) {
        if (socketTool == null) {
            // Creating the tool also starts the device connection.
            initSocket();
        }
        if (AppEnter.state == 1) {
            if (deviceVersion == DeviceVersion.NEW) { // 新版
                // firmwareVersion comes from the resume query or from an earlier MSG_F402 check.
                if (firmwareVersion > ConfigDevice.FIRMWARE_VERSION) { // 可升级
                    // The previous unzip folder is deleted so old files are not listed and
                    // uploaded again.
                    File f = new File(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
                    if (f.exists()) UtilFile.deleteFile(f);
                    try { // 获取升级文件列表
                        // Checked exceptions from this call are caught below, each with its own
                        // toast.
                        UpFirmware.checkFirmwareVersion(mContext, ConfigDevice.DEVICE_NAME,
                                ConfigDevice.HARDWARE_MODEL, ConfigDevice.SOFTWARE_MODEL,
                                ConfigDevice.FIRMWARE_VERSION, new UpFirmware.ICheckFirmware() {
                                    @Override
                                    public void success(int versionCode, String firmwareUrl) {
                                        // Set before the download starts, so onComplete builds the
                                        // same file name as the one saved below.
                                        firmwareVersion = versionCode;
                                        if (firmwareUrl != null) {
                                            // Saved as the device name, a dot and the version in
                                            // PMS_FIRMWARE_PATH; nothing happens when firmwareUrl
                                            // is null.
                                            HttpDownloader.downloadFile2Sd(UrlApi.projectUrl + firmwareUrl, UtilFile.PMS_FIRMWARE_PATH,
                                                    ConfigDevice.DEVICE_NAME + "." + versionCode, new HttpDownloader.IDownloadListener() {
                                                        @Override
                                                        public void onStart(int cursize, int allSize) {

                                                        }

                                                        @Override
                                                        public void onError(int code) {
                                                            myHandler.sendEmptyMessage(DOWNLOAD_F);
                                                        }

                                                        @Override
                                                        public void onComplete(int code) {
                                                            // The unzip is posted to the handler instead of
                                                            // running in the download callback.
                                                            Message message = Message.obtain();
                                                            message.what = DOWNLOAD_FINISH;
                                                            message.obj = ConfigDevice.DEVICE_NAME + "." + firmwareVersion;
                                                            myHandler.sendMessage(message);
                                                        }

                                                        @Override
                                                        public void onLoading(int cursize, int allSize) {

                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void fail(String errorMsg, int code) {
                                        // Code 10010 shows the no-update toast; every other code
                                        // shows the path error.
                                        if (code == 10010) {
                                            showToast(getString(R.string.no_update_firmware));
                                        } else {
                                            showToast("升级失败，路径出错");
                                        }
                                    }
                                });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast("升级失败，路径出错");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("升级失败，没固件表");
                    }
                } else {
                    // No newer version, so the device's current number replaces any new_version
                    // label.
                    tv_device_firmware_version.setText("" + ConfigDevice.FIRMWARE_VERSION);
                    showToast(getString(R.string.no_update_firmware));
                }
            }
            if (deviceVersion == DeviceVersion.OLD) { // 老版固件升级
                // OLD devices get a file list from the server and only its first entry is used.
                RequestUtils.updatePmsFile(mContext, new HttpCallBack<UpdatePmsListBean>() {
                    @Override
                    public void success(UpdatePmsListBean result) {
                        HHDLog.v("固件升级 旧版固件请求服务器返回结果=" + result);
                        // A null or empty list ends the flow with no message.
                        if (result != null && result.getFileUpdate() != null && result.getFileUpdate().size() > 0) {
                            try {
                                // A null name or path throws on trim, and the catch-all below only
                                // prints it.
                                String name = result.getFileUpdate().get(0).getName().trim();
                                String path = result.getFileUpdate().get(0).getPath().trim();
                                // 下载并发送固件
                                downFirmware(path, name);

                                HHDLog.v(name + "固件升级 旧版固件请求服务器返回版本结果=" + path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        // Any server failure shows the update_fail toast.
                        showToast(getString(R.string.update_fail));
                    }
                });
            }
        } else {
            // AppEnter.state is not 1, so no update is attempted.
            showToast(getString(R.string.please_connect));
        }
    }

    /**
     * 解压文件
     *
     * @param fileName
     * @throws ZipException
     */
    private static void unZip(String fileName) throws ZipException {
        // Extracts PMS_FIRMWARE_PATH/fileName into a folder named after the device; it is static
        // and only uses static fields.
        ZipUtils.unZipFileWithProgress(UtilFile.PMS_FIRMWARE_PATH + File.separator + fileName, UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME, false, new IZip() {
            @Override
            public void start(int count) {

            }

            @Override
            public void progress(int current, int count) {

            }

            @Override
            public void finish(int count) {
                // Lists the extracted files; their order is the upload order.
                List<String> list = UtilFile.getAllFilePath(UtilFile.PMS_FIRMWARE_PATH + File.separator
                        + ConfigDevice.DEVICE_NAME);
                // A null or empty list ends the flow and sends nothing to the device.
                if (list != null && list.size() != 0) {
                    //获得第一个文件的路径，准备上传到设备
                    index = 0;
                    uploadFilePath = list.get(index);
                    // With no socketTool, index and uploadFilePath are set but the list is not
                    // stored and F806 is not sent, so no upload starts.
                    if (socketTool != null) {
                        filePathList1 = list;
                        filePathListSize = list.size();
                        socketTool.PMS_Send(ConfigDevice.F806);
                    }
                }
            }
        });
    }

    /**
     * 下载固件
     *
     * @param path
     * @param name
     */
    private void downFirmware(@NonNull final String path, @NonNull final String name) {
        // Names that resolve outside the bin folder end the flow with the update_fail toast.
        if (!isInsideFolder(UtilFile.PMS_FIRMWARE_BIN_PATH, name)) {
            showToast(getString(R.string.update_fail));
            return;
        }
        File file = new File(path);
        UtilFile.clear(file);
        // The download address is projectUrl followed by the server path.
        HttpDownloader.downloadFile2Sd(UrlApi.projectUrl + path, UtilFile.PMS_FIRMWARE_BIN_PATH,
                name, new HttpDownloader.IDownloadListener() {
                    @Override
                    public void onStart(int cursize, int allSize) {

                    }

                    @Override
                    public void onError(int code) {

                    }

                    @Override
                    public void onComplete(int code) {
                        // The upload starts only after the download completes; download errors are
                        // ignored.
                        sendFirmware2Device(UtilFile.PMS_FIRMWARE_BIN_PATH, name);
                    }

                    @Override
                    public void onLoading(int cursize, int allSize) {

                    }
                });
    }

    /**
     * Canonical paths resolve ".." and links; for example base /a/bin and name "../bin2/f" give
     * /a/bin2/f, which does not start with "/a/bin/", so it returns false, and an IOException also
     * returns false.
     */
    private static boolean isInsideFolder(String folder, String name) {
        try {
            File base = new File(folder).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            // The added separator rejects a name that resolves to the folder itself and siblings
            // such as /a/binX.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 显示进度条
     */
    private void secondaryProgress() { // 显示第二进度
        // Built once; its cancel button closes the dialog, stops the socket upload and saves the
        // cancel time under the device name.
        if (secondaryProgress == null) {
            secondaryProgress = new SecondaryProgressDialog(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    secondaryProgress.closeProgressDialog(secondaryProgress);
                    socketTool.setStopUpload(true);
                    // 记录取消的DN
                    PreferencesHelper.save(ConfigDevice.DEVICE_NAME, UtilDate.getCurrentTimeMillis());
                    HHDLog.v(ConfigDevice.DEVICE_NAME + "，固件升级 取消的时间=" + UtilDate.getCurrentTimeMillis());
                }
            }, SecondaryProgressDialog.SECONDARY_PROGRESS);
        }
        secondaryProgress.setProgressStyle(SecondaryProgressDialog.PERCENT);
        secondaryProgress.setMessage(mContext.getResources().getString(R.string.firmware_up));
        secondaryProgress.setCancelable(false);
        secondaryProgress.show();
        secondaryProgress.customCancel(true);
        try {
            // Sends the file in uploadFilePath; this method runs once per file, each time after
            // uploadFilePath is set, and errors only show a toast.
            FirmwareUtil.uploadFileToDevice(socketTool, uploadFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.uploading_error));
        }
    }

    /**
     * 发送固件
     *
     * @param path
     * @param name
     */
    private void sendFirmware2Device(@NonNull final String path, @NonNull final String name) {
        // A local Runnable so the executor can run updatePMS_103ZE away from the download
        // callback.
        class DownloadFileThread implements Runnable {
            @Override
            public void run() {
                updatePMS_103ZE(path, name);
            }
        }
        // Handed to the shared static pool; if several uploads are started, none waits for the one
        // before.
        executorService.execute(new DownloadFileThread());
    }


    /**
     * V2018 连接持久socket
     */
    private void connect() {
        // Connects only when device info is saved and its IP passes UtilCheck; otherwise nothing
        // is sent and no message appears.
        if (PreferencesHelper.findPmsInfo() != null
                && UtilCheck.isAvailable(PreferencesHelper.findPmsInfo().getIp())) {

            UtilWifi.getLocalIP(mContext);
            // 给工具类设备ip赋值
            ConfigDevice.SERVER_HOST_IP = PreferencesHelper.findPmsInfo().getIp();
            ConfigDevice.DEVICE_NAME = PreferencesHelper.findPmsInfo().getName();
            socketTool.firstConnect();
        }
    }

    /**
     * 上传固件至设备（老版本 升级流程）
     *
     * @param path
     * @param name
     */
    private void updatePMS_103ZE(@NonNull String path, @NonNull String name) {
        //设置文件的路径
        if (socketTool == null) initSocket();
        // The file the OLD download saved under the bin folder.
        firmwareMax = new File(path, name);
        // A missing or empty file means nothing is sent.
        if (firmwareMax.exists() && firmwareMax.length() > 0) {
            // Sends the path, the fixed name "PMS_103ZE.bin", 40960 and the length minus 40960; a
            // 100000-byte file gives 59040.
            socketTool.uploadFirmwareInfo(firmwareMax.getPath(), "PMS_103ZE.bin",
                    40960, (int) firmwareMax.length() - 40960);
        }
    }

    /**
     * Closes and clears the static tool, so the next instance builds one whose receiver points to
     * itself.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socketTool != null) {
            socketTool.closeSocket();
            socketTool = null;
        }
    }
}
