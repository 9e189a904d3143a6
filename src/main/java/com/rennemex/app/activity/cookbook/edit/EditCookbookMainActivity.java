/*
 * First screen of cookbook editing: it shows the name, description, image and food list passed in,
 * lets the user take a photo and add or remove foods, and on the "下一步" title button passes
 * everything on to the time node editor. onCreate runs initData, initView and updateView in that
 * order, because initView needs the fields initData fills and updateView reads the hasImage flag
 * that initView sets. The main image bitmap is shared through the static
 * NavigationHelper.mainBitmap, which is read at start and replaced after a new photo. The activity
 * owns foodPretreatedList and hands the same list to the adapter, so every add or remove is
 * followed by notifyDataSetChanged.
 */
package com.rennemex.app.activity.cookbook.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodPretreatedListAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.constant.Cookbook_Static;
import com.rennemex.app.pmsfile.PmsFile;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCamera;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.CustomListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 编辑菜谱 --> 编辑 菜谱名称,描述,添加食材 预处理方法
 */
@ContentView(R.layout.activity_edit_cookbook_main)
public class EditCookbookMainActivity extends BusinessBaseActivity implements FoodPretreatedListAdapter.Update {
    @ViewInject(R.id.foods)
    private CustomListView lv_pretreated_list; // 添加食材ListView 点击事件
    @ViewInject(R.id.image) //  菜谱图片
    private ImageView iv_main_image; // 图片文件
    @ViewInject(R.id.name)
    private TextView tv_cookbook_name; // 菜谱文件名
    @ViewInject(R.id.describe)
    private TextView tv_description; // 菜谱描述
    @ViewInject(R.id.image_text)
    private TextView image_text;

    private FoodPretreatedListAdapter foodPretreatedListAdapter; // 添加食材ListView 点击事件 Adapter

    private UtilCamera cameraUtil;

    private PmsFile pmsFile;

    private MyLogger HHDLog = MyLogger.HHDLog();

    private File cookbookFile; //路径
    private String cookbookFilePath; // 菜谱路径
    private String imagePath; //图片地址
    private File imageFile;
    private Bitmap bitmap;
    private String cookbookName; //文件名
    private String cookbookDescription; //菜谱描述

    private Context mContext;

    /**
     * True whenever an image bitmap is shown; updateView uses it to hide or show the image hint
     * text.
     */
    boolean hasImage = false;//是否有菜谱图片

    /**
     * Kept as this empty list when the intent carries no "foodPretreatedList", since initData only
     * replaces it with a non-null list.
     */
    List<Food> foodPretreatedList = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        enableTitleDelegate();
        getTitleDelegate().setTitle("编辑菜谱");
        getTitleDelegate().setRightText("下一步");
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        this.initData();

        this.initView();

        this.updateView();

        Cookbook_Static cookbook_static = new Cookbook_Static();
        // 测试
        HHDLog.i("测试的数据_菜谱1=" + Cookbook_Static.getTest_cookbook());

        Cookbook_Static.setTest_cookbook(11);
        cookbook_static = new Cookbook_Static();
        // 测试
        HHDLog.i("测试的数据_菜谱2=" + Cookbook_Static.getTest_cookbook());


        Cookbook_Static.Food_List food_list = new Cookbook_Static.Food_List();
        HHDLog.w("测试的数据_预处理清单1=" + Cookbook_Static.Food_List.getTest_list());

        Cookbook_Static.Food_List.setTest_list(22);
        food_list = new Cookbook_Static.Food_List();
        HHDLog.w("测试的数据_预处理清单2=" + Cookbook_Static.Food_List.getTest_list());

        Cookbook_Static.TimeNode_Static.Food_Node food_node = new Cookbook_Static.TimeNode_Static.Food_Node();
        HHDLog.e("测试的数据_节点食材1=" + Cookbook_Static.TimeNode_Static.Food_Node.getTest_node());

        Cookbook_Static.TimeNode_Static.Food_Node.setTest_node(33);
        food_node = new Cookbook_Static.TimeNode_Static.Food_Node();
        HHDLog.e("测试的数据_节点食材2=" + Cookbook_Static.TimeNode_Static.Food_Node.getTest_node());
    }

    //接收 菜谱编辑列表传来的数据
    public void initData() {
        cookbookFilePath = getIntent().getStringExtra("cookbookFilePath"); // 菜谱路径
        imagePath = getIntent().getStringExtra("imagePath"); // 图片路径

        // The image comes from the static NavigationHelper.mainBitmap rather than from imagePath,
        // and is null when nothing has set it.
        bitmap = NavigationHelper.mainBitmap;

        cookbookName = getIntent().getStringExtra("cookbookName"); // 文件名
        cookbookDescription = getIntent().getStringExtra("cookbookDescription"); // 菜谱描述

        // 当前的食材表
        List<Food> receivedList = (List<Food>) getIntent().getSerializableExtra("foodPretreatedList");
        if (receivedList != null) {
            foodPretreatedList = receivedList;
        }
    }

    //提交菜谱编辑信息
    private void update() {
        // Only a non-empty cookbook name lets the flow continue; the name and description are
        // trimmed when passed on, and imagePath is either the received path or the latest photo
        // path.
        if (isAvaliable()) {
            // 此处进入节点界面传值方法和数据
            // 设置食材序列号
            if (foodPretreatedList != null) {
                // Renumbers from 1 in list order so the numbers stay contiguous after deletions.
                // With three foods where the second was removed, 1 and 3 become 1 and 2. The list
                // stays empty when the intent had no "foodPretreatedList".
                for (int i = 0; i < foodPretreatedList.size(); i++) {
                    foodPretreatedList.get(i).setFoodNumber_list(i + 1);
                }
            }
            NavigationHelper.getInstance().startEditTimeNodeActivity(cookbookFilePath, imagePath, tv_cookbook_name.getText().toString().trim(), tv_description.getText().toString().trim(), foodPretreatedList);
        }
    }

    //检查菜谱编辑内容
    private boolean isAvaliable() {
        boolean isAvaliable = false;
        if (!UtilCheck.isAvailable(tv_cookbook_name.getText().toString())) {
            showToast("请填写菜谱名称");
        } else {
            isAvaliable = true;
        }
        return isAvaliable;
    }

    @Override
    public void initView() {
        super.initView();


        // 创建 食材列表 Adapter
        foodPretreatedListAdapter = new FoodPretreatedListAdapter(false, foodPretreatedList, mContext, this);
        // The adapter receives the same list object, which is why delete and onActivityResult can
        // change the list directly and then just notify the adapter.
        lv_pretreated_list.setAdapter(foodPretreatedListAdapter);

        //设置菜谱编辑信息
        // 处理从 Activity 传过来的
        tv_cookbook_name.setText(cookbookName);
        // A bitmap received through NavigationHelper.mainBitmap marks the screen as having an
        // image independently of imagePath.
        if (bitmap != null) {
            iv_main_image.setImageBitmap(bitmap);
            hasImage = true;
        } else {
            hasImage = false;
        }
        tv_description.setText(cookbookDescription);

        //设置食材信息
        if (foodPretreatedList != null && foodPretreatedList.size() > 0) {
            foodPretreatedListAdapter.setFoodList(foodPretreatedList);
            foodPretreatedListAdapter.notifyDataSetChanged();
        }

    }

    private void updateView() {
        if (hasImage) {
            image_text.setVisibility(View.GONE);
        } else {
            image_text.setVisibility(View.VISIBLE);
        }
    }


    //拍照
    @Event(value = {R.id.image})
    private void setIv_main_image(View view) {
        // A new UtilCamera is made on each tap; onActivityResult reads the photo path through this
        // instance, so request codes above 100 depend on this tap having happened first.
        cameraUtil = new UtilCamera(this, this);
        cameraUtil.toCameraPhoto(true);
    }

    //添加食材
    @Event(value = {R.id.add})
    private void addFoods(View view) {
        // The chosen food returns with request 2 and result 2 and is handled in onActivityResult.
        NavigationHelper.getInstance().startAddFoodMerActivity(2, -1);
    }


    @Override
    public void delete(int position) {
        // Called back by the adapter with a row index; the remaining foods keep their numbers
        // until update renumbers them.
        foodPretreatedList.remove(position);
        foodPretreatedListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 大于100的请求码来自拍照
        if (requestCode > 100) {
            // The path comes from the UtilCamera made in setIv_main_image; an empty path leaves
            // the image unchanged.
            imagePath = cameraUtil.getImgPath(requestCode, resultCode, data);
            HHDLog.e("图片路径=" + imagePath);
            if (UtilCheck.isAvailable(imagePath)) {
                try {
                    // The file is decoded only after UtilCamera.decodeFile approves it, the bitmap
                    // is also stored in NavigationHelper.mainBitmap so later reads of it see the
                    // new photo, and a FileNotFoundException is only printed.
                    if (UtilCamera.decodeFile(imagePath)) {
                        Bitmap b = BitmapFactory.decodeFile(imagePath);
                        // 显示图片
                        iv_main_image.setImageBitmap(b);
                        NavigationHelper.mainBitmap = b;
                        hasImage = true;
                        updateView();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // 添加食材,返回数据
            if (resultCode == 2 && requestCode == 2) {
                // A duplicate needs both the same name and the same id, so, for example, the same
                // id under another name is still added.
                Food addPretreatedFood = (Food) data.getSerializableExtra("addPretreatedFood");
                // 检查食材是否已存在
                if (addPretreatedFood != null) {
                    String name = addPretreatedFood.getFoodName(); // 名称
                    int Uid = addPretreatedFood.getFoodId(); // UID
                    // The count taken here numbers the new food one past the current list, for
                    // example 4 when three foods are listed; update later renumbers the whole list
                    // from 1.
                    int size = foodPretreatedList.size();
                    for (int i = 0; i < size; i++) {
                        // 如果列表里面存在食材  名称 相同 ID 相同
                        if (name.equals(foodPretreatedList.get(i).getFoodName())
                                && Uid == foodPretreatedList.get(i).getFoodId()) {
                            showToast("食材已存在");
                            return;
                        }
                        HHDLog.v("第" + i + "个食材=" + foodPretreatedList.get(i).getFoodName() + "，序号=" + foodPretreatedList.get(i).getFoodNumber_list());
                    }
                    // 设置食材序号
                    addPretreatedFood.setFoodNumber_list(size + 1);
                    HHDLog.w("将添加到食材清单的食材序号=" + addPretreatedFood.getFoodNumber_list());
                    // 加入食材清单
                    foodPretreatedList.add(addPretreatedFood);
                    foodPretreatedListAdapter.notifyDataSetChanged(); //刷新食材列表
                }
            }
        }

    }

    private void getFileInfo() {
    }

}
