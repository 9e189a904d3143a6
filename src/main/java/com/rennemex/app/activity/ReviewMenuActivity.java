/*
 * Shows a read-only preview of a serialized Menu passed in the launching Intent under "menu".
 * initData copies the menu's fields, builds a list of up to two expandable groups (ingredients,
 * then steps) and attaches it with a header view to the RecyclerView. initView then sets the title
 * and fills that header from the same fields, so it must run after initData.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.adapter.ReviewMenuAdapter;
import com.rennemex.app.hhd.bean.FoodItem;
import com.rennemex.app.hhd.bean.MenuBookStepsItem;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Step;
import com.rennemex.app.utils.ImageUtil;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation; rvM is read in initData, so it must
 * already be bound when super.onCreate returns.
 */
@ContentView(R.layout.activity_review)
public class ReviewMenuActivity extends BusinessBaseActivity {

    private Activity activity;
    private ArrayList<MultiItemEntity> list;
    private ReviewMenuAdapter adapter;
    private MyLogger hhdLog = MyLogger.HHDLog();

    private Menu menu;
    private String menuName;
    private String description;
    private int menuTime;
    private List<Food> foodList = new ArrayList<>();
    private List<Step> menuBookStepsList = new ArrayList<>();
    private String base64Image;
    @ViewInject(R.id.rv_m)
    private RecyclerView rvM;

    private TextView tv_menuName;
    private TextView tv_description;
    private ImageView iv_mainImage;
    private View topView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        // initData must run first: initView reads topView, menuName, description and base64Image,
        // which are only set there.
        initData();
        initView();
    }

    private void initData() {
        // Any exception, including a missing extra that leaves menu null, is only logged. The list
        // is still built from whatever fields were assigned before the failure, with the default
        // empty lists otherwise.
        try {
            menu = (Menu) getIntent().getSerializableExtra("menu");

            // getOverTime is split into minutes and seconds, e.g. 125 gives "2分5秒".
            hhdLog.d("预览本地菜谱，结束时间=" + String.valueOf(menu.getOverTime() / 60 + "分" + menu.getOverTime() % 60 + "秒"));

            base64Image = menu.getLogoPath();
            menuName = menu.getName();
            description = menu.getDescribes();
            foodList = menu.getFoods();
            menuBookStepsList = menu.getMenuBookSteps();
            hhdLog.i("预览菜谱=" + menu.getName());
            for (int i = 0; i < menu.getFoods().size(); i++) {
                hhdLog.i("预览菜谱，遍历食材=" + menu.getFoods().get(i).getFoodName());
            }

            // Takes the time of the last step, e.g. steps with times 30, 90 and 150 give 150; an
            // empty step list throws here and lands in the catch.
            menuTime = menu.getMenuBookSteps().get(menu.getMenuBookSteps().size() - 1).getTime();

            for (int i = 0; i < menu.getMenuBookSteps().size(); i++) {
                hhdLog.i("预览菜谱，步骤食材个数=" + menu.getMenuBookSteps().get(i).getFoods().size());
            }

        } catch (Exception e) {
            hhdLog.e("预览菜谱，跳转传输出错=" + e);
        }

        list = generateData();
        adapter = new ReviewMenuAdapter(list);
        // The parent is passed only so the header gets proper layout params; attachToRoot is false
        // because the adapter, not the parent, owns the header.
        topView = getLayoutInflater().inflate(R.layout.header_menu_review, (ViewGroup) rvM.getParent(), false);
        adapter.addHeaderView(topView);


        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                hhdLog.i("点击（短）的视图 下标=" + position + "，" + view.getId());
            }
        });

        rvM.setLayoutManager(new LinearLayoutManager(activity));
        rvM.setAdapter(adapter);

        // Opens every group so ingredients and steps show without tapping.
        adapter.expandAll();
    }

    @Override
    public void initView() {
        super.initView();

        enableTitleDelegate();
        // Falls back to a fixed preview title when the menu has no name, including when reading
        // the extra failed.
        if (TextUtils.isEmpty(menuName)) {
            getTitleDelegate().setTitle("预览菜谱");// 设置标题
        } else {
            getTitleDelegate().setTitle(menuName);// 设置标题
        }

        if (topView != null) {
            iv_mainImage = (ImageView) topView.findViewById(R.id.iv_main);
            tv_menuName = (TextView) topView.findViewById(R.id.tv_name);
            tv_description = (TextView) topView.findViewById(R.id.tv_description);

            // A decode failure is logged and the image keeps its layout default.
            if (!TextUtils.isEmpty(base64Image)) {
                try {
                    Bitmap bitmap = ImageUtil.base64ToImage(base64Image);
                    iv_mainImage.setImageBitmap(bitmap);
                    iv_mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } catch (Exception e) {
                    hhdLog.e("预览主图错误=" + e);
                }
            }
            if (!TextUtils.isEmpty(menuName)) {
                tv_menuName.setText(menuName);
            }
            if (!TextUtils.isEmpty(description)) {
                tv_description.setText(description);
            }
        }
    }

    /**
     * Builds one group per non-empty source list, so the result holds zero, one or two groups,
     * ingredients always before steps.
     */
    private ArrayList<MultiItemEntity> generateData() {
        ArrayList<MultiItemEntity> resultList = new ArrayList<>();

        //填充食材
        if (foodList != null && !foodList.isEmpty()) {
            FoodItem food = new FoodItem("食材用料");
            for (int j = 0; j < foodList.size(); j++) {
                // Numbers the menu's own Food objects in place, zero-based, e.g. three foods
                // become 0, 1, 2.
                foodList.get(j).setSerialNumber(j);
                food.addSubItem(foodList.get(j));
            }
            resultList.add(food);
        }


        //填充所有步骤
        if (menuBookStepsList != null && !menuBookStepsList.isEmpty()) {
            // menu is non-null here because a non-empty step list could only have come from it.
            hhdLog.d("预览本地菜谱，结束时间=" + String.valueOf(menu.getOverTime() / 60 + "分" + menu.getOverTime() % 60 + "秒"));
            MenuBookStepsItem menuBookSteps = new MenuBookStepsItem(
                    "所有步骤", "烹饪总时长：" + String.valueOf(menu.getOverTime() / 60 + "分" + menu.getOverTime() % 60 + "秒"));

            for (int j = 0; j < menuBookStepsList.size(); j++) {
                // Each step gets the total count and its zero-based position, e.g. with 3 steps
                // every step holds dataSize 3 and serial numbers run 0, 1, 2.
                menuBookStepsList.get(j).setDataSize(menuBookStepsList.size());
                menuBookStepsList.get(j).setSerialNumber(j);
                menuBookSteps.addSubItem(menuBookStepsList.get(j));
            }
            resultList.add(menuBookSteps);
        }

        return resultList;
    }

}
