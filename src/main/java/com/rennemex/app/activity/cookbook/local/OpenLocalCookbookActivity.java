/*
 * Opens a local cookbook file whose path arrives in the "path" intent extra, shows its image,
 * name, description, pretreated food list, time nodes and total duration, and lets the user upload
 * it to the connected cooking device, upload and share it through the server and WeChat, edit it,
 * or view its image full size. initView calls checkCookbook, which rewrites files older than
 * version 200 in place and then posts DONE_CHECK. The handler then runs openCookbook, which parses
 * the file again and fills the fields and views. The edit, share, image and upload handlers read
 * those fields, so they depend on openCookbook having run first. Device uploads run on a shared
 * thread pool and report back through SocketTool callbacks and handler message codes.
 */
package com.rennemex.app.activity.cookbook.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodPretreatedListAdapter;
import com.rennemex.app.adapter.ShowTimeNodeAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseApp;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.SimplifyCookbookFile;
import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.bean.pms.TimeNode;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.devices.SocketTool;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.helper.UmengShareHelper;
import com.rennemex.app.hhd.constant.ConstantCookbook;
import com.rennemex.app.hhd.constant.Cookbook_Static;
import com.rennemex.app.hhd.update.SecondaryProgressDialog;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.UtilTimeNode;
import com.rennemex.app.hhd.update.util.UtilWeiXin;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.utils.UtilDate;
import com.rennemex.app.utils.UtilFile;
import com.rennemex.app.view.CustomListView;
import com.rennemex.app.view.dialog.CommonDialog;
import com.rennemex.app.view.dialog.CommonProgressDialog;
import com.rennemex.app.view.dialog.ProgressDialog;
import com.rennemex.app.wxapi.Util;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_open_local_cookbook)
public class OpenLocalCookbookActivity extends BusinessBaseActivity {

    @ViewInject(R.id.lv_pretreated_list)
    private CustomListView lv_pretreated_list;
    @ViewInject(R.id.lv_time_node)
    private CustomListView lv_time_node;

    private static MyLogger HHDLog=MyLogger.HHDLog();
    private Bitmap bitmap;
    private String cookbookFilePath;
    private String cookbookName;
    private String cookbookDescription;
    private List<TimeNode> timeNodeStaticList;
    private List<Food> foodPretreatedList;
    private FoodPretreatedListAdapter foodPretreatedListAdapter;
    private ShowTimeNodeAdapter showTimeNodeAdapter;
    private File imageFile;
    private String imagePath;
    private Context mContext;
    private Handler handler;
    /**
     * Same value as the case 1 branch in the handler, so posting it makes the handler call
     * openCookbook.
     */
    private final int DONE_CHECK = 1;
    private SimplifyCookbookFile simplifyCookbookFile;
    /**
     * Static, so every instance of this activity shares one cached pool for its device uploads.
     */
    private static ExecutorService executorService=Executors.newCachedThreadPool();
    private SocketTool mSocketTool;
    private CommonProgressDialog dl_up_progress;
    private UtilFile fileUtil=new UtilFile();
    private boolean isUploadSuccess=false;
    /**
     * Filled from the "data.id" field of the server's reply after a successful share upload.
     */
    private String cookbookUid = "";
    @ViewInject(R.id.iv_main_image)
    private ImageView iv_main_image;
    private TextView tv_cookbook_start_end;
    private TextView tv_cookbook_start_end_time;
    private TextView tv_cookbook_minute;
    private TextView tv_cookbook_second;
    @ViewInject(R.id.tv_cookbook_name)
    private TextView tv_cookbook_name;
    @ViewInject(R.id.tv_description)
    private TextView tv_description;

    /**
     * The handler is created with no Looper argument, so it is bound to the thread that constructs
     * the activity. Its codes are DONE_CHECK from checkCookbook, the flags the socket callback
     * forwards unchanged, and 501, which onFailure sends.
     */
    public OpenLocalCookbookActivity(){
        timeNodeStaticList=new ArrayList<>();
        foodPretreatedList=new ArrayList<>();
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // This runs after initView has returned and the message loop reaches the
                    // message. It is posted even when checkCookbook called finish() on a file that
                    // failed to split.
                    case 1:
                        openCookbook(cookbookFilePath);
                        break;
                    // Code 7 is treated as a finished device upload: the dialog is closed before
                    // the success toast.
                    case 7:
                        CommonProgressDialog.closeUploadDialog(dl_up_progress);
                        showToast("上传文件到智能锅成功");
                        // Only panel devices get the current time sent after a successful upload.
                        if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                            // 同步PMS的时间
                            mSocketTool.PMS_Send(ConfigDevice.F200_SET_TIME,
                                    UtilDate.getCurrentTime());
                        }
                        break;
                    case 0:
                        CommonProgressDialog.closeUploadDialog(dl_up_progress);
                        break;
                    case 501:
                        CommonProgressDialog.closeUploadDialog(dl_up_progress);
                        showToast("上传文件到智能锅失败");
                        break;
                }
                // Returning false lets the Handler go on to its own handleMessage after this
                // callback.
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, because later share and upload code uses it.
        mContext=this;
        enableTitleDelegate();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish flows that returned through this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // mSocketTool exists only after initSocket has run once, so the null check covers sessions
        // with no device upload.
        if (mSocketTool!=null){
            mSocketTool.closeSocket();
        }
    }

    @Override
    public void initView(){
        super.initView();

        View headerView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        lv_time_node.addHeaderView(headerView);
        View footerView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        tv_cookbook_start_end = (TextView) footerView.findViewById(R.id.tv_cookbook_start_end);
        tv_cookbook_start_end_time = (TextView)footerView.findViewById(R.id.tv_cookbook_start_end_time);
        tv_cookbook_minute = (TextView)footerView.findViewById(R.id.tv_cookbook_minute);
        tv_cookbook_second = (TextView)footerView.findViewById(R.id.tv_cookbook_second);
        tv_cookbook_start_end.setText("结束");
        tv_cookbook_start_end_time.setText("结束于");
        lv_time_node.addFooterView(footerView);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) iv_main_image.getLayoutParams();
        // Sets the image height to the display width, so the picture is square when the view spans
        // the screen width.
        linearParams.height = UtilApp.getDisplayWidth();
        iv_main_image.setLayoutParams(linearParams);

        Intent intent=getIntent();
        cookbookFilePath=intent.getStringExtra("path");
        // checkCookbook must run after the views above are ready, because the openCookbook call it
        // triggers writes into them.
        checkCookbook(cookbookFilePath);
    }

    /**
     * Creates the SocketTool on the first call only. Every call then starts a new upload through
     * uploadCookbookToDevice.
     */
    private void initSocket() {
        if (mSocketTool == null) {
            mSocketTool = new SocketTool(this, new SocketTool.OnReceiver() {

                @Override
                public void onSuccess(List<String> cookBookFileList, int flag,
                                      int now, int all) {
                    //start send data  so you should start heart timer

                    mSocketTool.startHeartTimer();
                    switch (flag) {
                        case ConfigDevice.MSG_0:
                            handler.sendEmptyMessage(flag);
                            break;
                        // 发送完成
                        case ConfigDevice.MSG_F502:
                            handler.sendEmptyMessage(flag);
                            break;
                        // 更新文件百分比
                        case ConfigDevice.MSG_F501:
                            if (dl_up_progress != null) {
                                dl_up_progress.setMax(all);
                                dl_up_progress.setProgress(now);
                                if (AppEnter.state != 1) {
                                    CommonProgressDialog
                                            .closeUploadDialog(dl_up_progress);
                                }
                            }
                            break;
                    }
                }

                @Override
                public void onFailure(int flag) {
                    // Every failure flag collapses to 501, which the handler shows as a failed
                    // device upload.
                    handler.sendEmptyMessage(501);
                }

            });

        }
        uploadCookbookToDevice();
    }

    /**
     * Brings an old-format file up to date on disk before it is displayed. Files at version 200 or
     * above pass through without changes. The returned Cookbook is not used by the caller.
     */
    private Cookbook checkCookbook(String filePath){
        Cookbook_Static cs=new Cookbook_Static();
        cs.setTest_cookbook(1);
        Cookbook_Static.Food_List fl=new Cookbook_Static.Food_List();
        fl.setTest_list(2);
        Cookbook_Static.TimeNode_Static.Food_Node fn=new Cookbook_Static.TimeNode_Static.Food_Node();
        fn.setTest_node(3);

        Cookbook mCookbook = new Cookbook();
        List<TimeNode> tempStaticTimeNodeList = new ArrayList<TimeNode>();
        List<Food> tempStaticPretreatedList = new ArrayList<Food>();
        if (mCookbook.split(filePath, null)) {
            // Only files below version 200 get converted. Every branch inside ends by writing the
            // file back.
            if (mCookbook.getCookbookVersion()<200){
                HHDLog.e("菜谱的版本号="+mCookbook.getCookbookVersion());
                List<Food> foodPretreatedList = new ArrayList<Food>();
                //当预处理清单列表有数据时，预处理清单的第一个食材第一个字节
                if (mCookbook.getPretreatedListDataSize() > 0) {
                    // A value from 0 to 30 counts as the new layout, so 12 leaves the list alone.
                    // A value such as 65 or -5 makes the list be rebuilt from the old data, and
                    // the weights are then recomputed from the time nodes.
                    int namebyte0 = mCookbook.getPretreatedListData()[2];
                    HHDLog.v("食材清单第一个食材名称的第一个字节="+namebyte0);
                    if (namebyte0>=0&&30>=namebyte0){
                        HHDLog.v("已经是最新食材清单！");
                        //正确食材清单无需处理
                    }else{
                        foodPretreatedList = UtilCookbook.getNewFoodPretreatedListByOld(mCookbook);
                        foodPretreatedList = UtilCookbook.pretreatedWeightFromTimeNode(mCookbook,foodPretreatedList);
                        mCookbook.setFoodPretreatedList(foodPretreatedList);
                    }
                } else {
                    //当时间节点列表不为空时，首先是将原本的食材补充进来
                    List<Food> tempFlstFromTimeNodeList = UtilCookbook.getAllFoodByTimeNode(mCookbook);
                    if (tempFlstFromTimeNodeList!=null&&tempFlstFromTimeNodeList.size()>0) {
                        foodPretreatedList = UtilCookbook.getNewFoodPretreatedListByTimeNode(mCookbook);
                        foodPretreatedList = UtilCookbook.pretreatedWeightFromTimeNode(mCookbook,foodPretreatedList);
                        mCookbook.setFoodPretreatedList(foodPretreatedList);
                    }
                }

                //更新高数字序号时间节点列表
                byte[] temptimeNode = UtilTimeNode.checkTimeNode(mCookbook);
                mCookbook.setTimeNodeDataByByte(temptimeNode);

                //到这一步可以认为菜谱绝对是最新版本的菜谱
                if (mCookbook.getCookbookVersion()!=ConstantCookbook.COOKBOOK_VERSION) {
                    mCookbook.setCookbookVersion(ConstantCookbook.COOKBOOK_VERSION);
                }
                mCookbook.setPretreatedListDataStartAddress(mCookbook.getPretreatedListDataStartAddress());
                mCookbook.setPretreatedListDataSize(mCookbook.getPretreatedListDataSize());
                UtilCookbook.updateCookbook(filePath,mCookbook);
            }
        }else{
            showToast("此菜谱不完整，请试其他菜谱");
            HHDLog.e("菜谱文件错误");
            finish();
        }
        // Posted on both the success and failure paths. On failure the activity is finishing but
        // openCookbook still runs.
        handler.sendEmptyMessage(DONE_CHECK);
        return mCookbook;
    }

    /**
     * Parses the file twice. The path call yields the record data size used for the duration. The
     * second split call is given the already loaded cookbook instead of a path. Any exception
     * returns null before the views are filled. Other parse failures only show a toast, and the
     * views get whatever was parsed.
     */
    private Cookbook openCookbook(String filePath){
        int cookbookFileSize = 0;
        Cookbook mCookbook = new Cookbook();
        try {
            if (mCookbook.split(filePath, null)) {
                //录波长度
                cookbookFileSize=mCookbook.getRecordDataSize();
                if (mCookbook.split(null, mCookbook)) {

                    String suffix=UtilFile.getSuffix(filePath);
                    suffix="."+suffix;
                    HHDLog.w("判断前，菜谱路径="+filePath+"，后缀="+suffix);
                    // Adds ".pms" only to the local path handed to SimplifyCookbookFile. The
                    // cookbookFilePath field, used by edit, device upload and share, is unchanged.
                    if (!suffix.equals(".pms")){
                        filePath=filePath+".pms";
                        HHDLog.e("判断后，菜谱路径="+filePath);
                    }

                    // For panel devices, uploadCookbookToDevice later reads the static
                    // SimplifyCookbookFile.bufSimplifyCookbookFile rather than the file path.
                    simplifyCookbookFile = new SimplifyCookbookFile(filePath);

                    cookbookName = mCookbook.getCookbookName();
                    StringBuffer stringBufferMain=new StringBuffer();
                    // Image path is PMS_IMAGE_PATH followed by the cookbook name and ".png", so a
                    // cookbook named "汤" maps to PMS_IMAGE_PATH + "汤.png".
                    stringBufferMain.append(UtilFile.PMS_IMAGE_PATH);
                    stringBufferMain.append(cookbookName);
                    stringBufferMain.append(".png");
                    imagePath=stringBufferMain.toString();
                    // Without image data, imageFile is never assigned, which is why bigImg checks
                    // it for null.
                    if (mCookbook.getImageData() == null) {
                        bitmap = null;
                    } else {
                        bitmap = mCookbook.getImageData();
                        imageFile=new File(imagePath);
                        // When no saved image exists yet, the bitmap is scaled to 150x150 and
                        // saved, and that scaled copy is the one shown. When the file already
                        // exists, the full decoded bitmap is shown.
                        if (!imageFile.exists()){
                            bitmap=Bitmap.createScaledBitmap(bitmap,150,150,true);
                            fileUtil.saveBitmap(bitmap,cookbookName);
                        }
                    }
                    cookbookDescription = mCookbook.getCookbookDescriptionData();

                    byte[] pretreatedListBytes=mCookbook.getPretreatedListDataByByte();
                    StringBuffer shipinqingdansb=new StringBuffer();
                    // Builds a text dump of the list bytes with signed values made unsigned, so
                    // bytes {5, -1} become "  5 255 ".
                    for (int i = 0; i < pretreatedListBytes.length; i++) {
                        int in=pretreatedListBytes[i];
                        if (in<0){
                            in=in+256;
                        }
                        shipinqingdansb.append(String.format("%3d",in));
                        shipinqingdansb.append(" ");
                    }
                    // The old entries are cleared first. If parsing fails or yields null, the list
                    // is left empty rather than holding the previous contents.
                    foodPretreatedList.clear();
                    Food pretreatedFood=new Food();
                    if (pretreatedFood.split(mCookbook,null)){
                        if (pretreatedFood.getFoodPretreatedList()!=null){
                            foodPretreatedList=pretreatedFood.getFoodPretreatedList();
                        }else {
                            HHDLog.e("食材清单为空！");
                        }
                    }else {
                        showToast("此菜谱不完整，请试其他菜谱");
                        HHDLog.e("食材清单错误");
                    }

                    timeNodeStaticList.clear();
                    TimeNode tn=new TimeNode();
                    if (tn.split(mCookbook,null)){
                        // Each time node's five-food slot is parsed and each food is resolved
                        // against the pretreated list by addPretreatedAndNumber. Null results are
                        // dropped. A node whose slot fails to parse is still added, with an empty
                        // food list.
                        for (int i = 0; i < tn.getAllTimeNode().size(); i++) {
                            List<Food> timeNodeFiveFoodList=new ArrayList<>();
                            Food timeNodeFood=new Food();
                            if (timeNodeFood.split(null,tn.getATimeNode(i))){
                                for (int j = 0; j < timeNodeFood.getFiveFoodList().size(); j++) {
                                    Food checkFood = timeNodeFood.getFiveFoodList().get(j);
                                    Food realFood = UtilCookbook.addPretreatedAndNumber(foodPretreatedList,checkFood);
                                    if (realFood!=null)timeNodeFiveFoodList.add(realFood);
                                }
                            }else {
                                showToast("此菜谱不完整，请试其他菜谱");
                                HHDLog.e("时间节点5个食材不合理");
                            }
                            TimeNode tempTimeNodeStatic=tn.getAllTimeNode().get(i);
                            tempTimeNodeStatic.setFoods(timeNodeFiveFoodList);
                            timeNodeStaticList.add(tempTimeNodeStatic);
                        }
                    }else {
                        showToast("此菜谱不完整，请试其他菜谱");
                        HHDLog.e("时间节点不合理");
                    }

                }else {
                    showToast("此菜谱不完整，请试其他菜谱");
                    HHDLog.e("菜谱解析错误");
                }
            }else {
                showToast("此菜谱不完整，请试其他菜谱");
                HHDLog.e("菜谱文件错误");
            }
        } catch (Exception e) {
            e.printStackTrace();
            HHDLog.e("菜谱文件解析方法出错");
            showToast("此菜谱不完整，请试其他菜谱");
            return null;
        }

        // Skipped when there is no image data, so the layout's default image stays.
        if (bitmap!=null) iv_main_image.setImageBitmap(bitmap);

        StringBuffer stringBufferName=new StringBuffer();
        stringBufferName.append("菜谱名：");
        stringBufferName.append(cookbookName);
        tv_cookbook_name.setText(stringBufferName.toString());
        getTitleDelegate().setTitle(cookbookName);
        tv_description.setText(cookbookDescription);


        if (foodPretreatedList!=null){
            foodPretreatedListAdapter=new FoodPretreatedListAdapter(foodPretreatedList,this,null);
            lv_pretreated_list.setAdapter(foodPretreatedListAdapter);
            foodPretreatedListAdapter.setFoodList(foodPretreatedList);
            foodPretreatedListAdapter.notifyDataSetChanged();

        }
        // The time node adapter is always replaced, even when the list is empty after a failed
        // parse.
        showTimeNodeAdapter=new ShowTimeNodeAdapter(timeNodeStaticList,this);
        showTimeNodeAdapter.notifyDataSetChanged();
        lv_time_node.setAdapter(showTimeNodeAdapter);
        //查看菜谱总时长
        int sumcookbookFileSize = cookbookFileSize;
        if (sumcookbookFileSize % 16 == 0) {
            int sumcookbooklength = sumcookbookFileSize / 64;
            tv_cookbook_minute.setText(String.valueOf(sumcookbooklength / 60));
            tv_cookbook_second.setText(String.valueOf(sumcookbooklength%60));
        } else {
            showToast("此菜谱不完整，请试其他菜谱");
            HHDLog.e("菜谱文件错误，录波总长度=" + sumcookbookFileSize);
        }
        return mCookbook;
    }


    @Event(R.id.iv_edit)
    private void iv_edit(View v){
        // Calls foodPretreatedList.size(), which relies on the list field never being set to null.
        // openCookbook only ever assigns it a non-null list.
        HHDLog.e("菜谱路径="+cookbookFilePath+"，图片路径="+imagePath+"，位图="+bitmap+"，菜谱名称="+cookbookName+"，菜谱描述="+cookbookDescription+"，预处理清单="+foodPretreatedList+"，长度"+foodPretreatedList.size());
        NavigationHelper.getInstance().startEditFileActivity(cookbookFilePath,imagePath,cookbookName,cookbookDescription,foodPretreatedList);
        // The bitmap is handed over through a static field rather than the intent.
        NavigationHelper.mainBitmap = bitmap;
    }

    @Event(R.id.bt_upload)
    private void uploadFile(View v) {
        // State 1 is the connected-device value also checked during upload progress.
        if (AppEnter.state==1) {
            initSocket();
        } else {
            showToast(getString(R.string.please_connect));
        }
    }

    @Event(R.id.iv_main_image)
    private void bigImg(View v){
        // 菜谱没有图片时不存在图片文件
        if (imageFile == null) {
            return;
        }
        NavigationHelper.getInstance().startShowBigPictrueActivity(imageFile.getAbsolutePath(),false);
    }

    /**
     * Creates the progress dialog once and reuses it. Cancelling dismisses it, clears the field
     * and stops the socket upload, so the next upload builds a fresh dialog. The transfer itself
     * runs on the shared executor.
     */
    private void uploadCookbookToDevice() {
        if (dl_up_progress == null) {
            dl_up_progress = new CommonProgressDialog(this,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dl_up_progress.dismiss();
                            dl_up_progress = null;
                            mSocketTool.setStopUpload(true);
                        }
                    });
            dl_up_progress.setProgressStyle(SecondaryProgressDialog.PERCENT);
            dl_up_progress.setMessage(getString(R.string.uploading));
            dl_up_progress.setCancelable(false);
        }
        dl_up_progress.show();
        dl_up_progress.customCancel(true);
        class sendCookbook implements Runnable {
            @Override
            public void run() {
                // The client socket is closed and reopened for every upload, so each send starts
                // from a new connection.
                mSocketTool.closeSocket();
                mSocketTool.initClientSocket();
                if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                    // Panel devices get the simplified buffer only when it is present and under
                    // 60*1024 = 61440 bytes. Otherwise the no_marry message is shown and nothing
                    // is sent.
                    if (SimplifyCookbookFile.bufSimplifyCookbookFile!=null&& SimplifyCookbookFile.bufSimplifyCookbookFile.length<60*1024) {
                        mSocketTool.uploadCookbookInfo(cookbookFilePath, SimplifyCookbookFile.bufSimplifyCookbookFile);
                        HHDLog.w("简化菜谱="+ SimplifyCookbookFile.bufSimplifyCookbookFile.length+"，菜谱路径="+cookbookFilePath);
                    }else {
                        showToast(getString(R.string.no_marry));
                    }
                } else {
                    try {
                        // Other devices receive the whole file from cookbookFilePath. An exception
                        // here only shows an error toast; the progress dialog is left to the
                        // handler codes.
                        mSocketTool.doSendFile(cookbookFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast(getString(R.string.uploading_error));
                    }
                }
            }
        }
        executorService.execute(new sendCookbook());
    }

    @Event(R.id.bt_share)
    private void share(View v){
        // Sharing needs a logged-in user, because the server upload sends the stored "uid".
        if (AppEnter.isLogin()) {
            shareCookbook(this);
        }else {
            goLogin();
        }
    }

    private void goLogin() {
        CommonDialog.show(this,"请先登录","确定", "取消", new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                NavigationHelper.getInstance().startLoginActivity();
            }
        });
    }

    /**
     * The three custom share buttons map to a WeChat scene of 0 or 1, or -1 for an upload with no
     * WeChat step. All of them use upload type 1.
     */
    private void shareCookbook(final Activity activity) {
        UmengShareHelper mUmengShareHelper = new UmengShareHelper(activity);
        mUmengShareHelper.setInterface(new UmengShareHelper.ShareInterface() {
            @Override
            public void share(SnsPlatform platform, SHARE_MEDIA share_media) {

            }

            @Override
            public void customButton() {

            }

            @Override
            public void customButton(SnsPlatform platform, SHARE_MEDIA share_media) {
                // Keywords that match none of the three cases do nothing.
                switch (platform.mKeyword) {
                    case "umeng_share_weixin_custom":
                        uploadCookbook(0, 1);
                        break;
                    case "umeng_share_weixin_circle_custom":
                        uploadCookbook(1, 1);
                        break;
                    case "umeng_sharebutton_custom":
                        uploadCookbook(-1, 1);
                        break;
                }
            }
        });

        mUmengShareHelper.ShareInit();
    }

    /**
     * Every exit path dismisses the loading dialog shown here. Scene -1 skips the WeChat-installed
     * check because it never calls WeChat.
     */
    private void uploadCookbook(final int shareScene,final int uploadType) {
        ProgressDialog.showLoadDialog();
        if (shareScene!=-1&&!Util.isWeChatAppInstalled(mContext) ) {
            showToast("未安装微信");
            ProgressDialog.dissmisLoadingdialog();
            return;
        }
        // A null result from initCookbookFile ends the share before any request is made.
        File cookbookFile=UtilCookbook.initCookbookFile(cookbookFilePath);
        if (cookbookFile==null) {
            showToast("分享失败");
            ProgressDialog.dissmisLoadingdialog();
            return;
        }

        try {
            // The uid defaults to 0 when none is stored in preferences.
            RequestUtils.uploadCookbook(mContext, PreferencesHelper.find("uid", 0), cookbookName,uploadType, cookbookFile, new HttpCallBack<String>() {
                @Override
                public void success(String content) {
                    HHDLog.w("上传成功="+content);
                    try {
                        JSONObject jsonObject=new JSONObject(content);
                        // The id from data.id is passed to the WeChat share as the cookbook's
                        // server identifier.
                        cookbookUid = jsonObject.getJSONObject("data").getString("id");
                        isUploadSuccess = true;
                        if (shareScene!=-1) {
                            UtilWeiXin.doWXShare(mContext, BaseApp.iwxapi, shareScene, cookbookUid, cookbookName, cookbookDescription, null);
                        }else {
                            showToast("分享成功");
                        }
                        ProgressDialog.dissmisLoadingdialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ProgressDialog.dissmisLoadingdialog();
                    }

                }

                @Override
                public void failure(String errorMsg,int code) {
                    HHDLog.e(code+"上传失败="+errorMsg);
                    // Any failure of a type 1 upload offers to overwrite. Confirming retries with
                    // type 2, and a failed type 2 upload shows no prompt, so the retry cannot
                    // repeat endlessly.
                    if (uploadType!=2) {
                        CommonDialog.show(OpenLocalCookbookActivity.this, "该菜谱已存在，是否覆盖", "确定", "取消", new CommonDialog.PositiveListener() {
                            @Override
                            public void onPositive() {
                                uploadCookbook(shareScene, 2);
                            }
                        });
                    }
                    isUploadSuccess = false;
                    ProgressDialog.dissmisLoadingdialog();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ProgressDialog.dissmisLoadingdialog();
        }
    }
}
