/*
 * Shows a cookbook's food list for one time node and lets the user link up to five of its foods to
 * that node, editing weights and pretreatments, then returns both lists. initView reads the food
 * list, the node weight and the node's current foods from the intent, rebuilds timeNodeExistFood
 * and marks matching list foods as selected; onResume then builds the adapter over that list. The
 * adapter reports user actions through the Update callbacks add, delete, updateWeight and
 * updatePretreated, which keep timeNodeExistFood in step, and add_ returns both lists with
 * RESULT_CODE_NEW_PRETREATED. List foods are matched to node foods by getFoodName and getFoodId
 * against getFoodName_ and getFoodUid.
 */
package com.rennemex.app.activity.cookbook.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodPretreatedAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.bean.pms.Food;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.constant.ConstantIntent;
import com.rennemex.app.pmsfile.FoodDeal;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CustomListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 食材预处理处理方法
 */
@ContentView(R.layout.activity_select_food_pretreated)
public class SelectFoodPretreatedActivity extends BusinessBaseActivity implements FoodPretreatedAdapter.Update {

    @ViewInject(R.id.foods)
    private CustomListView foods;
    private FoodPretreatedAdapter foodDealAdapter;

    /**
     * Node weight from the "weight" extra, passed on to each adapter built in onResume.
     */
    private int timeNodeWeightChange;
    private List<Food> foodPretreatedList = new ArrayList<>();
    /**
     * The node's linked foods; add stops adding once five are present, and add_ returns this list
     * as "five_foods_list_new".
     */
    private List<Food> timeNodeExistFood = new ArrayList<>(5);


    private MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * Row index recorded by updatePretreated and used when the pretreatment result (result 4,
     * request 2) arrives, so the chosen text lands on the last row reported.
     */
    private int mPosition; // 食材表位置

    private Context mContext;

    public int getFiveFoodsListSize() {
        return timeNodeExistFood.size();
    }

    @Event(value = {R.id.add_})
    private void add_(View view) {
        Intent i = new Intent();
        //5个食材列表
        i.putExtra("five_foods_list_new", (Serializable) timeNodeExistFood);
        // 食材表,编辑预处理清单
        i.putExtra("food_pretreated_list_new", (Serializable) foodPretreatedList);
        // 返回码,返回上一页面的返回码
        setResult(ConstantIntent.RESULT_CODE_NEW_PRETREATED, i);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        enableTitleDelegate();
        getTitleDelegate().setTitle("食材清单");
        getTitleDelegate().setRightText("继续添加");
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 添加食材
                NavigationHelper.getInstance().startAddFoodMerActivity(2, -1);
            }
        });

        this.initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume, including the return from the add screen, over
        // the list initView set up in onCreate.
        foodDealAdapter = new FoodPretreatedAdapter(timeNodeWeightChange,foodPretreatedList, this, this);
        foods.setAdapter(foodDealAdapter);
    }

    // 添加食材 返回类
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String pretreated;
        // Results are routed on the result code first, then on the request code: 4 with 2 is a
        // pretreatment choice, and 2 with 2 is an added food.
        switch (resultCode) {
            // 预处理方法 更新
            case 4:
                switch (requestCode) {
                    // 编辑
                    case 2:
                        pretreated = data.getStringExtra("select");//预处理方式
                        // 这里是当前的选择
                        foodPretreatedList.get(mPosition).setFoodProcessMethod(pretreated);
                        foodDealAdapter.notifyDataSetChanged();
                        break;
                }
                break;

            //  添加食材
            case 2:
                switch (requestCode) {
                    case 2:
                        Food addPretreatedFood = (Food) data.getSerializableExtra("addPretreatedFood");

                        // The added food is numbered one past the current count, for example 6
                        // when five foods are listed.
                        if (addPretreatedFood != null) {
                            // 实体类添加食材序号
                            addPretreatedFood.setFoodNumber_list(foodPretreatedList.size() + 1);
                            foodPretreatedList.add(addPretreatedFood);//加入食材数组
                            //刷新食材列表
                            foodDealAdapter.notifyDataSetChanged();
                        }
                        break;
                }
                break;

        }
    }

    @Override
    @SuppressWarnings("all")
    public void initView() {
        super.initView();
        // Replaces the initial empty list with the received one; the adapter built later in
        // onResume uses it.
        foodPretreatedList = (List<Food>) getIntent().getSerializableExtra("foodDealList");

        // 节点重量
        timeNodeWeightChange = (Integer) getIntent().getSerializableExtra("weight");
        // 节点食材 5 个
        List<Food> existFoodList = (List<Food>) getIntent().getSerializableExtra("time_node_exist_food");

        // 遍历列表设置列表项状态
        for (int i = 0; i < foodPretreatedList.size(); i++) {
            // All selection flags are cleared first, so only foods found in the node list below
            // end up selected.
            foodPretreatedList.get(i).setSelect(false);
        }

        // Cleared before refilling, so running initView again does not stack entries.
        timeNodeExistFood.clear(); // 清除旧值,创建新的

        for (int i = 0; i < existFoodList.size(); i++) {
            Food existFood = existFoodList.get(i);
            String name = existFood.getFoodName_();
            int weight = existFood.getFoodWeight_();
            int uid = existFood.getFoodUid();

            // 当食材名称和UID存在时将其加入到List<Food>
            if (name != null && !name.equals("") && uid > 0) {
                // Only named entries with a positive uid are kept, so, for example, an entry with
                // uid 0 is left out of timeNodeExistFood.
                timeNodeExistFood.add(existFood);
            }

            // The marking loop runs for every received entry, kept or not; a match on both name
            // and id selects the list food and copies the entry's weight into its FoodWeight_.
            for (int j = 0; j < foodPretreatedList.size(); j++) {
                Food pretreatedFood = foodPretreatedList.get(j);
                if (name != null && name.equals(pretreatedFood.getFoodName()) && uid == pretreatedFood.getFoodId()) {
                    foodPretreatedList.get(j).setSelect(true);
                    foodPretreatedList.get(j).setFoodWeight_(weight);
                }
            }
        }
    }

    /**
     * Removes from list every entry whose name and uid equal the food's name and id, and does
     * nothing when the food has no name; removal goes through the iterator so the list can shrink
     * while it is walked.
     */
    private void deleteFood(Food food, List<Food> list) {
        String name;
        String foodPretreatedName = food.getFoodName();
        if (foodPretreatedName != null && !foodPretreatedName.equals("")) {
            if (list != null && list.size() > 0) {
                Iterator<Food> iterator = list.iterator();
                while (iterator.hasNext()) {
                    Food f = iterator.next();
                    int uid = f.getFoodUid(); //节点食材ID
                    name = f.getFoodName_(); // 节点食材名称
                    // 名称和ID都相同时删除
                    if (name.equals(foodPretreatedName) && uid == food.getFoodId())
                    {
                        iterator.remove();
                        // 检查删除后的食材
                        for (int i = 0; i < list.size(); i++) {
                            HHDLog.w("删除后检查=" + list.get(i).getFoodName_() + i);
                        }
                    }
                }
            } else {
                HHDLog.w("食材清单为空");
            }
        }
    }

    //检查是否存在
    private boolean isExistedFood(List<FoodWeightBean> fiveFoodsList, List<FoodDeal> foodDealList) {
        // Returns true as soon as any id in fiveFoodsList equals the food id of any entry in
        // foodDealList, and false for a null or empty fiveFoodsList.
        if (fiveFoodsList != null && fiveFoodsList.size() > 0) {
            for (int i = 0; i < fiveFoodsList.size(); i++) {
                int id = fiveFoodsList.get(i).getId();
                for (int j = 0; j < foodDealList.size(); j++) {
                    //遍历列表，如果食材ID相同，返回true
                    if (foodDealList != null && foodDealList.size() > 0 && id == foodDealList.get(j).getFoodId()) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }

    //检查食材是否在节点食材表中存在
    public boolean isExistedFood(Food food) {
        // Compares ids only, so a node food with the same uid counts even if its name differs.
        if (timeNodeExistFood != null && timeNodeExistFood.size() > 0) {
            int id = food.getFoodId();
            for (int i = 0; i < timeNodeExistFood.size(); i++) {//遍历5条列表
                if (id == timeNodeExistFood.get(i).getFoodUid()) {
                    //存在返回true
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    // 食材预处理 添加和链接
    @Override
    public void add(Food food) {
        // A food without a name is ignored, and when five node foods are already linked nothing is
        // added. A food whose id is already linked is not added again. Otherwise a new node Food
        // is built, with the name, id, weight and pretreatment copied into the node-side fields
        // FoodName_, FoodUid, FoodWeight_ and FoodPretreatedDescription.
        String name = food.getFoodName();
        HHDLog.v("回调了添加食材的方法，食材名称=" + name);
        // 检查是否有效
        if (name != null && !name.equals("")) {
            // 如果食材已存在，不能重复添加
            int size = timeNodeExistFood.size();
            //超出5个，不再添加
            if (size >= 5) {
                HHDLog.w("食材超过5个");
            } else {
                boolean isAdded = false;
                for (int i = 0; i < size; i++) {
                    // 根据食材ID判断是否存在
                    if (timeNodeExistFood.get(i).getFoodUid() == food.getFoodId()) {
                        isAdded = true; //已存在
                    }
                }
                // 食材增添
                Food newFood = new Food();
                newFood.setFoodName_(food.getFoodName()); // 食材名称
                newFood.setFoodUid(food.getFoodId()); // 食材ID
                newFood.setFoodWeight_(food.getFoodWeight_()); // 食材ML 量
                newFood.setFoodPretreatedDescription(food.getFoodProcessMethod()); // 设置预处理方法

                HHDLog.w("新增的食材的预处理=" + newFood.getFoodPretreatedDescription());
                // 未存在时加入
                if (!isAdded) {
                    timeNodeExistFood.add(newFood);
                }
            }
        }
    }

    //删除事件
    @Override
    public void delete(Food food) {
        // Only the node list loses the food; the row stays in foodPretreatedList.
        deleteFood(food, timeNodeExistFood);
    }

    // 食材重量
    @Override
    public void updateWeight(int position, int weight) {
        // Updates the weight of each node food whose uid and name match the row at position; the
        // row's own Food is not written here, and a food not linked to the node changes nothing.
        Food foodPretreated = foodPretreatedList.get(position); //预处理对象
        int id = foodPretreated.getFoodId(); //id
        String name = foodPretreated.getFoodName(); //食材名称
        // 判断是否在5个列表中存在，如果存在，更改5个列表中的重量
        for (int i = 0; i < timeNodeExistFood.size(); i++) {
            Food existFood = timeNodeExistFood.get(i);
            if (existFood.getFoodUid() == id && name.equals(existFood.getFoodName_())) {
                existFood.setFoodWeight_(weight);
            }
        }

        for (int i = 0; i < timeNodeExistFood.size(); i++)
            HHDLog.v("改变重量后，遍历5个食材列表的食材=第" + (i + 1) + "个，名称=" + timeNodeExistFood.get(i).getFoodName_() +
                    "，重量=" + timeNodeExistFood.get(i).getFoodWeight_());

        // 食材表, 重量改变 ,Adapter 通知刷新，代表当前食材表变化
        foodDealAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateSelect(int position, boolean isSelect) {
    }

    @Override
    public void updatePretreated(int position, String pretreated) {
        {
            HHDLog.w("预处理");
            // Only the row index is stored and the pretreated text is just logged; the list
            // changes when the selection screen's result arrives in onActivityResult.
            mPosition = position;
            HHDLog.w("预处理更改=" + pretreated);
        }
    }

    @Override
    public void updateToast(String s) {
        HHDLog.w("吐司回调--------测试");
        showToast(s);
    }


}
