/*
 * Lets the user build a recipe by collecting foods and actions into two grids, each with its own
 * list, adapter and grid layout manager. Items come back through onActivityResult from the add
 * screens that the two add events open. An item with the same name and id as one already listed is
 * refused; otherwise it gets the next serial number and is appended. Tapping or long-pressing a
 * child view in a grid removes that item. haveFood and haveAction switch between the empty hint
 * and the grid, and haveFood also sets up the next button, which turns the foods and actions into
 * a Menu for the step screen.
 */
package com.rennemex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.adapter.AddActionAdapter;
import com.rennemex.app.hhd.adapter.AddFoodAdapter;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Action;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Food;
import com.rennemex.app.hhd.bean.menuu4e0au4f20.Menu;
import com.rennemex.app.hhd.utils.DisplayUtils;
import com.rennemex.app.hhd.utils.SizeUtils;
import com.rennemex.app.hhd.view.RecyclerViewDivider;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建菜谱
 */

@ContentView(R.layout.activity_create_cookbook)
public class CreateMenuActivity extends BusinessBaseActivity {

    private MyLogger hhdLog = MyLogger.HHDLog();

    @ViewInject(R.id.bt_next)
    private Button btNext;
    /**
     * Set in onCreate before initData, because both grid setups use it for screen width, colours,
     * decorations and layout managers.
     */
    private Activity context;
    @ViewInject(R.id.rv_action)
    private RecyclerView rvAction;
    private AddActionAdapter actionAdapter;
    private AddFoodAdapter foodAdapter;
    /**
     * These two lists are handed to the adapters and are the source for the duplicate checks,
     * serial numbers, empty checks and the final menu.
     */
    private List<MultiItemEntity> foodItemList = new ArrayList<>();
    private List<MultiItemEntity> actionItemList = new ArrayList<>();

    @ViewInject(R.id.rv_food)
    private RecyclerView rvFood;
    @ViewInject(R.id.tv_null_hint_food)
    private TextView tvNullHintFood;
    @ViewInject(R.id.tv_null_hint_action)
    private TextView tvNullHintAction;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        hhdLog.v("返回结果码=" + resultCode + "，返回请求码=" + requestCode);
        // Only this exact pair of result and request codes is handled as a food; any other pair
        // falls through to the action check or is ignored.
        if(resultCode == AddFoodActivity.RESULT_CODE_ADD_FOOD && requestCode == AddFoodActivity.REQUEST_CODE_ADD_FOOD){
            // A missing or null extra leaves the lists unchanged.
            Food addFood = (Food) data.getSerializableExtra("addPretreatedFood");
            if(addFood != null){
                String name = addFood.getFoodName();
                int Uid = addFood.getFoodId();
                int size = foodItemList.size();
                // A linear scan over existing foods. A match needs both equal name and equal id,
                // so two foods with the same name but different ids are both kept.
                for (int i = 0; i < size; i++){
                    Food food = (Food) foodItemList.get(i);
                    if(name.equals(food.getFoodName()) && Uid == food.getFoodId()){
                        showToast("食材已存在");
                        return;
                    }
                    hhdLog.v("第"+ i +"个食材=" + food.getFoodName()
                            + "，序号=" + food.getSerialNumber()
                            + "，重量=" + food.getFoodWeight());
                }
                // Serial numbers are 1-based, taken from the list size before adding. With 2 foods
                // listed, the new one gets 3.
                addFood.setSerialNumber(size + 1);
                hhdLog.w("将添加到食材清单的食材序号=" + addFood.getSerialNumber());
                foodItemList.add(addFood);
                // Redraws the whole grid, then haveFood updates the hint, the grid visibility and
                // the next button for the now non-empty list.
                foodAdapter.notifyDataSetChanged();
                haveFood(foodItemList);
            }
        }else if(requestCode == AddActionActivity.REQUEST_CODE_ADD_ACTION && resultCode == AddActionActivity.RESULT_CODE_ADD_ACTION){
            Action addAction = (Action) data.getSerializableExtra("addPretreatedAction");
            if(addAction != null){
                String name = addAction.getFoodName();
                int Uid = addAction.getFoodId();
                int size = actionItemList.size();
                hhdLog.i("动作，名称=" + name + "，Uid=" + Uid + "，序号=" + addAction.getSerialNumber());
                for (int i = 0; i < size; i++){
                    Action action = (Action) actionItemList.get(i);
                    if(name.equals(action.getFoodName()) && Uid == action.getFoodId()){
                        showToast("动作已存在");
                        return;
                    }
                    hhdLog.v("第"+ i +"个动作=" + action.getFoodName()
                            + "，网络UID=" + action.getFoodId()
                            + "，序号=" + action.getSerialNumber());
                }
                // Numbered like foods: with no actions yet, the first gets 1.
                addAction.setSerialNumber(size + 1);
                hhdLog.w("将添加到动作清单的序号=" + addAction.getSerialNumber());
                actionItemList.add(addAction);
                actionAdapter.notifyDataSetChanged();
                haveAction(actionItemList);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("创建新菜谱");
        // Must come before initData and initView, which read context for sizes, colours and the
        // next button.
        context = this;
        // Adapters and layouts are built before initView, whose haveFood call needs the views
        // ready to toggle.
        initData();
        initView();
    }

    private void initData() {
        initFood();
        initAction();
    }

    private void initAction() {
        // The adapter is built on the field list, so actionItemList is the data this grid shows.
        actionAdapter = new AddActionAdapter(actionItemList);

        actionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Any child view that reports a click removes its item. haveAction then reruns so
                // an emptied list shows the hint again.
                adapter.remove(position);
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
                haveAction(actionItemList);
            }
        });

        actionAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long-press removes the same way. Returning true consumes the event, so no plain
                // click follows it.
                adapter.remove(position);
                hhdLog.i("点击（长）的视图=" + view.getTag() + "，" + view.getId());
                haveAction(actionItemList);
                return true;
            }
        });

        // Gap sizes are kept in pixels for the divider decorations below.
        int itemHorizontalSpanWidthPx = SizeUtils.dp2px(8f);//8dp换成px
        int itemVerticalSpanWidthPx = SizeUtils.dp2px(16f);//16dp换成px
        int widthDp = SizeUtils.px2dp(DisplayUtils.getWidth(context));//拿到宽度转为dp去计算
        // Takes 16dp off each side, then fits 81dp cells. On a 360dp screen that is (360 - 32) /
        // 81 = 4 columns. The division is on ints, so floor changes nothing. GridLayoutManager
        // rejects a span count below 1, so this needs at least 113dp of width.
        int spanCount = (int) Math.floor((widthDp-16*2)/81);//让跨度除以（占位宽度+间隔）并向下取整
        // Final so the span lookup below can read its span count.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        // Logging only; it has no effect on the layout.
        hhdLog.d("跨度=屏幕宽度（DP）=" + widthDp + "，列数=" + spanCount
                + "；去掉父两边剩下=" + (widthDp - 16*2)
                + "，每个Item(含8边距)=81；方案=" + gridLayoutManager.getSpanCount()
                + "，方案(不推荐)=" + widthDp/73
                + "；一个Item所占宽度=（" + (SizeUtils.px2dp(itemHorizontalSpanWidthPx)+73) + "=73+" + SizeUtils.px2dp(itemHorizontalSpanWidthPx) + "）");
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 11 spans widthDp / 73 columns, capped at the column count, and every
                // other type spans the full row. On a 360dp screen that is 360 / 73 = 4.
                hhdLog.e("超过3个字的可以考虑占2个跨度=" + (actionAdapter.getItemViewType(position) == 11 ? Math.min(widthDp/73, gridLayoutManager.getSpanCount()) : gridLayoutManager.getSpanCount()));
                return actionAdapter.getItemViewType(position) == 11 ? Math.min(widthDp/73, gridLayoutManager.getSpanCount()) : gridLayoutManager.getSpanCount();
            }
        });
        //添加线性分割线，横向和纵向间隔
        rvAction.addItemDecoration(new RecyclerViewDivider(
                context, LinearLayoutManager.HORIZONTAL,
                itemHorizontalSpanWidthPx,
                ContextCompat.getColor(context, R.color.color_white)));
        rvAction.addItemDecoration(new RecyclerViewDivider(
                context, LinearLayoutManager.VERTICAL,
                itemVerticalSpanWidthPx,
                ContextCompat.getColor(context, R.color.color_white)));
        rvAction.setLayoutManager(gridLayoutManager);
        rvAction.setAdapter(actionAdapter);

        // Expands any expandable entries so their children are shown in the grid.
        actionAdapter.expandAll();
    }

    private void initFood() {
        // Same setup as the action grid, bound to foodItemList.
        foodAdapter = new AddFoodAdapter(foodItemList);

        foodAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removing a food may empty the list. haveFood then turns the next button back to
                // its blocked state.
                adapter.remove(position);
                hhdLog.i("点击（短）的视图=" + view.getTag() + "，" + view.getId());
                haveFood(foodItemList);
            }
        });

        foodAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                adapter.remove(position);
                hhdLog.i("点击（长）的视图=" + view.getTag() + "，" + view.getId());
                haveFood(foodItemList);
                return true;
            }
        });

        int itemHorizontalSpanWidthPx = SizeUtils.dp2px(8f);//8dp换成px
        int itemVerticalSpanWidthPx = SizeUtils.dp2px(16f);//16dp换成px
        int widthDp = SizeUtils.px2dp(DisplayUtils.getWidth(context));//拿到宽度转为dp去计算
        // Same column formula as the action grid. On a 412dp screen, (412 - 32) / 81 = 4 columns.
        int spanCount = (int) Math.floor((widthDp-16*2)/81);//让跨度除以（占位宽度+间隔）并向下取整
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
        hhdLog.d("跨度=屏幕宽度（DP）=" + widthDp + "，列数=" + spanCount
                + "；去掉父两边剩下=" + (widthDp - 16*2)
                + "，每个Item(含8边距)=81；方案=" + gridLayoutManager.getSpanCount()
                + "，方案(不推荐)=" + widthDp/73
                + "；一个Item所占宽度=（" + (SizeUtils.px2dp(itemHorizontalSpanWidthPx)+73) + "=73+" + SizeUtils.px2dp(itemHorizontalSpanWidthPx) + "）");
        // View type 11 spans min(widthDp / 73, columns); on 412dp that is min(5, 4) = 4, a full
        // row. Every other type spans all columns.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                hhdLog.e("超过3个字的可以考虑占2个跨度=" + (foodAdapter.getItemViewType(position) == 11 ? Math.min(widthDp/73, gridLayoutManager.getSpanCount()) : gridLayoutManager.getSpanCount()));
                return foodAdapter.getItemViewType(position) == 11 ? Math.min(widthDp/73, gridLayoutManager.getSpanCount()) : gridLayoutManager.getSpanCount();
            }
        });
        //添加线性分割线，横向和纵向间隔
        rvFood.addItemDecoration(new RecyclerViewDivider(
                context, LinearLayoutManager.HORIZONTAL,
                itemHorizontalSpanWidthPx,
                ContextCompat.getColor(context, R.color.color_white)));
        rvFood.addItemDecoration(new RecyclerViewDivider(
                context, LinearLayoutManager.VERTICAL,
                itemVerticalSpanWidthPx,
                ContextCompat.getColor(context, R.color.color_white)));
        rvFood.setLayoutManager(gridLayoutManager);
        rvFood.setAdapter(foodAdapter);

        foodAdapter.expandAll();
    }

    @Override
    public void initView() {
        super.initView();
        // Logging only. The list is created with the field, so it is not null here.
        hhdLog.v("食材，对象是否为空=" + (foodItemList == null) + "，个数是否为空" + foodItemList.isEmpty());
        // At start the food list is empty, so the hint shows, the grid is hidden and the next
        // button is dimmed and only shows a toast.
        haveFood(foodItemList);
    }

    @Event(R.id.tv_add_food)
    private void addFoods(View view){
        // The request code brings the result back to onActivityResult, where it is matched to the
        // food branch.
        NavigationHelper.getInstance().startAddFoodActivity(AddFoodActivity.REQUEST_CODE_ADD_FOOD, AddFoodActivity.CODE_ADD_FOOD);
    }

    @Event(R.id.tv_add_action)
    private void addAction(View view){
        // Opens the add screen with the action request code, so the result goes to the action
        // branch.
        NavigationHelper.getInstance().startAddFoodActivity(AddActionActivity.REQUEST_CODE_ADD_ACTION, 202);
    }

    /**
     * Only controls visibility. INVISIBLE keeps the grid's space in the layout while the hint
     * shows.
     */
    private void haveAction(List<MultiItemEntity> actionList) {
        if (actionList == null || actionList.isEmpty()) {
            tvNullHintAction.setVisibility(View.VISIBLE);
            rvAction.setVisibility(View.INVISIBLE);
        } else {
            tvNullHintAction.setVisibility(View.INVISIBLE);
            rvAction.setVisibility(View.VISIBLE);
        }
    }

    private void haveFood(List<MultiItemEntity> foodList) {
        if (foodList == null || foodList.isEmpty()) {
            tvNullHintFood.setVisibility(View.VISIBLE);
            rvFood.setVisibility(View.INVISIBLE);
            // The listener is replaced on every call, so the button always follows the current
            // food list. Actions alone never unlock it.
            btNext.setBackgroundColor(ContextCompat.getColor(context, R.color.js_theme_30));
            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("食材不能为空");
                }
            });
        } else {
            tvNullHintFood.setVisibility(View.INVISIBLE);
            rvFood.setVisibility(View.VISIBLE);
            btNext.setBackgroundColor(ContextCompat.getColor(context, R.color.js_theme));
            btNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip dialog comes first; only its positive button goes on to build the
                    // menu.
                    CommonDialog.show(CreateMenuActivity.this, "温馨提示：", "1、同一步骤，允许选择5种食材；\n2、多种调味料时，尽量将调味料合并在同一步骤中。", "知道了", "", new CommonDialog.PositiveListener() {
                        @Override
                        public void onPositive() {
                            // Foods go first, then actions, in list order. Adding an Action to a
                            // List<Food> compiles only because Action is a subtype of Food.
                            List<Food> foodList = new ArrayList<>();
                            for (int i = 0; i < foodItemList.size(); i++) {
                                if (foodItemList.get(i) instanceof Food) {
                                    foodList.add((Food) foodItemList.get(i));
                                }
                            }
                            for (int i = 0; i < actionItemList.size(); i++) {
                                if (actionItemList.get(i) instanceof Action) {
                                    foodList.add((Action) actionItemList.get(i));
                                }
                            }
                            // The merged list is wrapped in a Menu and handed to the step screen.
                            NavigationHelper.getInstance().startGenerateStepActivity(generateMenu(foodList));
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets the list on a new Menu without filtering or reordering. The loop only logs each entry's
     * name and weight.
     */
    private Menu generateMenu(List<Food> foodList) {
        Menu menu = new Menu();
        menu.setFoods(foodList);
        for (int i = 0; i < foodList.size(); i++) {
            hhdLog.d("添加食材，食材清单=" + foodList.get(i).getFoodName() + foodList.get(i).getFoodWeight());
        }
        return menu;
    }

}
