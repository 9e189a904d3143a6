/*
 * Lets the user pick a food, enter its weight and choose a pretreatment, then returns them to the
 * caller. Picking the name opens a food library with request 3, and picking pretreatment opens a
 * selector with request 2; onActivityResult writes their "select" extras into the text views. On
 * save, isAvailible copies the fields into both a Food and a FoodWeightBean, which go back with
 * RESULT_CODE_ADD_FOOD. The caller's "type" extra decides whether a weight is required or the
 * pretreatment is recorded.
 */
package com.rennemex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;
import com.rennemex.app.view.dialog.CommonDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：添加动作，添加食材
 */
@ContentView(R.layout.activity_add_food)
public class AddFoodActivity extends BusinessBaseActivity {
    public static final int REQUEST_CODE_ADD_FOOD = 2;//请求码
    public static final int RESULT_CODE_ADD_FOOD = 2;//结果码
    /**
     * Equals the -1 that initView gets when no "type" extra is passed, which selects the
     * pretreatment branch in isAvailible.
     */
    public static final int CODE_ADD_FOOD = -1;

    private MyLogger hhdLog = MyLogger.HHDLog();
    @ViewInject(R.id.tv_add_food_name)
    private TextView tv_add_food_name;//添加的食材名称
    @ViewInject(R.id.et_add_food_weight)
    private EditText et_add_food_weight;//添加的食材重量
    @ViewInject(R.id.tv_add_food_pretreated)
    private TextView tv_add_food_pretreated;//添加食材的预处理方法
    @ViewInject(R.id.rl_add_food_weight)
    private RelativeLayout rl_add_food_weight;
    @ViewInject(R.id.rl_add_food_pretreated)
    private RelativeLayout rl_add_food_pretreated;
    private FoodWeightBean foodWeightBean = new FoodWeightBean();
    private Food addPretreatedFood = new Food();
    /**
     * Set from the food library's "id" result; stays 0 until a food is picked.
     */
    private int foodUid = 0;

    /**
     * Overwritten in initView, where a missing extra gives -1 rather than this starting 2.
     */
    private int type = REQUEST_CODE_ADD_FOOD;//从上一个页面传递的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("添加食材");
        initView();
    }

    /**
     * 回调函数，接收返回值
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 is the food library from selectFoodName; result 2 carries the name in "select"
        // and the id in "id" (0 if absent). Pretreatment resets to "无" so a previous food's choice
        // is not kept.
        if (requestCode == 3 && resultCode == 2) {
            tv_add_food_name.setText(data.getStringExtra("select"));
            foodUid = data.getIntExtra("id", 0);
            tv_add_food_pretreated.setText("无");
        }
        // Request 2 is the pretreatment selector from selectFoodPretreated; only result code 4 is
        // taken.
        if (requestCode == REQUEST_CODE_ADD_FOOD && resultCode == 4) {
            tv_add_food_pretreated.setText(data.getStringExtra("select"));

        }

    }

    @Override
    public void initView() {
        super.initView();
        // Default -1 when the caller passes no type, which makes weight optional and stores the
        // pretreatment.
        type = getIntent().getIntExtra("type", -1);
        hhdLog.e("接收到请求码= " + type);
        rl_add_food_pretreated.setVisibility(View.VISIBLE);
    }

    /**
     * 描述：选择预处理
     *
     * @param view 控件
     */
    @Event(R.id.rl_add_food_pretreated)
    private void selectFoodPretreated(View view) {
        // Its result comes back in onActivityResult with request code 2.
        NavigationHelper.getInstance().startSelectDealMethodForResult(REQUEST_CODE_ADD_FOOD);
    }

    /**
     * 描述：选择食材名称
     *
     * @param view 控件
     */
    @Event(R.id.rl_add_food_name)
    private void selectFoodName(View view) {
        // Request code 3 is what onActivityResult matches for the chosen food name and id.
        NavigationHelper.getInstance().startFoodLibraryActivityForResult(3);
    }

    /**
     * 描述：添加到清单
     *
     * @param view 控件
     */
    @Event(R.id.bt_add_food_save)
    private void addToList(View view) {
        //判断是否可用
        if (!isAvailible()) {
            // isAvailible has already shown a toast, so the page just stays open.
            return;
        }
        // The result is set before the prompt, so whichever path later calls finish returns the
        // filled data; if the dialog is closed without its positive action the page stays open.
        Intent intent = new Intent();
        intent.putExtra("foodWeightBean", foodWeightBean);
        intent.putExtra("addPretreatedFood", addPretreatedFood);
        setResult(RESULT_CODE_ADD_FOOD, intent);
        hhdLog.d("添加食材，重量=" + et_add_food_weight.getText().toString().trim() + TextUtils.isEmpty(et_add_food_weight.getText().toString().trim()) + "，预处理=" + tv_add_food_pretreated.getText().toString().trim() + TextUtils.isEmpty(tv_add_food_pretreated.getText().toString().trim()));
        // Prompts only when weight is empty and pretreatment is empty or "无", e.g. weight "" with
        // "无" shows the dialog while weight "200" skips it. With type >= 0 an empty weight was
        // already rejected, so this dialog can appear only when type < 0.
        if (TextUtils.isEmpty(et_add_food_weight.getText().toString().trim()) && (TextUtils.isEmpty(tv_add_food_pretreated.getText().toString().trim()) || tv_add_food_pretreated.getText().toString().trim().equals("无"))) {
            CommonDialog.show(AddFoodActivity.this, "请填写食材的重量和预处理。", "暂不", "开始填写", new CommonDialog.PositiveListener() {
                @Override
                public void onPositive() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * 添加动作，判断是否填写完整
     *
     * @return 是否填写完整
     */
    private boolean isAvailible() {
        // A food name is required; every other field is filled only after this check passes.
        if (UtilCheck.isAvailable(tv_add_food_name.getText().toString())) {
            addPretreatedFood.setFoodName(tv_add_food_name.getText().toString().trim());
            addPretreatedFood.setFoodId(foodUid);
            try {
                String weight = et_add_food_weight.getText().toString().trim();
                // An empty weight becomes 0; non-numeric text such as "2kg" throws and the catch
                // sets 0.
                addPretreatedFood.setFoodWeight(TextUtils.isEmpty(weight) ? 0 : Integer.valueOf(weight));
            } catch (Exception e) {
                hhdLog.e("添加的食材重量异常=" + e);
                addPretreatedFood.setFoodWeight(0);
            }
            foodWeightBean.setFoodName(tv_add_food_name.getText().toString());
            foodWeightBean.setId(foodUid);

            //类型不小于0时，必须填写重量
            if (type >= 0) {
                // When type >= 0 an empty weight blocks saving with a toast.
                if (!UtilCheck.isAvailable(et_add_food_weight.getText().toString())) {
                    showToast("请填写重量");
                    return false;
                }
                // Parses again to also set the bean's weight, which is set only on this branch; a
                // bad number sets 0 in both objects.
                try {
                    addPretreatedFood.setFoodWeight(Integer.parseInt(et_add_food_weight.getText().toString().trim()));
                    foodWeightBean.setWeight(Integer.parseInt(et_add_food_weight.getText().toString().trim()));
                } catch (NumberFormatException e) {
                    hhdLog.e("添加的食材重量异常=" + e);
                    addPretreatedFood.setFoodWeight(0);
                    foodWeightBean.setWeight(0);
                }
            }
            //类型小于0时，处理预处理数据
            if (type < 0) {
                // The pretreatment is stored only when type < 0, so for type >= 0 neither object
                // gets a process method from this page.
                addPretreatedFood.setFoodProcessMethod(tv_add_food_pretreated.getText().toString().trim());
                foodWeightBean.setDeal(tv_add_food_pretreated.getText().toString().trim());
            }
            return true;
        } else {
            showToast("请选择食材");
            return false;
        }
    }
}
