/*
 * Downloads a reference cooking file from the server, merges its timeline into a local cooking
 * file, and writes the result under the reference name. match() starts a worker thread that
 * downloads and parses both files, and each later step is driven by a message code sent to the
 * handler. The handler runs on the thread that built this object and updates the progress dialog,
 * runs the matching and starts the save. Parsing fills oldPmsFile and standerPmsFile as a side
 * effect, and the save needs both of them set. After a successful save the old file is deleted and
 * the new one is opened.
 */
package com.rennemex.app.pmsfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennemex.app.base.AppEnter;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.http.HttpDownloader;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 在线下载烹饪文件，智能匹配烹饪文件
 */
public class DoDownloadAndMatch {
    private Context context;
    private String oldFileName;
    private String standerFileName;
    private String urlfilepath;             //服务口的烹饪地址
    private List<TimeNode> RecordEvent;      //记录类型匹配的菜谱
    private List<TimeNode> ReferenceEvent;   //参考类型匹配的菜谱
    /**
     * Filled from Match's result under code 7 and written into the saved file by update; this list
     * object is reused, and only its contents are replaced.
     */
    private List<TimeNode> newListTimeNodes = new ArrayList<>();
    /**
     * Set as a side effect of getListTimeNodes when the file name equals oldFileName; update edits
     * this object in place and writes its bytes out.
     */
    private PmsFile oldPmsFile;
    /**
     * Set the same way when the file name equals standerFileName; it supplies the text and food
     * list copied into the old file.
     */
    private PmsFile standerPmsFile;
    private int fileResult = -1;
    private int id;
    private ProgressDialog progressDialog;

    /**
     * 构造函數
     *
     * @param context 上下文
     */
    public DoDownloadAndMatch(Context context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
    }

    /**
     * 匹配菜谱的入口
     *
     * @param oldFileName   旧文件
     * @param urlfilepath   新服务口的烹饪数据地址
     * @param finalBookName 新文件名字
     */
    public void match(final String oldFileName, final String urlfilepath, final String finalBookName) {

        progressDialog.setTitle("正在下载匹配菜谱");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        this.oldFileName = oldFileName;
        // Trimmed so that the download name, the later read path and the save name all use the
        // same text, e.g. " Beef " becomes "Beef".
        standerFileName = finalBookName.trim();
        this.urlfilepath = urlfilepath;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The worker gets its own Looper; quitting it before loop() makes loop() return at
                // once, so the thread can end.
                Looper.prepare();
                try {
                    //加载新服务口数据
                    HttpDownloader httpDownLoader = new HttpDownloader(
                            new HttpDownloader.IDownloadListener() {
                                @Override
                                public void onStart(int cursize, int allSize) {
                                }

                                @Override
                                public void onError(int code) {
                                    // A download error only hides the dialog; no toast is shown
                                    // for it.
                                    handler.sendEmptyMessage(8);
                                }

                                @Override
                                public void onComplete(int code) {
                                }

                                @Override
                                public void onLoading(int cursize, int allSize) {
                                }
                            });
                    //加载烹饪文件并保存到本地
                    int result = httpDownLoader.downFile(UrlApi.projectUrl + urlfilepath, "pms/", standerFileName + ".pms");
                    // Results 0 and 1 take the same path (retitle the dialog, then parse), -1
                    // reports a failed download, and any other value sends no message.
                    if (result == 0) {
                        fileResult = 0;
                        handler.sendEmptyMessage(2);
                        //匹配菜谱
                        loadTimeNodes();
                    } else if (result == 1) {
                        fileResult = 1;
                        handler.sendEmptyMessage(2);
                        //匹配菜谱
                        loadTimeNodes();
                    } else if (result == -1) {
                        fileResult = -1;
                        handler.sendEmptyMessage(3);
                    }
                } catch (Exception e) {
                    // Any exception during the download or parsing ends in code 0, which hides the
                    // dialog and shows the error toast.
                    handler.sendEmptyMessage(0);
                }
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    // 加载两个PMS文件的烹饪数据并开始匹配
    private void loadTimeNodes() {
        //加载olde PMS文件的烹饪数据
        RecordEvent = getListTimeNodes(oldFileName, oldPmsFile);
        //加载stander PMS文件的烹饪数据
        ReferenceEvent = getListTimeNodes(standerFileName, standerPmsFile);
        if (oldPmsFile == null) {
        }
        // A missing or unreadable file has already sent its own message from getListTimeNodes, so
        // nothing more is sent here.
        if (RecordEvent == null || ReferenceEvent == null) {
            return;
        }
        //智能匹配Old和stander文件的菜谱
        handler.sendEmptyMessage(7);
    }

    /**
     * 数据格式从List数组->TimeNode数组
     *
     * @param list
     * @return TimeNode数组
     */
    private TimeNode[] getArray(List<TimeNode> list) {
        // Copies in list order; the list must not be null, which loadTimeNodes checks before code
        // 7 is sent.
        TimeNode[] timeNodes = new TimeNode[list.size()];
        for (int i = 0; i < list.size(); i++) {
            timeNodes[i] = list.get(i);
        }
        return timeNodes;
    }

    /**
     * 获取 PMS文件当中的烹饪数据
     *
     * @param fileName 预览文件的菜谱文件名称
     * @return 列表时间轴
     */
    private List<TimeNode> getListTimeNodes(String fileName, PmsFile pmsFile) {
        // Results reach oldPmsFile and standerPmsFile only through the name comparisons below, not
        // through the pmsFile parameter.
        PmsFile lPmsFile = null;
        List<TimeNode> listTimeNode = null;
        if (fileName != null) {
            // The path always ends in ".pms" because it is built that way, so the extension check
            // below always passes for it.
            File fs = new File(UtilFile.PMS_FILE_PATH + fileName + ".pms");
            if (!fs.exists()) {
                // Code 5 shows the no-file toast and hides the dialog; null is returned to the
                // caller.
                handler.sendEmptyMessage(5);
            } else {
                if (fs.getName().endsWith(".pms")
                        || fs.getName().endsWith(".PMS")) {
                    InputStream in;
                    try {
                        in = new FileInputStream(fs);
                        byte[] b = new byte[(int) fs.length()];
                        try {
                            in.read(b);
                        } finally {
                            in.close();
                        }
                        // Each matching name parses the bytes again, so each field gets its own
                        // PmsFile apart from lPmsFile; if both names are equal, e.g. both "Beef",
                        // one call sets both fields.
                        lPmsFile = new PmsFile(b);
                        if (fileName.contentEquals(oldFileName)) {
                            //加载Old PMS文件数据
                            oldPmsFile = new PmsFile(b);
                        }
                        if (fileName.contentEquals(standerFileName)) {
                            //加载stander PMS文件数据
                            standerPmsFile = new PmsFile(b);
                        }
                        // Only the time nodes are returned; the parsed PmsFile is kept only
                        // through the fields above.
                        listTimeNode = lPmsFile.listTimeNode;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    //文件名有问题
                    handler.sendEmptyMessage(0);
                }
            }
        } else {
            //无文件
            handler.sendEmptyMessage(5);
        }
        return listTimeNode;
    }

    /**
     * Created during construction, so it is bound to the constructing thread's Looper; the worker
     * threads only post codes, and all dialog, toast and navigation work runs on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Codes: 0 error, 2 download done, 3 download failed, 4 match done, 5 file missing, 6
            // saved, 7 start matching, 8 download error.
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    UtilApp.showToast("匹配出错");
                    break;
                case 2:
                    progressDialog.setTitle("正在匹配菜谱");
                    break;
                case 3:
                    UtilApp.showToast("下载失败");
                    break;
                case 4:
                    //匹配成功
                    if (newListTimeNodes != null) {
                        // Saving needs both parsed PmsFile objects; saveFile sends code 0 if
                        // either is missing.
                        saveFile();
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                    break;
                case 5:
                    UtilApp.showToast("无文件");//预览文件或PMS当中的菜谱不存在
                    progressDialog.dismiss();
                    break;
                case 6:
                    //保存成功
                    UtilApp.showToast("智能匹配编辑完成");

                    progressDialog.dismiss();//取消进度条
                    //删除Old PMS文件
                    File oldFile = new File(UtilFile.PMS_FILE_PATH + oldFileName + ".pms");
                    // Skipped when the names are equal, because the old path is then the file that
                    // was just written.
                    if (oldFile.exists() && !standerFileName.equals(oldFileName)) {
                        oldFile.delete();
                    }
                    //打开新的PMS文件
                    NavigationHelper.getInstance().startOpenFile_Activity(UtilFile.PMS_FILE_PATH + standerFileName + ".pms");
                    AppEnter.exitActivityList(AppEnter.listActivity);
                    break;
                case 7:
                    //匹配Old和ST文件的菜谱
                    Match matchMian = new Match(new Match.Callback() {

                        @Override
                        public void onSuccess(TimeNode[] listTimeNode) {
                            newListTimeNodes.clear();
                            for (int i = 0; i < listTimeNode.length; i++) {
                                newListTimeNodes.add(listTimeNode[i]);
                            }
                            handler.sendEmptyMessage(4);
                        }

                        @Override
                        public void onFail() {
                            handler.sendEmptyMessage(0);
                        }
                    });
                    // The old file's nodes are passed as the record set and the downloaded file's
                    // nodes as the reference set.
                    matchMian.invokingMatch(context, getArray(RecordEvent), getArray(ReferenceEvent));
                    break;
                case 8:
                    progressDialog.dismiss();//取消进度条
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 保存匹配后的PMS文件
     */
    private void saveFile() {
        if (standerPmsFile == null) {
            handler.sendEmptyMessage(0);
        } else {
            if (oldPmsFile == null) {
                handler.sendEmptyMessage(0);
            } else {
                //开始替换标准文件
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        update(standerFileName);
                    }
                }).start();
            }
        }
    }

    /**
     * 保存到旧的文件，使用新的文件名字
     *
     * @param newfilename 更改新的PMS文件名字
     */
    public void update(String newfilename) {
        String name = newfilename;
        // E.g. "Beef" becomes "Beef.pms"; a name that already ends in ".pms" is kept as it is.
        if (!name.endsWith(".pms")) {
            name += ".pms";
        }
        // The old PmsFile is the base and takes the reference text, the matched nodes and the
        // reference food list; savaPMSData must run after all three so that PMS_Data holds them.
        oldPmsFile.setText(standerPmsFile.text);
        //合并oldFile和stander的烹饪数据
        oldPmsFile.setTimeNode(newListTimeNodes);
        //更改PMS梅料信息
        oldPmsFile.listFoodDeal = standerPmsFile.listFoodDeal;
        //将更改的数据放在到 PmsFile byte data当中
        oldPmsFile.savaPMSData();
        //生成新的PMS文件
        File newFilePath = new File(UtilFile.PMS_FILE_PATH, name);
        try {
            if (!newFilePath.exists()) {
                newFilePath.createNewFile();
            }
            // FileOutputStream truncates any existing content, so the file holds only the new
            // bytes.
            FileOutputStream fos = new FileOutputStream(newFilePath);
            try {
                fos.write(oldPmsFile.PMS_Data);
            } finally {
                fos.close();
            }
            handler.sendEmptyMessage(6);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(0);
        }
    }
}
