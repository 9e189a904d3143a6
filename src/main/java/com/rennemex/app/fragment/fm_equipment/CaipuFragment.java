/*
 * Lists recipe files held on a PMS device over a SocketTool connection, and lets the user delete
 * or download them. onResume or onHiddenChanged calls initSocket, which calls getCaipuFiles; that
 * sends the request from a fresh looper thread. The single OnReceiver callback then handles each
 * reply by status, while failures reset the list through handler message 0. valuelist is shared
 * with the adapter, isDeleteFile marks a pending delete, and a 10-second CountDownTimer runs
 * beside the spinner. Static AppEnter.state and AppEnter.saveFileName carry the connection state
 * and the name of the file being downloaded.
 */
package com.rennemex.app.fragment.fm_equipment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.PmsFileAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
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

@ContentView(R.layout.fragment_caipu)
public class CaipuFragment extends BusinessBaseFragment implements PmsFileAdapter.PmsFileInterface {
    private static String TAG = "CaipuFragment";
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private PtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.noConnectedView)
    private LinearLayout noConnectedView;
    @ViewInject(R.id.noDataView)
    private LinearLayout noDataView;
    private MyLogger HHDLog = MyLogger.HHDLog();
    private LocalBroadcastManager localBroadcastManager;
    private PmsFileAdapter pmsFileAdapter;
    /**
     * The same instance is handed to the adapter, so it is cleared and filled in place and then
     * followed by notifyDataSetChanged; it is never replaced.
     */
    private List<String> valuelist = new ArrayList<>();
    private CommonProgressDialog progressDialog;
    /**
     * Set when a delete is sent. The next reply or failure clears it, and anything other than
     * status 5 reports the delete as failed.
     */
    private boolean isDeleteFile;

    /**
     * Starts true, so the "no files" toast stays silent until onHiddenChanged(false) marks the
     * fragment visible.
     */
    private boolean isHidden = true;
    private SocketTool socketTool;
    /**
     * Looper of the latest request thread. It is written on that thread and read on the main
     * thread to quit it, which is why it is volatile.
     */
    private volatile Looper workerLooper;
    /**
     * Bound to the looper of the thread that builds the fragment. onFailure posts here instead of
     * touching the views itself.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Failure reset: reports a pending delete as failed, empties the list, stops the
                // spinner and timer, reports a count of 0, and shows the not-connected or empty
                // view.
                case 0:
                    if (isDeleteFile) {
                        isDeleteFile = false;
                        showToast("文件删除失败");
                    }
                    valuelist.clear();
                    pmsFileAdapter.notifyDataSetChanged();
                    ProgressDialog.dissmisLoadingdialog();
                    countDownTimer.cancel();
                    if (updateCaipuInterface != null) {
                        updateCaipuInterface.updateCaipu(valuelist.size());
                    }
                    updateView();
                    break;
            }
            return false;
        }
    });
    /**
     * A 10-second timeout with no tick work. If no reply cancels it first, onFinish calls
     * ProgressDialog.setable, which pairs with the cancelAble call made when each request starts.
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
    private UpdateCaipuInterface updateCaipuInterface;

    /**
     * The listener gets file counts. The no-arg constructor leaves it null, and every use checks
     * for null.
     */
    public CaipuFragment(UpdateCaipuInterface updateCaipuInterface) {
        this.updateCaipuInterface = updateCaipuInterface;
    }

    public CaipuFragment() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        // Only binds the adapter here; loading starts from onResume or onHiddenChanged.
        super.initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pms_status");
        pmsFileAdapter = new PmsFileAdapter(valuelist, getActivity(), this);
        listView.setAdapter(pmsFileAdapter);
    }

    @Event(R.id.toLoginView)
    private void goLogin(View view) {
        NavigationHelper.getInstance().startLoginActivity();
    }


    @Event(R.id.refresh)
    private void refresh(View view) {
        getCaipuFiles();
    }

    /**
     * The SocketTool and its callback are created once and reused, but each call still requests
     * the file list again.
     */
    private void initSocket() {
        if (socketTool == null) {
            socketTool = new SocketTool(getActivity(), new SocketTool.OnReceiver() {
                @Override
                public void onSuccess(List<String> arr, int status, int current, int total) {
                    // Every reply, whatever its status, hides the spinner, cancels the timeout and
                    // restarts the heartbeat.
                    ProgressDialog.dissmisLoadingdialog();
                    countDownTimer.cancel();
                    socketTool.startHeartTimer();
                    switch (status) {
                        // The list is rebuilt with each name trimmed, so " soup " becomes "soup".
                        // A null list leaves it empty and shows a toast only while the fragment is
                        // visible.
                        case ConfigDevice.MSG_0:
                            valuelist.clear();
                            if (arr != null) {
                                for (int i = 0; i < arr.size(); i++) {
                                    String temp = arr.get(i);
                                    temp = temp.trim();
                                    valuelist.add(temp);
                                }
                                pmsFileAdapter.setValueList(valuelist);
                                if (updateCaipuInterface != null) {
                                    updateCaipuInterface.updateCaipu(valuelist.size());
                                }
                            } else {
                                if (!isHidden) {
                                    showToast("暂无菜谱文件");
                                }
                            }
                            pmsFileAdapter.notifyDataSetChanged();
                            updateView();
                            break;

                        // Delete confirmed: clears the flag and fetches the list again so the
                        // removed name disappears.
                        case 5:
                            showToast("文件删除成功");
                            isDeleteFile = false;
                            getCaipuFiles();
                            break;
                        // Download finished: opens the file named in AppEnter.saveFileName, then
                        // clears that shared name.
                        case ConfigDevice.MSG_F402:
                            closeDownloadDialog();
                            showToast("下载成功");
                            NavigationHelper.getInstance().startOpenFile_Activity(AppEnter.saveFileName);
                            AppEnter.saveFileName = "";
                            break;
                        case ConfigDevice.MSG_F401:
                            // The dialog can be null if no download was started here; for example,
                            // current 512 of total 2048 shows a quarter.
                            if (progressDialog != null) {
                                progressDialog.setMax(total);
                                progressDialog.setProgress(current);
                            }
                            break;
                        case ConfigDevice.MSG_F300_2:
                            // Reports this reply's total as the count, not valuelist's size.
                            if (updateCaipuInterface != null) {
                                updateCaipuInterface.updateCaipu(total);
                            }
                            break;
                    }
                    // Any reply other than 5 while a delete is pending settles it as failed, so a
                    // single response decides the outcome.
                    if (status != 5 && isDeleteFile) {
                        isDeleteFile = false;
                        showToast("文件删除失败");
                    }

                }

                @Override
                public void onFailure(int errno) {
                    // Errno 400 is ignored; any other failure resets the list through message 0.
                    if (errno != 400) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
        getCaipuFiles();
    }

    private void getCaipuFiles() {
        // A state other than 1 is what onDelete reports as not connected; in that case, or without
        // a SocketTool, only the empty or not-connected view is shown.
        if (socketTool == null || AppEnter.state != 1) {
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            updateView();
            return;
        }
        ProgressDialog.showLoadDialog();
        ProgressDialog.cancelAble();
        countDownTimer.start();
        // Ending the previous thread's loop keeps repeated refreshes from leaving earlier threads
        // blocked in Looper.loop.
        if (workerLooper != null) {
            workerLooper.quit();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.loop below keeps this thread alive until workerLooper.quit runs from
                // getCaipuFiles or onDestroy.
                Looper.prepare();
                workerLooper = Looper.myLooper();
                // The socket is closed and reopened before each request, and the resend timer
                // starts before the one-byte payload 0x01 is sent with the file-count command.
                socketTool.closeSocket();
                socketTool.initClientSocket();
                socketTool.startResendTimer();
                byte[] arr = new byte[]{0x01};
                if (ConfigDevice.bufGetFileNum != null && arr != null && !arr.equals("")
                        && !ConfigDevice.bufGetFileNum.equals("")) {
                    try {
                        socketTool.PMS_Send(ConfigDevice.bufGetFileNum, arr);
                    } catch (Exception ex) {
                        Log.e("LuboFragment", "请求录波文件出错");
                        // A send error goes through the same failure reset as onFailure.
                        handler.sendEmptyMessage(0);
                    }
                }
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing reloads from scratch and marks the fragment visible. Hiding closes the socket
        // but keeps the SocketTool, so the next show reuses it.
        if (!hidden) {
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            initSocket();
            isHidden = false;
        } else {
            isHidden = true;
            if (socketTool != null) {
                socketTool.closeSocket();
            }
        }
    }

    @Override
    public void onDownload(int position) {
        // Clears a stop flag left by an earlier cancel, otherwise the new download would not run.
        socketTool.setStopDownload(false);
        downloadFromPMS(position);
    }

    @Override
    public void onDelete(int position) {
        if (AppEnter.state != 1) {
            showToast("未与PMS设备连接");
            return;
        }
        deletePmsFile(position);
    }

    /**
     * Only the positive button sends anything: the name is encoded as GB2312, the timeout starts,
     * and isDeleteFile is set before the delete command so the reply can settle it.
     */
    private void deletePmsFile(int position) {
        final String fileName = valuelist.get(position);
        CommonDialog.show(getActivity(), "确认删除文件-\"" + fileName + "\"？", "确定", "取消", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                byte[] bNeedDate = null;
                try {
                    bNeedDate = fileName.getBytes("GB2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                ProgressDialog.showLoadDialog();
                ProgressDialog.cancelAble();
                countDownTimer.start();
                isDeleteFile = true;
                socketTool.PMS_Send(ConfigDevice.bufDelDownFile, bNeedDate);
            }
        });
    }

    private void downloadFromPMS(int position) {
        // Built once and reused. Its cancel button closes it and sets SocketTool's stop flag.
        if (progressDialog == null) {
            progressDialog = new CommonProgressDialog(getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // Kept in AppEnter.saveFileName so the F402 reply can open the saved file.
            AppEnter.saveFileName = valuelist.get(position);
            AppEnter.saveFileName = AppEnter.saveFileName.trim();
            byte[] bNeedDate = null;
            try {
                bNeedDate = AppEnter.saveFileName.getBytes("GB2312");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 首字节为 0x01，其后为 GB2312 编码的文件名
            byte[] arrs = new byte[bNeedDate.length + 1];
            // A name that encodes to 3 bytes gives a 4-byte array: 0x01 followed by those 3 bytes.
            for (int i = 0; i < bNeedDate.length + 1; i++) {
                if (i == 0) {
                    arrs[i] = 0x01;
                } else {
                    arrs[i] = bNeedDate[i - 1];
                }
            }
            socketTool.PMS_Send(ConfigDevice.F400_FILE_LENGTH, arrs);
        } catch (Exception e) {
            closeDownloadDialog();
        }
    }

    private void closeDownloadDialog() {
        // Resets progress to 0 so the reused dialog starts empty; does nothing when it is absent
        // or already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(0);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While AppEnter.fileFlag is false, each resume empties and requests the list again; when
        // it is true, the shown list is kept.
        if (!AppEnter.fileFlag) {
            valuelist.clear();
            pmsFileAdapter.notifyDataSetChanged();
            initSocket();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timeout, closes the socket and ends the worker looper so its thread returns.
        countDownTimer.cancel();
        if (socketTool != null) {
            socketTool.closeSocket();
        }
        if (workerLooper != null) {
            workerLooper.quit();
        }
    }

    private void updateView() {
        // Exactly one view is shown: not-connected when no device name is available or the state
        // is not 1, otherwise the list if it has entries, else the empty view.
        if (!UtilCheck.isAvailable(ConfigDevice.DEVICE_NAME) || AppEnter.state != 1) {
            listView.setVisibility(View.GONE);
            noConnectedView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            return;
        }
        if (valuelist != null && valuelist.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            noConnectedView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noConnectedView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    @Event(R.id.noConnectedView)
    private void doconnect(View view) {
        NavigationHelper.getInstance().startDeviceCenterActivity();
    }

    /**
     * Receives the list size after a listing, 0 after a failure, or the total from an F300_2
     * reply.
     */
    public interface UpdateCaipuInterface {
        void updateCaipu(int count);
    }
}
