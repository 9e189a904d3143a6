/*
 * Lists, downloads and deletes files held on a connected device, talking to it through a
 * SocketTool and showing the results in a ListView. Becoming visible, or resuming while
 * AppEnter.fileFlag is set, calls initSocket, which builds the SocketTool and its reply callback
 * once and then calls getLuboFiles. getLuboFiles reopens the socket on a fresh worker thread with
 * its own Looper and sends the file-number request. Replies arrive in onSuccess, which switches on
 * the reply type, and failures reach the main-thread handler as message 0. The valuelist,
 * isDeleteFile, the loading countdown and workerLooper are shared across these paths.
 */
package com.rennemex.app.fragment.fm_equipment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.CookbookLuboAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.LuboBean;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;
import com.rennemex.app.view.dialog.ProgressDialog;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_lubo)
public class LuboFragment extends BusinessBaseFragment implements CookbookLuboAdapter.PmsFileInterface {

    private static String TAG = "LuboFragment";
    private MyLogger HHDLog = MyLogger.HHDLog();
    @ViewInject(R.id.listview)
    private ListView listView;
    private CookbookLuboAdapter pmsFileAdapter;
    /**
     * Backing list for the adapter, which is handed this same instance; every refresh clears and
     * refills it in place rather than replacing it.
     */
    private List<LuboBean> valuelist = new ArrayList<LuboBean>();
    private LocalBroadcastManager localBroadcastManager;
    private SocketTool socketTool;
    /**
     * Written by the worker thread and read or quit from the main thread, hence volatile.
     */
    private volatile Looper workerLooper;
    /**
     * Set just before a delete request is sent; cleared by a type 5 reply, by any other reply type
     * (reported as failure), or by handler message 0.
     */
    private boolean isDeleteFile;//是否是删除文件
    /**
     * Starts true and flips in onHiddenChanged; it only decides whether the empty-list toast is
     * shown.
     */
    private boolean isHidden = true;
    private CommonProgressDialog progressDialog;//下载Dialog
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.noDataView)
    private LinearLayout noDataView;
    @ViewInject(R.id.noConnectedView)
    private LinearLayout noConnectedView;


    /**
     * Null when the no-argument constructor is used, so every call on it is null-checked.
     */
    private UpdateLuboInterface updateLuboInterface;

    public LuboFragment(UpdateLuboInterface updateLuboInterface) {
        this.updateLuboInterface = updateLuboInterface;
    }

    public LuboFragment() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pms_status");
        pmsFileAdapter = new CookbookLuboAdapter(valuelist, getContext(), this);
        listView.setAdapter(pmsFileAdapter);
    }

    @Event(R.id.iv_refresh)
    private void refresh(View v) {
        getLuboFiles();
    }

    /**
     * The SocketTool and its callback are created only on the first call; later calls just
     * re-request the file list.
     */
    private void initSocket() {
        if (socketTool == null) {
            socketTool = new SocketTool(getActivity(), new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> pmsFileList, int type, int offset, int fileLength) {
                    // Every reply, whatever its type, dismisses the loading dialog, stops the
                    // countdown and restarts the heart timer before the type is handled.
                    ProgressDialog.dissmisLoadingdialog();
                    countDownTimer.cancel();
                    socketTool.startHeartTimer();
                    switch (type) {
                        case ConfigDevice.MSG_0:
                            valuelist.clear();
                            if (pmsFileList != null) {
                                for (int i = 0; i < pmsFileList.size(); i++) {
                                    LuboBean luboBean = new LuboBean();
                                    String fullName = pmsFileList.get(i).trim();
                                    // Only a trimmed name exactly 17 characters long gets date and
                                    // noon values derived by Utils; a name of any other length is
                                    // kept with both left null.
                                    if (fullName.length() == 17) {
                                        luboBean.setName(fullName);
                                        luboBean.setDate(Utils.showDate(fullName));
                                        luboBean.setNoon(Utils.showNoon(fullName));
                                    } else {
                                        luboBean.setName(fullName);
                                        luboBean.setDate(null);
                                        luboBean.setNoon(null);
                                    }
                                    valuelist.add(luboBean);
                                }
                                // The parent is told the new count, e.g. three names received
                                // means updateLubo(3).
                                pmsFileAdapter.setValueList(valuelist);
                                if (updateLuboInterface != null) {
                                    updateLuboInterface.updateLubo(valuelist.size());
                                }
                            } else {
                                // A null list leaves valuelist empty; the toast is suppressed
                                // while the fragment is hidden.
                                if (!isHidden) {
                                    showToast("暂无菜谱文件");
                                }
                            }
                            pmsFileAdapter.notifyDataSetChanged();
                            updateView();
                            break;
                        // Download finished: the file is opened by the name downloadFromPMS stored
                        // in AppEnter.saveFileName.
                        case ConfigDevice.MSG_F402:
                            closeDownloadDialog();
                            showToast("下载成功");
                            NavigationHelper.getInstance().startOpenFile_Activity(AppEnter.saveFileName);
                            break;
                        // Download progress: fileLength becomes the maximum and offset the current
                        // position of the dialog opened by downloadFromPMS.
                        case ConfigDevice.MSG_F401:
                            progressDialog.setMax(fileLength);
                            progressDialog.setProgress(offset);
                            break;
                        // Delete succeeded, so the list is fetched again to drop the removed file.
                        case 5:
                            showToast("文件删除成功");
                            isDeleteFile = false;
                            getLuboFiles();
                            break;
                        // Here fileLength carries the number passed on to the parent instead of a
                        // byte length.
                        case ConfigDevice.MSG_F300_1:
                            if (updateLuboInterface != null) {
                                updateLuboInterface.updateLubo(fileLength);
                            }
                            break;

                    }
                    // While a delete is pending, any reply type other than 5 counts as a failed
                    // delete, e.g. a MSG_0 list reply arriving first clears the flag and shows the
                    // failure toast.
                    if (type != 5 && isDeleteFile) {
                        isDeleteFile = false;
                        showToast("文件删除失败");
                    }

                }

                @Override
                public void onFailure(int status) {
                    // Every failure status except 400 is handed to the handler so the list is
                    // cleared on the handler's thread.
                    if (status != 400) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
        getLuboFiles();
    }

    /**
     * 获取PMS文件列表
     */
    private void getLuboFiles() {
        // A request is made only when a SocketTool exists and AppEnter.state is 1; otherwise the
        // list is emptied and updateView shows the not-connected or no-data state.
        if (socketTool != null && AppEnter.state == 1) {
            ProgressDialog.showLoadDialog();
            ProgressDialog.cancelAble();
            countDownTimer.start();
            // Quits the previous worker's loop so each request does not leave an earlier thread
            // blocked in Looper.loop.
            if (workerLooper != null) {
                workerLooper.quit();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Looper.prepare gives this worker thread a message queue. Looper.loop then
                    // blocks until the next request or onDestroy quits it.
                    Looper.prepare();
                    workerLooper = Looper.myLooper();
                    // The socket is closed and opened again before each request, so every list
                    // fetch starts on a new connection.
                    socketTool.closeSocket();
                    socketTool.initClientSocket();
                    socketTool.startResendTimer();
                    // The file-number request carries a single zero byte as its payload.
                    byte[] bytes = {0x00};
                    if (ConfigDevice.bufGetFileNum != null && bytes != null && !bytes.equals("")
                            && !ConfigDevice.bufGetFileNum.equals("")) {
                        try {
                            socketTool.PMS_Send(ConfigDevice.bufGetFileNum, bytes);
                        } catch (Exception e) {
                            // A send that throws is reported through the same message 0 path as a
                            // socket failure.
                            handler.sendEmptyMessage(0);
                        }
                    }
                    Looper.loop();

                }
            }).start();

        } else {
            // Disconnected: showing an empty list keeps stale names from staying on screen.
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            updateView();
        }
    }

    /**
     * 下载文件
     */
    @Override
    public void onDownload(int position) {
        // Clears any stop flag left by an earlier cancelled download before a new one starts.
        socketTool.setStopDownload(false);
        downloadFromPMS(position);
    }

    /**
     * 删除文件
     */
    @Override
    public void onDelete(int position) {
        // Deleting is offered only while AppEnter.state is 1; otherwise a toast says the device is
        // not connected.
        if (AppEnter.state == 1) {
            deletePmsFile(position);
        } else {
            showToast("未与PMS设备连接");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown the old names are cleared and the list is fetched again;
        // hiding it closes the socket.
        if (!hidden) {
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            initSocket();
            isHidden = false;
        } else {
            if (socketTool != null) {
                socketTool.closeSocket();
            }
            isHidden = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // AppEnter.fileFlag decides whether returning to the fragment triggers a fresh fetch.
        if (AppEnter.fileFlag) {
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            initSocket();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown, closes the socket and ends the worker loop so no thread stays
        // blocked after the fragment is gone.
        countDownTimer.cancel();
        if (socketTool != null) {
            socketTool.closeSocket();
        }
        if (workerLooper != null) {
            workerLooper.quit();
        }
    }

    /**
     * 删除Pms文件对话框
     */
    private void deletePmsFile(int position) {
        // The name is captured before the dialog opens, so the confirm action sends the name at
        // that position at the time of the tap.
        final String fileName = valuelist.get(position).getName();
        CommonDialog.show(getActivity(), "确认删除文件-"
                + "\"" + fileName + "\"？", "确定", "取消", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                byte[] selectFile = null;
                try {
                    selectFile = fileName.getBytes("GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ProgressDialog.showLoadDialog();
                ProgressDialog.cancelAble();
                // The loading dialog and countdown are started, and isDeleteFile is set, before
                // sending, so the reply or failure that follows can clear them.
                countDownTimer.start();
                isDeleteFile = true;
                socketTool.PMS_Send(ConfigDevice.bufDelSelfFile, selectFile);
            }
        });
    }

    /**
     * 从PMS下载文件
     */
    private void downloadFromPMS(int position) {
        // The progress dialog is built once and reused; its cancel button closes it and asks the
        // SocketTool to stop the download.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeDownloadDialog();
                    socketTool.setStopDownload(true);
                }
            });
            progressDialog.setProgressStyle(SecondaryProgressDialog.PERCENT);
            progressDialog.setMessage(getString(R.string.downloading_));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        progressDialog.customCancel(true);
        try {
            AppEnter.saveFileName = valuelist.get(position).getName().trim();//选择的文件
            byte[] fileArr = null;
            try {
                fileArr = AppEnter.saveFileName.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 首字节为0，其后为文件名
            byte[] fileArray = new byte[fileArr.length + 1];
            for (int i = 0; i < fileArr.length + 1; i++) {
                if (i == 0) {
                    fileArray[i] = (byte) 0x00;
                } else {
                    fileArray[i] = fileArr[i - 1];
                }
            }
            // Any exception while building or sending the request closes the progress dialog.
            socketTool.PMS_Send(ConfigDevice.F400_FILE_LENGTH, fileArray);
        } catch (Exception exception) {
            closeDownloadDialog();
        }

    }

    /**
     * 关闭下载加载框
     */
    private void closeDownloadDialog() {
        // Progress is reset to 0 before dismissing, so the reused dialog starts empty on the next
        // download.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }

    }

    /*更新UI*/
    private void updateView() {
        // Shows exactly one of three views: the list when connected with at least one file, the
        // no-data view when connected with none, and the not-connected view when the device name
        // is unavailable or AppEnter.state is not 1.
        if (UtilCheck.isAvailable(ConfigDevice.DEVICE_NAME) && AppEnter.state == 1) {
            if (valuelist == null || valuelist.size() == 0) {
                listView.setVisibility(View.GONE);
                noConnectedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.VISIBLE);
                noConnectedView.setVisibility(View.GONE);
                noDataView.setVisibility(View.GONE);
            }
        } else {
            listView.setVisibility(View.GONE);
            noConnectedView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        }
    }

    @Event(R.id.doconnect)
    private void doconnect(View view) {
        NavigationHelper.getInstance().startDeviceCenterActivity();
    }

    /**
     * Built with the Handler(Callback) constructor, so it runs on the Looper of the thread that
     * creates the fragment; message 0 undoes a failed request by clearing the list, the pending
     * delete and the loading state, and reports a count of 0.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (isDeleteFile) {
                        isDeleteFile = false;
                        showToast("文件删除失败");
                    }
                    ProgressDialog.dissmisLoadingdialog();
                    countDownTimer.cancel();
                    valuelist.clear();
                    pmsFileAdapter.notifyDataSetChanged();
                    if (updateLuboInterface != null) {
                        updateLuboInterface.updateLubo(0);
                    }
                    updateView();
                    break;
            }
            return false;
        }
    });


    /**
     * Started with each list or delete request and cancelled by any reply or failure; after 10
     * seconds without one it only calls ProgressDialog.setable, and its ticks do nothing.
     */
    CountDownTimer countDownTimer = new CountDownTimer(10000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            ProgressDialog.setable();
        }
    };

    /**
     * Lets the parent receive a file count: the list size after a MSG_0 reply, the MSG_F300_1
     * value, or 0 on failure.
     */
    public interface UpdateLuboInterface {
        void updateLubo(int number);
    }
}
