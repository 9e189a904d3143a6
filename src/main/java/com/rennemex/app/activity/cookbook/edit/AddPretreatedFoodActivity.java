/*
 * Lets the user pick a food and then either its pretreatment or its weight, and hands both back as
 * the extras "foodWeightBean" and "addPretreatedFood" with result code 2. The "type" extra read in
 * initView chooses the mode: a negative value hides the weight row, and zero or more hides the
 * pretreatment row. The food name arrives from a library screen started with request 3, and the
 * pretreatment from a selection screen started with request 2, both through onActivityResult. On
 * the add button, isAvailible copies the shown values into both beans before they are returned.
 */
package com.rennemex.app.activity.cookbook.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 弹框中 添加新食材  Activity
 */
@ContentView(R.layout.activity_add_pretreated_food)
public class AddPretreatedFoodActivity extends BusinessBaseActivity {

    @ViewInject(R.id.tv_add_food_name)
    private TextView tv_add_food_name; // 名称
    @ViewInject(R.id.tv_add_food_pretreated)
    private TextView tv_add_food_pretreated; //预处理
    @ViewInject(R.id.et_add_food_weight)
    private EditText et_add_food_weight; // 重量

    @ViewInject(R.id.rl_add_food_pretreated)
    private RelativeLayout rl_add_food_pretreated;
    @ViewInject(R.id.rl_add_food_weight)
    private RelativeLayout rl_add_food_weight;

    private MyLogger HHDLog = MyLogger.HHDLog();
    private FoodWeightBean foodWeightBean = new FoodWeightBean(); //食材类的实体 类 弹框用
    private Food addPretreatedFood = new Food(); //食材
    /**
     * Stays 0 until a food library result supplies an "id"; a result without that extra also
     * yields 0.
     */
    private int foodUid = 0; //  食材ID
    public static final int REQUEST_CODE_ADD_FOOD = 2;
    public static final int RESULT_CODE_ADD_FOOD = 2; // 回传码(返回)

    /**
     * Replaced in initView by the "type" extra, or by -1 when it is absent, so without the extra
     * the screen runs in pretreatment mode.
     */
    private int type = REQUEST_CODE_ADD_FOOD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableTitleDelegate();
        getTitleDelegate().setTitle("添加食材");

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 食材名称
        if (requestCode == 3 && resultCode == 2) {
            // Request 3 is the library screen opened by selectFoodName; picking a new food resets
            // the pretreatment label to "无" so a pretreatment chosen for an earlier food is not
            // carried over.
            tv_add_food_name.setText(data.getStringExtra("select"));
            foodUid = data.getIntExtra("id", 0);
            // 重置预处理控件内容
            tv_add_food_pretreated.setText("无");
            showToast("如需修改预处理，请选择修改");
        }

        // 预处理
        // 添加食材界面的_预处理
        if (requestCode == REQUEST_CODE_ADD_FOOD &&
                resultCode == 4) {
            // Result 4 comes from the selection screen opened by selectFoodPretreated with
            // REQUEST_CODE_ADD_FOOD.
            tv_add_food_pretreated.setText(data.getStringExtra("select"));
        }
    }

    @Override
    public void initView() {
        super.initView();
        type = getIntent().getIntExtra("type", -1);
        // For example, type -1 shows only the pretreatment row, type 0 shows an empty weight
        // field, and type 150 prefills the weight with "150".
        if (type < 0) {
            rl_add_food_weight.setVisibility(View.GONE);
        } else {
            rl_add_food_pretreated.setVisibility(View.GONE);
            if (type > 0)
                et_add_food_weight.setText(String.valueOf(type));
        }
    }

    @Event(value = {R.id.rl_add_food_pretreated})
    private void selectFoodPretreated(View view) {
        NavigationHelper.getInstance().startSelectDealMethodForResult(REQUEST_CODE_ADD_FOOD);
    }

    @Event(value = {R.id.rl_add_food_name})
    private void selectFoodName(View view) {
        NavigationHelper.getInstance().startFoodLibraryActivityForResult(3);
    }

    //加入列表
    @Event(value = {R.id.btnAddFood})
    private void addToList(View view) {
        // The extras are written only when isAvailible passes, and otherwise the screen stays open
        // behind a toast; the result code 2 is the value EditCookbookMainActivity and
        // SelectFoodPretreatedActivity check for an added food.
        if (isAvailible()) {
            // 创建Intent对象 Intent 是 Android 程序中各个组件之间进行交互的一种重要方式
            Intent i = new Intent();
            // 将加入列表的食材存入intent对象中
            i.putExtra("foodWeightBean", foodWeightBean);
            i.putExtra("addPretreatedFood", addPretreatedFood);
            // 设置返回码 和 前面的requestCode 一样
            setResult(RESULT_CODE_ADD_FOOD, i);
            finish();
        }
    }

    /**
     * Fills both beans as a side effect and returns true only when a food name is shown and, in
     * weight mode, the weight field is not empty.
     */
    private boolean isAvailible() {
        boolean isAvailible = false;
        // 判断输入内容是否有效
        if (UtilCheck.isAvailable(tv_add_food_name.getText().toString())) {
            // The Food copy of the name is trimmed while the FoodWeightBean copy is kept as shown;
            // the pretreatment below follows the same split.
            addPretreatedFood.setFoodName(tv_add_food_name.getText().toString().trim());
            addPretreatedFood.setFoodId(foodUid);
            foodWeightBean.setFoodName(tv_add_food_name.getText().toString());
            foodWeightBean.setId(foodUid);

            //获取重量
            if (type >= 0) {
                if (!UtilCheck.isAvailable(et_add_food_weight.getText().toString())) {
                    showToast("请填写重量");
                    return isAvailible;
                }
                try {
                    // Text that is not an integer, such as "1.5", does not block the return: it is
                    // logged and both weights become 0.
                    addPretreatedFood.setFoodWeight(Integer.parseInt(et_add_food_weight.getText().toString().trim()));
                    foodWeightBean.setWeight(Integer.parseInt(et_add_food_weight.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    HHDLog.e("添加的食材重量异常=" + e);
                    addPretreatedFood.setFoodWeight(0);
                    foodWeightBean.setWeight(0);
                }
            }

            //获取预处理
            if (type < 0) {
                addPretreatedFood.setFoodProcessMethod(tv_add_food_pretreated.getText().toString().trim());
                foodWeightBean.setDeal(tv_add_food_pretreated.getText().toString());
            }
            isAvailible = true;
        } else {
            showToast("请选择食材");
        }
        return isAvailible;
    }

}
