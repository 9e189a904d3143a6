/*
 * Runs the app's main screen: a radio-group tab bar swaps four fragments in one container, and a
 * socket link to a locally stored device drives connection, time setting and firmware upload.
 * onCreate selects the recipe tab and calls initView, which requests permissions and then
 * initSocket; initSocket builds one SocketTool whose receiver dispatches on the message flag, then
 * connect() starts it only if a stored device IP is usable. Connection state is shared through the
 * static AppEnter.state (1 after F800, 2 after failure or timeout) and AppEnter.HomeActivity.
 * Firmware upload is a message chain: uploadFirmware stores the file list and sends F806, the F806
 * reply uploads the first file, each F502 deletes that file and uploads the next, and after the
 * last file F807 is sent with the version bytes. MyHandler receives DOWNLOAD_FINISH and unzips the
 * downloaded firmware into the device folder.
 */
package com.rennemex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseFragment;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.DeviceNameAndIPBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.fragment.fm_main.EquipmentFragment;
import com.rennemex.app.fragment.fm_main.PersonFragment;
import com.rennemex.app.fragment.fm_main.RecipeFragment;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.permissions.PermissionsManager;
import com.rennemex.app.helper.permissions.PermissionsResultAction;
import com.rennemex.app.hhd.bean.DeviceStatus;
import com.rennemex.app.hhd.fragment.HealthTypeFragment;
import com.rennemex.app.hhd.fragment.PrivateKitchenFragment_;
import com.rennemex.app.hhd.jpush.StringUtils;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.upFirmware.FirmwareUtil;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.utils.wifi.UtilWifi;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.ProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_main)
public class MainActivity extends BusinessBaseActivity implements EquipmentFragment.StopHeartTimerInterface {
    /**
     * Message what-code that MyHandler handles by unzipping the firmware archive whose file name
     * arrives in msg.obj.
     */
    public static final int DOWNLOAD_FINISH = 1;

    // *********广播*********
    public static final String RECEIVER_NAME = "com.rennemex.app.DeviceStatusReceiver";
    /**
     * Extra key for the int device status carried by broadcasts from getDeviceStatus: -1 when no
     * device name is stored, otherwise the status the server returned.
     */
    public static final String RECEIVER_V = "com.rennemex.app.DeviceStatusReceiver.v";
    /**
     * Created lazily from the activity context the first time getDeviceStatus has something to
     * broadcast.
     */
    public LocalBroadcastManager localBroadcastManager;
    private static MyLogger hhdLog = MyLogger.HHDLog();
    /**
     * Holds the HealthTypeFragment that getFmEquipment returns for the home tab and for unknown
     * tab ids.
     */
    private WeakReference<BaseFragment> fmHealthCook;                                 //维护 菜谱列表 fragment
    private WeakReference<BaseFragment> fmEquipment;                                  //维护Homefragment
    private WeakReference<BaseFragment> fmPrivateKitchen;                             //维护 私厨 fragment
    private WeakReference<BaseFragment> fmRecipe;                                     //维护Recipefragment
    private WeakReference<BaseFragment> fmPerson;                                     //维护Personfragment
    /**
     * Last fragment shown by contactFragment, hidden before the next one is shown; null only until
     * the first tab switch.
     */
    private BaseFragment curFm;                                                       //维护当前显示的fragmet
    private RadioGroup radioGroup;                                                    //标签布局
    private SecondaryProgressDialog secondaryProgress;
    private Context activity;                                                         //维护当前的上下文对象
    private FragmentManager fragmentManager;                                          //fragment管理器
    /**
     * Static handler class with a weak reference back, so a queued message does not keep a
     * destroyed activity reachable.
     */
    private MyHandler myHandler = new MyHandler(this);                                //统一消息处理机制
    /**
     * Set by uploadFirmware; filePathListSize stays -1 until a list is stored, and index is the
     * position of the file being uploaded, advanced on each MSG_F502.
     */
    private List<String> filePathList = null;                                         //文件集合
    private int filePathListSize = -1;
    private int index;                                                                //读取文件的下标


    /**
     * Built once in initSocket and closed and cleared in onDestroy.
     */
    private SocketTool socketTool;
    /**
     * Path of the file now being sent, taken from filePathList at index; deleted from disk once
     * its F502 arrives.
     */
    private String uploadFilePath = null;
    /**
     * Version from checkFirmware or checkUpFirmware, raised to the folder's version after all
     * files are sent, then sent hex-encoded with F807.
     */
    private int firmwareVersion = 0;
    private byte[] firmwareVersionByByte;
    /**
     * Set true only by the MSG_F800 case; read by countDownTimer to end the wait early.
     */
    private boolean isConnected;                                                      //是否连接

    //标签按钮
    @ViewInject(R.id.tab_btn_person) private RadioButton tab_btn_person;

    /**
     * 连接等待计时，超时未连接则置为断开状态
     */
    CountDownTimer countDownTimer = new CountDownTimer(9000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks every second for up to 9 s; once F800 has set isConnected, the loading dialog
            // is dismissed and cancel() stops the timer so onFinish is not reached.
            if (isConnected) { // 如果 已经 判定收到了 4 ， 那么取消loaddialog ，
                ProgressDialog.dissmisLoadingdialog();
                countDownTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            // Reaching the 9 s end without F800 sets AppEnter.state to 2, the same value onFailure
            // sets; the dialog is dismissed either way.
            if (!isConnected) AppEnter.state = 2;
            ProgressDialog.dissmisLoadingdialog();
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        hhdLog.e("回来刷新列表鸭-onNewIntent");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hhdLog.e("回来刷新列表鸭-onCreate");
        // Kept as the context for the many callbacks below, which run inside anonymous classes.
        activity = this;
        // Publishes this instance for other code; onDestroy clears it only while it still points
        // here, so a newer instance's registration is not wiped.
        AppEnter.HomeActivity = this;
        fragmentManager = getSupportFragmentManager();                     //fragment管理器
        radioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        // The listener is attached before setTabChecked, so checking the first tab runs
        // contactFragment and adds the first fragment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                contactFragment(checkedId);
            }
        });
        // tab_btn_msg maps to RecipeFragment in getNewFragment, so the recipe list is the start
        // screen.
        setTabChecked(R.id.tab_btn_msg);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag defaults to false, so the agreement dialog reappears on every resume until
        // something saves true under accept_agreement.
        boolean acceptAgreement = PreferencesHelper.find("accept_agreement", false);
        if (!acceptAgreement) {
            CommonDialog.showAgreementDialog(this, "温馨提示");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (AppEnter.HomeActivity == this) {
            AppEnter.HomeActivity = null;
        }
        // Closes and drops the socket; stopHeartTimer checks for null, so a later call from a
        // fragment does nothing.
        if (socketTool != null) {
            socketTool.closeSocket();
            socketTool = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // Only the back key's ACTION_DOWN is consumed (returning true) and replaced by a confirm
        // dialog; confirming calls System.exit(0), ending the whole process rather than finishing
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            CommonDialog.show(MainActivity.this, getResources().getString(R.string.exit_sure),
                    getResources().getString(R.string.sure), getResources().getString(R.string.cancel), new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            System.exit(0);
                        }
                    });
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    public void initView() {
        super.initView();
        // Permission callbacks are empty, so socket setup starts right away without waiting for
        // the user's answer.
        initRequestPermission();
        initSocket();
    }

    /**
     * Reads the stored jiot_device_name; with none it broadcasts -1 at once, otherwise after 200
     * ms on the calling thread's looper it asks the server, saves the status under
     * jiot_device_status and broadcasts it under RECEIVER_V.
     */
    public void getDeviceStatus() {
        String jIotDeviceName = PreferencesHelper.find("jiot_device_name", null);
        if (StringUtils.isEmpty(jIotDeviceName)) {
            hhdLog.w("设备状态，本地设备为空=" + jIotDeviceName);
            if (localBroadcastManager == null)
                localBroadcastManager = LocalBroadcastManager.getInstance(activity);
            Intent intent = new Intent(RECEIVER_NAME);
            intent.putExtra(RECEIVER_V, -1);                                            //设备不存在
            localBroadcastManager.sendBroadcast(intent);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RequestUtils.getDeviceStatus(activity, jIotDeviceName, new HttpCallBack<DeviceStatus>() {
                        @Override
                        public void success(DeviceStatus result) throws JSONException {
                            // A null result or null device means nothing is saved and no broadcast
                            // is sent; failure below only logs, so listeners hear nothing in those
                            // cases.
                            if (result != null && result.getDevice() != null) {
                                PreferencesHelper.save("jiot_device_status", result.getDevice().getStatus());     //存设备状态
                                if (localBroadcastManager == null)
                                    localBroadcastManager = LocalBroadcastManager.getInstance(activity);

                                Intent intent = new Intent(RECEIVER_NAME);
                                intent.putExtra(RECEIVER_V, result.getDevice().getStatus());
                                localBroadcastManager.sendBroadcast(intent);
                                // Both branches only log; the status was already saved and
                                // broadcast above whatever its value.
                                if (-1 == result.getDevice().getStatus()) {
                                    hhdLog.w("设备状态，本地设备不为空（" + jIotDeviceName + "），状态=-1");
                                } else {
                                    hhdLog.w("设备状态，本地设备不为空（" + jIotDeviceName + "），状态=" + result.getDevice().getStatus());
                                }
                            }
                        }

                        @Override
                        public void failure(String errorMsg, int code) {
                            hhdLog.e("出错，查询设备状态=" + code + "，" + errorMsg);
                        }
                    });
                }
            }, 200);
        }
    }

    /**
     * 选中指定的标签
     *
     * @param checkedId id
     */
    public void setTabChecked(int checkedId) {
        ((RadioButton) radioGroup.findViewById(checkedId)).setChecked(true);
    }

    /**
     * 切换fragment
     *
     * @param checkedId
     */
    private synchronized void contactFragment(int checkedId) {
        // Fragments are tagged with their simple class name, so each class is added to the
        // container at most once and later switches only hide and show.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // This may build a new instance even when the manager already holds one; in that case the
        // new object is dropped and the stored one is used.
        BaseFragment newF = getNewFragment(checkedId);
        String newFTag = newF.getClass().getSimpleName();                            //得到当前要操作的fragment的simpleName
        BaseFragment saveF = (BaseFragment) fragmentManager.findFragmentByTag(newFTag); //查找是否已经添加过
        // E.g. first switch from Recipe to Person hides RecipeFragment and adds PersonFragment
        // with tag "PersonFragment"; switching back finds tag "RecipeFragment" and only shows it.
        if (saveF != null) {                                                         //如果 之前 已经添加过了，
            if (curFm != null) transaction.hide(curFm);                             //那么隐藏当前frgament ，显示之前已经加载过的Tag
            transaction.show(saveF);
            newF = saveF;
        } else {
            if (curFm == null) {                                                    //如果 还没有fragment ，那么直接添加进来
                transaction.add(R.id.content, newF, newFTag);
            } else {
                transaction.hide(curFm).add(R.id.content, newF, newFTag);
            }
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
        // throwing, at the cost of that transaction possibly not being restored.
        transaction.commitAllowingStateLoss();
        curFm = newF;
    }

    /**
     * Any id not listed falls back to the home fragment.
     */
    public BaseFragment getNewFragment(int checkedId) {
        BaseFragment newF;
        switch (checkedId) {
            case R.id.tab_btn_home:
                newF = getFmEquipment();
                break;
            case R.id.tab_btn_purchase:
                newF = getFmPrivateKitchen();
                break;
            case R.id.tab_btn_msg:
                newF = getFmRecipe();
                break;
            case R.id.tab_btn_person:
                newF = getFmPerson();
                break;
            default:
                newF = getFmEquipment();
                break;
        }
        return newF;
    }

    /**
     * 得到Homefragment
     */
    public BaseFragment getFmEquipment() {
        // A new fragment is made when none was cached or the weak reference was cleared;
        // contactFragment still prefers the instance it finds by tag.
        if (fmHealthCook == null || fmHealthCook.get() == null) {
            //健康菜谱 列表fargment
            fmHealthCook = new WeakReference<BaseFragment>(new HealthTypeFragment());
        }
        return fmHealthCook.get();
    }

    /**
     * 得到FM 私厨俱乐部
     */
    public BaseFragment getFmPrivateKitchen() {
        // The fragment class name ends in an underscore and is used as it stands.
        if (fmPrivateKitchen == null || fmPrivateKitchen.get() == null) {
            fmPrivateKitchen = new WeakReference<>(new PrivateKitchenFragment_());
        }
        return fmPrivateKitchen.get();
    }

    /**
     * 得到Recipefragment
     */
    public BaseFragment getFmRecipe() {
        if (fmRecipe == null || fmRecipe.get() == null) {
            fmRecipe = new WeakReference<>(new RecipeFragment());
        }
        return fmRecipe.get();
    }

    /**
     * 得到Personfragment
     */
    public BaseFragment getFmPerson() {
        if (fmPerson == null || fmPerson.get() == null) {
            fmPerson = new WeakReference<>(new PersonFragment());
        }
        return fmPerson.get();
    }


    /**
     * 申请权限
     */
    private void initRequestPermission() {
        // Asks for every permission declared in the manifest that is not yet granted; both results
        // are ignored.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(
                this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                }
        );
    }

    /**
     * 初始化SOCKET
     */
    private void initSocket() {
        // The SocketTool and its receiver are created only once; connect() below runs on every
        // call.
        if (socketTool == null) {
            socketTool = new SocketTool(this, new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> flist, int flag, int now, int all) {
                    // Each success callback first dismisses the loading dialog, then dispatches on
                    // the flag.
                    ProgressDialog.dissmisLoadingdialog();
                    switch (flag) {
                        // Reply to the F806 sent by uploadFirmware; starts sending the file at
                        // uploadFilePath.
                        case ConfigDevice.MSG_F806:
                            hhdLog.v("MSG_F806");
                            uploadProgress();
                            break;
                        case ConfigDevice.MSG_F807:
                            hhdLog.v("MSG_F807");
                            //删除文件夹和文件 && 提示重新连接
                            FirmwareUtil.deleteFiles(ConfigDevice.DEVICE_NAME, UtilFile.PMS_FILE_PATH, UtilFile.PMS_FIRMWARE_PATH, firmwareVersion);
                            CommonDialog.show(activity,
                                    activity.getResources().getString(R.string.reconnection),
                                    activity.getResources().getString(R.string.sure),    //确定
                                    new CommonDialog.PositiveListener() {
                                        @Override
                                        public void onPositive() {
                                            NavigationHelper.getInstance().startDeviceCenterActivity();
                                        }
                            });
                            break;
                        case ConfigDevice.MSG_F800: //连接成功后，设置时间
                            hhdLog.v("4");
                            // isConnected lets countDownTimer stop early, the device is sent the
                            // current time with F200, and state 1 allows the upload chain to
                            // continue.
                            isConnected = true;
                            socketTool.PMS_Send(ConfigDevice.F200_SET_TIME, UtilDate.getCurrentTime());
                            AppEnter.state = 1;
                            break;
                        case ConfigDevice.MSG_F402: //请求升级表
                            hhdLog.v("2、3、5、6_请求升级表成功");
                            try {
                                // checkFirmware gets myHandler so it can report back; a missing
                                // table is logged, a JSON error only prints its stack trace, and
                                // firmwareVersion then keeps its old value.
                                firmwareVersion = FirmwareUtil.checkFirmware(activity, myHandler);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                hhdLog.e("固件表不存在（.myl）");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;
                        case ConfigDevice.MSG_F501: //固件上传进度
                            hhdLog.v("8");
                            if (secondaryProgress != null) {
                                // The outer bar counts finished files in units of MULTIPLE and the
                                // inner bar shows now/all of the current file; e.g. 3 files with
                                // index 1 gives max 3*MULTIPLE, progress 1*MULTIPLE, and logs
                                // "2/3".
                                secondaryProgress.setMax(filePathListSize * SecondaryProgressDialog.MULTIPLE);
                                secondaryProgress.setProgress(index * SecondaryProgressDialog.MULTIPLE);
                                hhdLog.e("跟进第几个固件=" + (index + 1) + "/" + filePathListSize);
                                secondaryProgress.setSecondaryMax(all);
                                secondaryProgress.setSecondaryProgress(now);
                                // When the link is no longer in state 1 the dialog is closed even
                                // while updates keep arriving.
                                if (AppEnter.state != 1) {
                                    SecondaryProgressDialog.closeProgressDialog(secondaryProgress);
                                }

                            }
                            break;
                        case ConfigDevice.MSG_F502: //单个固件文件上传完成
                            // Order matters here: the bar reflects files done so far, then the
                            // sent file is deleted and index moves on before the end-of-list test.
                            hhdLog.v("7");
                            if (secondaryProgress != null) {
                                if (AppEnter.state != 1) // 未连接时，关闭升级进度条
                                    SecondaryProgressDialog.closeProgressDialog(secondaryProgress);
                                secondaryProgress.setMax(filePathListSize * SecondaryProgressDialog.MULTIPLE);
                                secondaryProgress.setProgress(index * SecondaryProgressDialog.MULTIPLE);
                            }
                            // 上传结束后，删除文件夹中的pms文件
                            File file = new File(uploadFilePath);      //当前上传的文件
                            if (file.exists()) {
                                file.delete();                                      //删除当前已上传的pms文件
                            }
                            index++;
                            // E.g. with 3 files the third F502 makes index 3, so the dialog closes
                            // and the upgrade command is sent.
                            if (index == filePathListSize) {                        //全部文件上传完成
                                SecondaryProgressDialog.closeProgressDialog(secondaryProgress);//关闭进度条
                                // The folder's version is parsed as a decimal int, and
                                // firmwareVersion keeps the larger of the two.
                                String versionByFile = FirmwareUtil.getVersion(UtilFile.PMS_FIRMWARE_PATH, ConfigDevice.DEVICE_NAME); //当前文件夹固件版本
                                if (versionByFile != null) {
                                    int version = Integer.valueOf(versionByFile);       //转int
                                    if (firmwareVersion < version)
                                        firmwareVersion = version;
                                }
                                hhdLog.v("3、6_传完-发升级-版本号=" + firmwareVersion);
                                // E.g. version 258 becomes the hex string "102" before conversion
                                // to bytes for F807.
                                String ver = Integer.toHexString(firmwareVersion);//转十六进制
                                firmwareVersionByByte = UtilCookbook.hexString2Bytes(ver);//转字节数组
                                socketTool.PMS_Send(ConfigDevice.F807, firmwareVersionByByte);   //发起升级
                            }
                            // The chain goes on only while connected (state 1) and files remain;
                            // otherwise it stops with index at the first unsent file.
                            if (AppEnter.state == 1 && index < filePathListSize) {
                                //如果还有下一个文件，重复操作
                                uploadFilePath = filePathList.get(index);
                                uploadProgress();
                            }
                            break;
                        case ConfigDevice.MSG_F200: //获取pms 的wifi ip
                            hhdLog.v("9");
                            // Stores device name, current Wi-Fi SSID and IP in preferences and the
                            // local database, so connect() can find them on the next launch.
                            DeviceNameAndIPBean bean = new DeviceNameAndIPBean();
                            bean.setName(ConfigDevice.DEVICE_NAME);
                            bean.setWifiName(UtilWifi.getConnectedSsid(activity));
                            bean.setIp(ConfigDevice.SERVER_HOST_IP);
                            //用sp保存本地设备数据
                            PreferencesHelper.savePmsInfo(bean);
                            //保存到本地数据库
                            DBHelper.getInstance(MainActivity.this).inserDevice(bean);
                            // The heartbeat starts and the timer is cancelled and set to null, so
                            // connect() will not start it again.
                            socketTool.startHeartTimer();                        //心跳开始
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                countDownTimer = null;
                            }
                            // The firmware step runs only when the app check says no app update is
                            // needed or the check fails.
                            Utils.checkAppVersion(activity, new Utils.CheckAppVersion() {
                                @Override
                                public void success(boolean needUp) {
                                    try {
                                        // Logs the saved cancel time for this device, with -1 when
                                        // none was saved.
                                        hhdLog.i("需要更新固件，取消升级的时间点=" + PreferencesHelper.find(ConfigDevice.DEVICE_NAME, -1L));
                                    } catch (Exception e) {
                                        hhdLog.e("异常=" + e);
                                    }
                                    if (!needUp) {
                                        gotoUpFirmware(activity);
                                    }
                                }

                                @Override
                                public void fail() {
                                    gotoUpFirmware(activity);
                                }
                            });
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // Any failure flag sets state 2, which also stops the upload chain and closes
                    // the progress dialog on the next progress message.
                    AppEnter.state = 2;
                    ProgressDialog.dissmisLoadingdialog();
                }
            });
        }
        connect();
    }

    private void uploadProgress() {
        // The dialog is built once and reused; its cancel button stops the socket upload and saves
        // the cancel time under the device name key, which gotoUpFirmware reads to skip upgrades
        // for a day.
        if (secondaryProgress == null) {
            secondaryProgress = new SecondaryProgressDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SecondaryProgressDialog.closeProgressDialog(secondaryProgress);
                    //停止上传，保存当前点击取消的时间
                    socketTool.setStopUpload(true);
                    PreferencesHelper.save(ConfigDevice.DEVICE_NAME, UtilDate.getCurrentTimeMillis());
                    hhdLog.e(ConfigDevice.DEVICE_NAME + "取消的时间="+UtilDate.getCurrentTimeMillis());
                }
            }, SecondaryProgressDialog.SECONDARY_PROGRESS);
        }
        // Reconfigured and shown on every call, i.e. once per file in the chain.
        secondaryProgress.setProgressStyle(SecondaryProgressDialog.PERCENT);
        secondaryProgress.setMessage(activity.getResources().getString(R.string.firmware_up));
        secondaryProgress.setCancelable(false);
        secondaryProgress.show();
        secondaryProgress.customCancel(true);
        try {
            // Any exception from the upload only shows a toast; the chain goes on only when an
            // F502 reply arrives.
            FirmwareUtil.uploadFileToDevice(socketTool, uploadFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.uploading_error));
        }
    }

    //启动连接
    private void connect() {
        // Runs only when stored device info has a usable IP; its IP and name are copied into the
        // static ConfigDevice fields that the rest of this class reads.
        if (PreferencesHelper.findPmsInfo() != null && UtilCheck.isAvailable(PreferencesHelper.findPmsInfo().getIp())) {
            UtilWifi.getLocalIP(activity);
            ConfigDevice.SERVER_HOST_IP = PreferencesHelper.findPmsInfo().getIp();
            ConfigDevice.DEVICE_NAME = PreferencesHelper.findPmsInfo().getName();
            ProgressDialog.showLoadDialog();
            // The timer starts before firstConnect so the 9 s window covers the whole attempt.
            if (countDownTimer != null) countDownTimer.start();                       // Step 1  启动 等待 ProgressDialog
            socketTool.firstConnect();                                                // Step 2  首次连接
        }
    }

    @Override
    public void stopHeartTimer() {
        if (socketTool != null)
            socketTool.stopHeartTimer();
    }

    /**
     * 去升级固件
     *
     * @param mContext
     */
    private void gotoUpFirmware(Context mContext) {
        // If no cancel time was saved the default 0 makes time the current millis, far over a day;
        // if reading throws, time stays 0 and the upgrade is skipped.
        long time = 0;
        try {
            time = UtilDate.getCurrentTimeMillis() - PreferencesHelper.find(ConfigDevice.DEVICE_NAME, 0L);
        } catch (Exception e) {
        }
        //距上次取消升级超过一天
        if (time > UtilDate.getOneDayTimeMillis()) {
            // Per-device firmware folder: empty means delete the leftover files, non-empty means
            // upload every file in it, absent means ask checkUpFirmware to check the firmware
            // table through the socket.
            File file = new File(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
            if (file.exists()) {
                //文件夹是空的吗？
                if (UtilFile.isNullFolder(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME)) {
                    //空的 ，进行删除
                    FirmwareUtil.deleteFiles(ConfigDevice.DEVICE_NAME, UtilFile.PMS_FILE_PATH, UtilFile.PMS_FIRMWARE_PATH, firmwareVersion);
                } else {
                    //不空；有固件，直接发送给控制板
                    List<String> filePathArrays = UtilFile.getAllFilePath(UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
                    uploadFirmware(filePathArrays);//上传固件包
                }
            } else {
                try {
                    firmwareVersion = FirmwareUtil.checkUpFirmware(mContext, socketTool, myHandler);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    hhdLog.e("固件表不存在（.myl）");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                hhdLog.e("文件夹不存在（取消时间差）=" + (time - UtilDate.getOneDayTimeMillis()));
            }
        } else {
            hhdLog.e("取消不大于一天");
        }
    }

    /**
     * 上传固件到设备
     *
     * @param filePathList
     */
    public void uploadFirmware(List<String> filePathList) {
        // A null or empty list only toasts that firmware is current; otherwise index and path are
        // reset, and the list and size are stored only if the socket exists.
        try {
            if (filePathList == null || filePathList.size() == 0) {
                showToast("固件已经是最新版本");
            } else {
                index = 0;
                uploadFilePath = filePathList.get(index);
                if (socketTool == null) {
                    hhdLog.e("socketTool为空");
                } else {
                    this.filePathList = filePathList;
                    filePathListSize = filePathList.size();
                    // The first file is not sent here; the upload starts when the device answers
                    // with MSG_F806.
                    socketTool.PMS_Send(ConfigDevice.F806);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.uploading_error));
        }

    }

    /**
     * Static so it holds no implicit reference; the weak reference is read on each message and may
     * be null.
     */
    private static class MyHandler extends Handler {
        WeakReference<MainActivity> weakReference;

        public MyHandler(MainActivity mainActivity) {
            weakReference = new WeakReference<MainActivity>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = weakReference.get();
            // Unzips the named archive from the firmware path into the device folder, then
            // notifies the server through deleteFirmware, whose callbacks only log; with the
            // activity gone the message is ignored.
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    if (activity != null) {
                        String fileName = (String) msg.obj; //固件下载完成后由 FirmwareUtil 回调
                        hhdLog.e("需要解压的文件名称=" + fileName);
                        FirmwareUtil.unZip(activity.activity, UtilFile.PMS_FIRMWARE_PATH, fileName, UtilFile.PMS_FIRMWARE_PATH + File.separator + ConfigDevice.DEVICE_NAME);
                        RequestUtils.deleteFirmware(activity.activity, new HttpCallBack<String>() {
                            @Override
                            public void success(String result) {
                                hhdLog.i("第二次发服务器");
                            }

                            @Override
                            public void failure(String errorMsg, int code) {
                                hhdLog.w(errorMsg + "第二次发服务器" + code);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
