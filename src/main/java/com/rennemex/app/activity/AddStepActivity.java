/*
 * Shows the foods available for a cooking step, lets the user tick them, and returns the ticked
 * ones to the caller. initData reads the full list ("food_list"), the step's current foods
 * ("node_food_List") and "step_index", marks matching ids as selected, and binds the list to a
 * StepFoodAdapter where each child click toggles a food. The back arrow, the next button and the
 * back key all run 返回键事件, which returns the selection with RESULT_CODE_ADD_STEP. The title's right
 * text instead asks for confirmation and returns RESULT_CODE_DELETE_STEP with the index.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.hhd.adapter.StepFoodAdapter;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：选择食材
 */
@ContentView(R.layout.activity_add_step)
public class AddStepActivity extends BusinessBaseActivity {

    public static final int REQUEST_CODE_ADD_STEP = 1;//请求码（添加步骤）
    public static final int RESULT_CODE_ADD_STEP = 200;//结果码（添加步骤）
    public static final int REQUEST_CODE_DELETE_STEP = 2;//请求码（删除步骤）
    public static final int RESULT_CODE_DELETE_STEP = 201;//结果码（删除步骤）
    public static final int REQUEST_CODE_UPDATE_STEP = 3;//请求码（更新步骤）
    public static final String RESULT_FOODS = "result_foods";//结果数据的键（添加步骤）
    /**
     * Default step index when the caller passes no "step_index"; it is sent back unchanged in both
     * results.
     */
    public static final int UNKNOWN_STEP = -1;

    private MyLogger hhdLog = MyLogger.HHDLog();
    @ViewInject(R.id.rv_food)
    private RecyclerView rvFood;
    private List<Food> foodList = new ArrayList<>();//选取的食材集合
    /**
     * Holds the caller's current selection at start, then is rebuilt from the ticked foods on
     * return.
     */
    private List<Food> selectFoodList = new ArrayList<>();
    private StepFoodAdapter adapter;//选取食材的适配器
    private Activity context;
    /**
     * Echoed back in every result so the caller knows which step to change or delete.
     */
    private int stepIndex;//修改的步骤下标，即所在组号

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initData();
        initView();
    }

    private void initData() {
        // Without "node_food_List", selectFoodList stays empty and nothing is pre-ticked.
        List<Food> selectfoodList = (List<Food>) getIntent().getSerializableExtra("node_food_List");
        if (selectfoodList != null) {
            selectFoodList = (List<Food>) getIntent().getSerializableExtra("node_food_List");
            for (int i = 0; i < selectFoodList.size(); i++) {
                hhdLog.i("已选中的食材= " + selectFoodList.get(i).getFoodName());
            }
            hhdLog.i("更新步骤食材页面的 下标=" + selectFoodList);
        }
        // Without "food_list", foodList stays empty and leaving the page only finishes without a
        // result.
        List<Food> foodLists = (List<Food>) getIntent().getSerializableExtra("food_list");
        if (foodLists != null) {
            foodList = (List<Food>) getIntent().getSerializableExtra("food_list");
        }
        stepIndex = getIntent().getIntExtra("step_index", UNKNOWN_STEP);
        hhdLog.i("更新步骤食材页面的 下标=" + stepIndex);
        //标记已选中食材
        if (foodList != null && selectFoodList != null) {
            // Matching is by food id; a selected food whose id is not in foodList is dropped on
            // return, since the result is rebuilt from foodList alone.
            for (int i = 0; i < selectFoodList.size(); i++) {
                for (int j = 0; j < foodList.size(); j++) {
                    if (selectFoodList.get(i).getFoodId() == foodList.get(j).getFoodId()) {
                        foodList.get(j).setSelect(true);
                    }
                }
            }
        }
        for (int i = 0; i < foodList.size(); i++) {
            hhdLog.i("添加步骤食材 跳转页面的食材清单=" + foodList.get(i).getFoodName() + " " + foodList.get(i).getFoodWeight());
        }
        //recycleView中加adapter
        adapter = new StepFoodAdapter(foodList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tick on the tapped row and redraws the list so the change shows.
                if (foodList.get(position).getSelect()) {
                    foodList.get(position).setSelect(false);
                } else {
                    foodList.get(position).setSelect(true);
                }
                adapter.notifyDataSetChanged();
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
            }
        });
        //设置分割线
        rvFood.addItemDecoration(new RecyclerViewDivider(context, LinearLayoutManager.VERTICAL, 2, ContextCompat.getColor(context, R.color.magic_list_line)));
        //以列表展示
        rvFood.setLayoutManager(new LinearLayoutManager(context));
        rvFood.setAdapter(adapter);
        adapter.expandAll();
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("添加步骤");
        getTitleDelegate().setRightText("删除步骤");
        getTitleDelegate().setRightTextColor(R.color.js_theme);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                删除步骤();
            }
        });
        getTitleDelegate().setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                返回键事件();
            }
        });

    }

    /**
     * 描述：下一步
     *
     * @param view 控件
     */
    @Event(R.id.bt_add_step_next)
    private void bt_next(View view) {
        返回键事件();
    }

    private void 删除步骤() {
        // On confirm only the step index goes back, with RESULT_CODE_DELETE_STEP; cancelling
        // leaves the page open.
        CommonDialog.show(context, "温馨提示", "是否确定删除当前步骤？", getString(R.string.sure), getString(R.string.cancel), new CommonDialog.PositiveListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent();
                hhdLog.v("删除 打包返回数据 下标" + stepIndex);
                intent.putExtra("step_index", stepIndex);
                setResult(RESULT_CODE_DELETE_STEP, intent);
                finish();
            }
        });
    }

    private void 返回键事件() {
        // An empty food list finishes without calling setResult, so the caller gets Android's
        // default RESULT_CANCELED.
        if (foodList != null && !foodList.isEmpty()) {
            if (selectFoodList == null) {
                selectFoodList = new ArrayList<>();
            } else {
                // Cleared rather than appended to, so the result holds exactly the foods ticked
                // now.
                selectFoodList.clear();
            }
            for (int i = 0; i < foodList.size(); i++) {
                if (foodList.get(i).getSelect()) {
                    selectFoodList.add(foodList.get(i));
                }
            }
            // At most 5 foods per step; e.g. with 6 ticked a toast is shown, no result is set and
            // the page stays.
            if (selectFoodList.size() > 5) {
                //超过一定数量，提醒
                showToast("一个步骤最多5个食材");
            } else {
                Intent intent = new Intent();
                // The selection and the step index go back together so the caller can replace that
                // step's foods.
                intent.putExtra(RESULT_FOODS, (Serializable) selectFoodList);
                hhdLog.v("打包返回数据 下标" + stepIndex);
                intent.putExtra("step_index", stepIndex);
                setResult(RESULT_CODE_ADD_STEP, intent);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 返回键事件 runs first so its result is in place before the default back handling, which is
     * skipped while the page stays (more than 5 foods ticked).
     */
    @Override
    public void onBackPressed() {
        返回键事件();
        if (isFinishing()) {
            super.onBackPressed();
        }
    }

}
