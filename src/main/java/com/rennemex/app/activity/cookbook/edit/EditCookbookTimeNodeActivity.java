/*
 * Lets the user edit the cooking steps of a saved .pms cookbook and then saves the result.
 * initView reads the intent extras and calls openCookbook, which parses the file into
 * timeNodeStaticList and the raw step bytes allTimeNodeDataByByte and binds both to the ListView
 * adapter. Adapter callbacks and onActivityResult change one step at a time, and each change is
 * re-encoded into allTimeNodeDataByByte. The "完成" button runs updateCookbook on a worker thread,
 * which writes the merged file and posts 0 (success) or 1 (failure) to the handle Handler. The
 * handler closes the progress dialog and leaves the screen.
 */
package com.rennemex.app.activity.cookbook.edit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.EditTimeNodeAdapter;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.bean.MenuBookStepsBean;
import com.rennemex.app.bean.pms.Cookbook;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.constant.ConstantIntent;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.UtilTimeNode;
import com.rennemex.app.pmsfile.FoodDeal;
import com.rennemex.app.pmsfile.PmsFile;
import com.rennemex.app.pmsfile.TimeNode;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation. The class also implements the
 * EditTimeNodeAdapter.Update callbacks, so the adapter can report edits made by position.
 */
@ContentView(R.layout.activity_edit_cookbook_timenode)
public class EditCookbookTimeNodeActivity extends BusinessBaseActivity implements EditTimeNodeAdapter.Update {

    /**
     * Filled only by updateTimeNode, from menuBookStepsBeanList. It holds fixed five-slot food
     * arrays for each node.
     */
    private List<TimeNode> listTimeNode = new ArrayList<TimeNode>();
    private EditTimeNodeAdapter editTimeNodeAdapter;
    public static String newCookbookFilePath;
    private UtilFile fileUtil = new UtilFile();

    private List<Food> foodPretreatedList = new ArrayList<>();
    private List<Food>tempFoodPretreatedList = new ArrayList<>();
    /**
     * Rebuilt on each updateTimeNode call, with one FoodDeal for every food slot that was filled.
     */
    private List<FoodDeal> timeNodeAllFoodList;
    private List<MenuBookStepsBean>menuBookStepsBeanList = new ArrayList<>();
    /**
     * The steps shown in the list. An index here is the adapter position used by updateShow,
     * updateDescribe and the requestCode in onActivityResult.
     */
    private List<com.rennemex.app.bean.pms.TimeNode>timeNodeStaticList=new ArrayList<com.rennemex.app.bean.pms.TimeNode>();
    private PmsFile pmsFile;
    private ProgressDialog dialog;
    @ViewInject(R.id.lv_time_node_edit)
    private ListView lv_time_node_edit;
    private String cookbookFilePath,cookbookName;
    /**
     * Length of the recorded data in the parsed cookbook. openCookbook uses it to compute the
     * total time in the footer.
     */
    private int recordDataSize=0;
    /**
     * Encoded data of every time node. openCookbook sets it, each per-step edit replaces one
     * node's part of it, and updateCookbook writes it into the saved file. It must be set before
     * any edit callback runs.
     */
    private byte[] allTimeNodeDataByByte;
    private TextView tv_cookbook_start_end,tv_cookbook_start_end_time,tv_cookbook_minute,tv_cookbook_second;
    private File file;
    private String cookbookDescription,imagePath;
    /**
     * Taken from NavigationHelper.mainBitmap. If it is null at save time, it is decoded from
     * imagePath.
     */
    private Bitmap bitmap;
    public static boolean stat = false;
    private static MyLogger HHDLog = MyLogger.HHDLog();
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        // requestCode is treated as the index of the edited step, and only
        // RESULT_CODE_NEW_PRETREATED changes anything.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case ConstantIntent.RESULT_CODE_NEW_PRETREATED:
                List<Food>newFoodPretreatedList = (List<Food>)data.getSerializableExtra("food_pretreated_list_new");

                // The temp list is cleared first, so entries from an earlier result don't pile up
                // before it replaces foodPretreatedList.
                tempFoodPretreatedList.clear();//使用之前需要先清理一下
                tempFoodPretreatedList.addAll(newFoodPretreatedList);
                for (int i=0;i<tempFoodPretreatedList.size();i++) {
                    Food f = tempFoodPretreatedList.get(i);
                    HHDLog.w("新食材清单_清单到编辑步骤页面，序号="+ f.getFoodNumber_list()+"，名称="+f.getFoodName()+"，预处理="+f.getFoodProcessMethod()+"，重量="+f.getFoodWeight()+"，重量（步骤）="+f.getFoodWeight_());
                }
                foodPretreatedList.clear();
                foodPretreatedList.addAll(tempFoodPretreatedList);


                List<Food>fiveFoodsList = (List<Food>)data.getSerializableExtra("five_foods_list_new");

                for (int i=0;i<fiveFoodsList.size();i++) {

                    Food f = fiveFoodsList.get(i);
                    HHDLog.e( "新步骤食材_清单到编辑步骤页面，序号="+ f.getFoodNumber_list()+"，名称="+f.getFoodName()+"，预处理="+f.getFoodProcessMethod()+"，重量="+f.getFoodWeight()+"，重量（步骤）="+f.getFoodWeight_());
                }

                // Each food of the step is matched to a pretreated entry with the same uid and
                // name, then takes that entry's list number and process method. For example, step
                // food uid 7 "egg" matches pretreated id 7 "egg" with list number 3, so the step
                // food gets number 3.
                if (fiveFoodsList != null && tempFoodPretreatedList !=null) {
                    for (int i=0;i<fiveFoodsList.size();i++) {
                        Food fiveFood = fiveFoodsList.get(i);
                        String fiveFoodName = fiveFood.getFoodName_();
                        int fiveFoodUid = fiveFood.getFoodUid();
                        for (int j=0;j<tempFoodPretreatedList.size(); j++) {
                            Food tempFoodPretreated = tempFoodPretreatedList.get(j);
                            String tempFoodPretreatedName = tempFoodPretreated.getFoodName();
                            int tempFoodPretreatedUid = tempFoodPretreated.getFoodId();
                            if (fiveFoodUid == tempFoodPretreatedUid && fiveFoodName.equals(tempFoodPretreatedName)) {
                                fiveFood.setFoodNumber(tempFoodPretreated.getFoodNumber_list());
                                fiveFood.setFoodPretreatedDescription(tempFoodPretreated.getFoodProcessMethod());
                            }
                        }
                    }
                }
                // The step is marked with edit identification 165 before its foods are swapped for
                // the returned list.
                timeNodeStaticList.get(requestCode).setEditIdentification(165);
                timeNodeStaticList.get(requestCode).getFoods().clear();//设置烹饪食材前，首先把list清空一下
                timeNodeStaticList.get(requestCode).setFoods(fiveFoodsList);
                editTimeNodeAdapter.notifyDataSetChanged();
                //update listTimeNodeData
                allTimeNodeDataByByte = UtilTimeNode.updateATimeNodeByByte(requestCode, timeNodeStaticList, allTimeNodeDataByByte);

                break;
            default:
                break;
        }
    }

    /**
     * Runs on the worker thread started in onCreate. It re-parses the old file so unedited parts
     * carry over, applies the image, description, pretreated list and step bytes, and writes the
     * result to a path built from newName. If the name changed, it deletes the old file and
     * thumbnail. It then writes once more with a pretreated list rebuilt from the saved steps. Its
     * normal paths end with message 0 or 1 to handle, which closes the dialog.
     */
    public void updateCookbook(String old, String newName) { //保存编辑后的新菜谱文件

        Cookbook mCookbook = new Cookbook();
        boolean mIsCookbookOk = mCookbook.split(old, null);
        // Read from the old file before anything is overwritten, because the thumbnail to delete
        // is looked up by this name.
        String oldCookbookName = null;//后边删除缩略图时需要
        if (mIsCookbookOk) {
            oldCookbookName = mCookbook.getCookbookName();

            // When no bitmap came in, the image is decoded from imagePath. If that path is null or
            // empty too, a null image is set.
            if (bitmap == null) {
                HHDLog.e("图片=空"+bitmap);
                if (imagePath != null && !imagePath.equals("")) {
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    this.bitmap = bitmap;
                }
            } else {
                HHDLog.e("图片！=空"+bitmap);
            }
            mCookbook.setImageData(bitmap);

            mCookbook.setCookbookDescriptionData(cookbookDescription);

            HHDLog.e("新食材清单_清单到编辑步骤页面"+cookbookDescription);

            mCookbook.setFoodPretreatedList(foodPretreatedList);
            for (int i=0;i<foodPretreatedList.size();i++) {
                Food f = foodPretreatedList.get(i);
                HHDLog.e("新食材清单_清单到编辑步骤页面-，序号="+ f.getFoodNumber_list()+"，名称="+f.getFoodName()+"，预处理="+f.getFoodProcessMethod()+"，重量="+f.getFoodWeight()+"，重量（步骤）="+f.getFoodWeight_());
            }
            mCookbook.setTimeNodeDataByByte(allTimeNodeDataByByte);
            byte[] newCookbookByByte = mCookbook.merge(mCookbook, Cookbook.MergeCookbookType.UPDATE_COOKBOOK);
            // Example: newName " Soup " gives PMS_FILE_PATH + "Soup.pms". The trim affects only
            // the path, so the old file is deleted only when this string differs from old.
            String newPath = UtilFile.PMS_FILE_PATH + newName.trim() + ".pms";

            HHDLog.v("保存时新菜谱的路径=" + newPath + "，旧菜谱的路径=" + old);
            File cookbookFile = new File(newPath);
            File tempFile = new File(newPath + ".tmp");
            try {
                // The merged bytes are written beside the target first; an existing file is
                // replaced by them only once they are all written.
                if (tempFile.exists()) {
                    tempFile.delete();
                    tempFile.createNewFile();
                } else {
                    tempFile.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);
                try {
                    fileOutputStream.write(newCookbookByByte);
                } finally {
                    fileOutputStream.close();
                }
                // If the rename fails, it is handled like a write error: the temp file is removed
                // and failure is reported.
                if (!tempFile.renameTo(cookbookFile)) {
                    throw new IOException("cannot replace " + newPath);
                }
            } catch (IOException e) {
                e.printStackTrace();
                tempFile.delete();
                handle.sendEmptyMessage(1);
                return;
            }
            HHDLog.e("新文件名="+newPath+"，旧文件名="+old);
            //判断删除不改名称，改名原来基础上删掉
            if (!newPath.equals(old)) {
                UtilCookbook.deleteCookbook(old);
                UtilCookbook.deleteThumbnailImage(oldCookbookName.trim());
            }


            // The file just written is parsed again to list the foods its steps actually use. The
            // process method for each comes from the user's pretreated list.
            Cookbook newCookbook = new Cookbook();
            boolean isCookbookOk = newCookbook.split(newPath, null);
            if (isCookbookOk) {
                List<Food> pretreatedListByTimeNode = UtilCookbook.getNewFoodPretreatedListByTimeNode(newCookbook);
                for (int i = 0; i < pretreatedListByTimeNode.size(); i++) {
                    Food timeNodeFood = pretreatedListByTimeNode.get(i);
                    for (int j = 0; j < foodPretreatedList.size(); j++) {
                        Food pretreatedListFood = foodPretreatedList.get(j);
                        if (timeNodeFood.getFoodId() == pretreatedListFood.getFoodId() && timeNodeFood.getFoodName().equals(pretreatedListFood.getFoodName())) {
                            timeNodeFood.setFoodProcessMethod(pretreatedListFood.getFoodProcessMethod());
                            // Each matched entry is removed from foodPretreatedList, so afterwards
                            // the list holds only foods that no step uses.
                            foodPretreatedList.remove(j);
                        }
                    }
                }
                // Foods that no step uses are kept with weight 0 and appended after the foods that
                // steps use.
                for (int i = 0; i < foodPretreatedList.size(); i++) {
                    Food pretreatedListFood = foodPretreatedList.get(i);
                    pretreatedListFood.setFoodWeight(0);
                }
                pretreatedListByTimeNode.addAll(foodPretreatedList);
                mCookbook.setFoodPretreatedList(pretreatedListByTimeNode);
                // The merge uses mCookbook, which already holds the edited image, description and
                // step bytes, so only the pretreated list differs from the first write.
                byte[] cookbookByByte = mCookbook.merge(mCookbook, Cookbook.MergeCookbookType.UPDATE_COOKBOOK);
                // This second write goes straight to the target path without a temp file. An
                // IOException here is only printed, and success is still reported below.
                File newCookbookFile = new File(newPath);
                try {
                    if (newCookbookFile.exists()) {
                        newCookbookFile.delete();
                        newCookbookFile.createNewFile();
                    } else {
                        newCookbookFile.createNewFile();
                    }
                    FileOutputStream newFileOutputStream = new FileOutputStream(newCookbookFile);
                    try {
                        newFileOutputStream.write(cookbookByByte);
                    } finally {
                        newFileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                showToast("此菜谱不完整，请试其他菜谱");
                HHDLog.e("菜谱文件错误");
            }

            // Success is sent even if re-parsing the new file failed, because the first write has
            // already finished.
            handle.sendEmptyMessage(0);

        } else {
            showToast("此菜谱不完整，请试其他菜谱");
            HHDLog.e("菜谱文件错误");
            handle.sendEmptyMessage(1);
        }
    }

    /**
     * Copies the descriptions, state flags and foods from menuBookStepsBeanList into listTimeNode,
     * but only when both lists have the same size. Each node has five food slots. For example, a
     * step with 7 foods fills all five slots and drops the last two. A step with 2 foods fills
     * slots 0–1 and clears slots 2–4 to null or 0.
     */
    private void updateTimeNode(){
        int listSize = listTimeNode.size();
        int stepSize = menuBookStepsBeanList.size();
        timeNodeAllFoodList = new ArrayList<>();
        if (listSize == stepSize){
            for (int i=0;i<listSize;i++){
                listTimeNode.get(i).describe = menuBookStepsBeanList.get(i).getDescribes();
                listTimeNode.get(i).appEdit = menuBookStepsBeanList.get(i).getStateFlag();
                int len = menuBookStepsBeanList.get(i).getFoodList().size();//获得一个步骤里可能含有的食材种类
                if (len>5) len = 5;
                for (int m = 0; m < 5; m++){

                    if (m < len) {//前len个位置填入食材，其余位置置空
                        //保存目前需要的内容(食材名称和重量)
                        String name = menuBookStepsBeanList.get(i).getFoodList().get(m).getFoodName();
                        listTimeNode.get(i).foodsName[m] = name;
                        int weight = menuBookStepsBeanList.get(i).getFoodList().get(m).getWeight();
                        listTimeNode.get(i).foodsWeight[m] = weight;
                        int uid = menuBookStepsBeanList.get(i).getFoodList().get(m).getId();
                        listTimeNode.get(i).foodsId[m] = uid;
                        int num = menuBookStepsBeanList.get(i).getFoodList().get(m).getNum();
                        listTimeNode.get(i).foodsNumber[m] = num;
                        FoodDeal foodDeal = new FoodDeal(num, name, uid, weight, null);//生成食材处理对象
                        timeNodeAllFoodList.add(foodDeal);//把食材处理对象存入食材处理列表中
                    }else{
                        listTimeNode.get(i).foodsName[m] = null;
                        listTimeNode.get(i).foodsWeight[m] = 0;
                        listTimeNode.get(i).foodsId[m] = 0;
                        listTimeNode.get(i).foodsNumber[m] = 0;
                    }
                }
            }
        }
    }

    /**
     * Created as a field of the activity, so it handles messages on the main looper. The worker
     * thread can post here to touch the dialog and show toasts. what 0 means saved and what 1
     * means failed.
     */
    Handler handle= new Handler(){

        @Override
        public void handleMessage(Message msg) {

            //关闭ProgressDialog
            dialog.dismiss();
            super.handleMessage(msg);

            if(msg.what==0){
                showToast((String) getResources().getText(R.string.save_cookbook_successful));
                // Both outcomes then make the same two AppEnter calls and differ only in the
                // toast.
                AppEnter.exitAllActivityButOne(AppEnter.HomeActivity);
                AppEnter.exitActivityList(AppEnter.listActivity);
            }

            if(msg.what==1){
                showToast((String)getResources().getText(R.string.save_cookbook_failed));
                AppEnter.exitAllActivityButOne(AppEnter.HomeActivity);
                AppEnter.exitActivityList(AppEnter.listActivity);
            }
        }
    };

    /**
     * Parses in three stages: the cookbook file, the time-node section, then each node's five
     * foods. Each food is matched through UtilCookbook.addPretreatedAndNumber against
     * foodPretreatedList, so initView must set that list first. A node whose foods fail to parse
     * is still added, with an empty food list. If an exception is thrown, it returns null before
     * the adapter is set up.
     */
    private Cookbook openCookbook(String path) {
        Cookbook mCookbook = new Cookbook();
        try {
            boolean mIsCookbookOk = mCookbook.split(path, null);
            //Cookbook的解析
            if (mIsCookbookOk) {
                recordDataSize = mCookbook.getRecordDataSize();
                //TimeNode的分割
                boolean mIsTimeNodeOk = mCookbook.split(null, mCookbook);
                if (mIsTimeNodeOk) {
                    //清空已有的List
                    timeNodeStaticList.clear();
                    //时间节点解析
                    com.rennemex.app.bean.pms.TimeNode timeNodeData = new com.rennemex.app.bean.pms.TimeNode();
                    boolean isTimeNodeOk = timeNodeData.split(mCookbook, null);
                    if (isTimeNodeOk) {
                        allTimeNodeDataByByte = timeNodeData.getAllTimeNodeData();
                        for (int i1 = 0; i1 < timeNodeData.getAllTimeNode().size(); i1++) {
                            List<Food> timeNodeFiveFoodList = new ArrayList<Food>();//新建一个集合存放一个时间节点中的五个食材
                            //timeNodeFood是一个时间节点下的5个食材合集
                            Food timeNodeFood = new Food();
                            boolean isTimeNodeFoodOk = timeNodeFood.split(null, timeNodeData.getATimeNode(i1));
                            if (isTimeNodeFoodOk) {
                                for (int j = 0; j < timeNodeFood.getFiveFoodList().size(); j++) {
                                    Food checkFood = timeNodeFood.getFiveFoodList().get(j);
                                    // A null result is skipped, so a step shows only foods that
                                    // addPretreatedAndNumber returned.
                                    Food realFood = UtilCookbook.addPretreatedAndNumber(foodPretreatedList, checkFood);
                                    if (realFood != null) {
                                        timeNodeFiveFoodList.add(realFood);
                                    }
                                }
                            } else {
                                showToast("此菜谱不完整，请试其他菜谱");
                                HHDLog.e("时间节点5个食材不合理");
                            }
                            com.rennemex.app.bean.pms.TimeNode tempTimeNodeStatic = timeNodeData.getAllTimeNode().get(i1);
                            tempTimeNodeStatic.setFoods(timeNodeFiveFoodList);
                            timeNodeStaticList.add(tempTimeNodeStatic);
                        }
                    } else {
                        showToast("此菜谱不完整，请试其他菜谱");
                        HHDLog.e("时间节点不合理");
                    }
                } else {
                    showToast("此菜谱不完整，请试其他菜谱");
                    HHDLog.e("菜谱解析错误");
                }
            } else {
                showToast("此菜谱不完整，请试其他菜谱");
                HHDLog.e("菜谱文件错误");
            }
        } catch (Exception e) {

            e.printStackTrace();
            HHDLog.e("菜谱文件解析方法出错");
            return null;
        }


        //初始化ListAdapter
        editTimeNodeAdapter = new EditTimeNodeAdapter(timeNodeStaticList, EditCookbookTimeNodeActivity.this,EditCookbookTimeNodeActivity.this, foodPretreatedList);

        editTimeNodeAdapter.notifyDataSetChanged();//更新
        lv_time_node_edit.setAdapter(editTimeNodeAdapter);
        //录波数据总时间
        if ((recordDataSize % 16) == 0) {
            int lecturePlayTime = recordDataSize / 64;
            tv_cookbook_minute.setText(String.valueOf(lecturePlayTime/60));
            tv_cookbook_second.setText(String.valueOf(lecturePlayTime%60));
        } else {
            showToast("此菜谱不完整，请试其他菜谱");
            HHDLog.e("菜谱文件错误，录波总长度="+recordDataSize);
        }
        return mCookbook;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        HHDLog.e("测试是否关闭了两个");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HHDLog.e("测试是否打开了两个");
        enableTitleDelegate();
        getTitleDelegate().setTitle("编辑烹饪步骤");
        getTitleDelegate().setRightText("完成");
        // The progress dialog is shown on the main thread before the save thread starts, so handle
        // always has a dialog to dismiss.
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = ProgressDialog.show(EditCookbookTimeNodeActivity.this, "",
                        (String) getResources().getText(R.string.saving_cookbook));

                new Thread( new Runnable() {
                    @Override
                    public void run() {
                        updateCookbook(cookbookFilePath, cookbookName);
                    }
                }).start();

            }
        });
        // initView must run after the title setup and reads all of its inputs from the intent.
        initView();//得到传递数据，和view初始化
    }

    @Override
    public void initView() {
        super.initView();

        //添加头和尾
        View headerView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        lv_time_node_edit.addHeaderView(headerView);
        View footerView = getLayoutInflater().inflate(R.layout.item_header_footer_view, null);
        tv_cookbook_start_end = (TextView)footerView.findViewById(R.id.tv_cookbook_start_end);
        tv_cookbook_start_end_time = (TextView)footerView.findViewById(R.id.tv_cookbook_start_end_time);
        tv_cookbook_minute = (TextView)footerView.findViewById(R.id.tv_cookbook_minute);
        tv_cookbook_second = (TextView)footerView.findViewById(R.id.tv_cookbook_second);
        tv_cookbook_start_end.setText("结束");
        tv_cookbook_start_end_time.setText("结束于");
        lv_time_node_edit.addFooterView(footerView);
        // "path" is the old file, and "deviceName" becomes the file name on save.
        cookbookFilePath = getIntent().getStringExtra("path");
        cookbookName = getIntent().getStringExtra("deviceName");

        imagePath = getIntent().getStringExtra("newImagePath");
        bitmap=NavigationHelper.mainBitmap;
        HHDLog.e("图片路径="+imagePath);
        HHDLog.e("传值时图片是否为空="+bitmap);
        cookbookDescription = getIntent().getStringExtra("describe");
        // This replaces the empty list created at the field. The logging loop below needs the
        // extra to be present.
        foodPretreatedList = (List<Food>)getIntent().getSerializableExtra("foodPretreatedList");

        for (int i=0;i<foodPretreatedList.size();i++) {
            HHDLog.v("编辑菜谱主要数据-》编辑步骤页面，第" + (i+1) + "个食材，UID=" + foodPretreatedList.get(i).getFoodId() + "，名称=" + foodPretreatedList.get(i).getFoodName() + "，预处理=" + foodPretreatedList.get(i).getFoodProcessMethod() + "，重量=" + foodPretreatedList.get(i).getFoodWeight() + "，序号=" + foodPretreatedList.get(i).getFoodNumber_list());
        }
        // Its return value is ignored. What matters is the list, adapter and byte data it sets up.
        openCookbook(cookbookFilePath);//解析菜谱,把所有显示数据放到ListView
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    //更新view
    private void success(String name) {
        // Posts the success message without using name.
        handle.sendEmptyMessage(0);
    }

    /**
     * 接口回调更新
     */
    @Override
    public void updateShow(int position, int isShow) {
        // Each callback updates the step in the list, refreshes the view, and re-encodes just that
        // step into allTimeNodeDataByByte so the save picks up the change.
        timeNodeStaticList.get(position).setEditIdentification(isShow);
        editTimeNodeAdapter.notifyDataSetChanged();//更新
        //update listTimeNodeData
        allTimeNodeDataByByte = UtilTimeNode.updateATimeNodeByByte(position, timeNodeStaticList, allTimeNodeDataByByte);
    }

    @Override
    public void updateDescribe(int position, String describe) {
        timeNodeStaticList.get(position).setDescribes(describe);
        editTimeNodeAdapter.notifyDataSetChanged();//更新
        allTimeNodeDataByByte = UtilTimeNode.updateATimeNodeByByte(position, timeNodeStaticList, allTimeNodeDataByByte);
    }

    @Override
    public void deleteFood(int groupPosition, int childPosition) {
        // Works on menuBookStepsBeanList, not timeNodeStaticList, so the removal reaches the saved
        // file only through updateTimeNode.
        menuBookStepsBeanList.get(groupPosition).getFoodList().remove(childPosition);
    }

    /**
     * Removes every FoodDeal whose name and id both match foodDeal. It does nothing if foodDeal
     * has a null or empty name.
     */
    private void deleteFood(FoodDeal foodDeal,List<FoodDeal>foodsList){
        if (foodDeal.getFoodName() != null&&!foodDeal.getFoodName().equals("")){
            if (foodsList != null&&foodsList.size()>0) {//先判断列表里是不是有食材，有就找有没有要删除的，再删除
                Iterator<FoodDeal> it = foodsList.iterator();
                while (it.hasNext()){
                    FoodDeal f = it.next();
                    int id = f.getFoodId();
                    String name = f.getFoodName();
                    if(name.equals(foodDeal.getFoodName()) && id == foodDeal.getFoodId()){
                        // Removing through the iterator lets the loop keep going over the same
                        // list without a ConcurrentModificationException.
                        it.remove();
                        for (int i=0;i<foodsList.size();i++){
                            HHDLog.w("删除后检查="+foodsList.get(i).getFoodName()+i);
                        }
                    }
                }
            }else {
                HHDLog.w("食材清单为空");
            }
        }
    }
}
