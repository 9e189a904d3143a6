/*
 * Shows a two-level category browser. First-level categories are in a list on the left, and the
 * right container holds one FoodStoreSecondView per second-level entry of the selected category.
 * onCreate sets up an empty adapter and then starts the query. On success, the fetched list
 * replaces the adapter's data, the click handler is installed, the first category is marked
 * selected and its entries are added on the right. Each later click clears the container and
 * rebuilds it from the clicked category. valueList is shared between the success callback and the
 * click handler, which reads it by position.
 */
package com.rennemex.app.activity.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.FoodStoreFirstCategoryAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.bean.FoodStoreFirstCategoryBean;
import com.rennemex.app.bean.FoodStoreSecondCategoryBean;
import com.rennemex.app.bean.StanderFoodMaterial;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.FoodStoreSecondView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_food_store)
public class FoodStoreLibraryActivity extends BusinessBaseActivity {
    private MyLogger hhdLog = MyLogger.HHDLog();
    private List<FoodStoreFirstCategoryBean> valueList = new ArrayList<>();
    private FoodStoreFirstCategoryAdapter foodStoreFirstCategoryAdapter;

    @ViewInject(R.id.listview)
    private ListView listView;
    @ViewInject(R.id.data_view)
    private LinearLayout dataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("食材");
        initView();
        requestData();
    }

    @Override
    public void initView() {
        super.initView();
        // The adapter starts with the empty valueList and is filled only when the query succeeds.
        foodStoreFirstCategoryAdapter = new FoodStoreFirstCategoryAdapter(valueList, this);
        listView.setAdapter(foodStoreFirstCategoryAdapter);
    }

    @Override
    public void requestData() {
        super.requestData();
        RequestUtils.queryFoodStore(this, new HttpCallBack<StanderFoodMaterial>() {
            @Override
            public void success(StanderFoodMaterial standerFoodMaterial) {
                if (standerFoodMaterial != null) {
                    // The field is replaced rather than appended to, so the click handler
                    // installed below indexes into this new list.
                    valueList = standerFoodMaterial.getTowFoodStoreCategorys();
                    if (valueList.size() > 0) {
                        foodStoreFirstCategoryAdapter.setValueList(valueList);
                        foodStoreFirstCategoryAdapter.notifyDataSetChanged();
                        // The handler is installed only after a non-empty result, because it looks
                        // up valueList by the tapped position.
                        updateRightView();

                        foodStoreFirstCategoryAdapter.setSelected(0);

                        // Fills the right side for the initial selection without any click. For
                        // example, a first category with 3 entries adds 3 views in list order.
                        int num = valueList.get(0).getSecondCategorieList().size();
                        for (int j = 0; j < num; j++) {
                            int id = valueList.get(0).getSecondCategorieList().get(j).getScId();
                            String title = valueList.get(0).getSecondCategorieList().get(j).getScName();
                            addView(title, id);
                        }
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int failureCode) {
                // On failure only a toast is shown. The list keeps its previous contents and no
                // retry is made.
                showToast(errorMsg);
            }
        });
    }

    /**
     * 动态添加二级View
     *
     * @param title 二级菜单标题
     * @param id    二级菜单ID
     */

    private void addView(String title, int id) {
        FoodStoreSecondView foodStoreSecondView = new FoodStoreSecondView(this, id, title, false, false);
        hhdLog.d("查询3级= ");
        dataView.addView(foodStoreSecondView);
    }

    /**
     * 点击左边views之后，右边views需要进行更新
     */
    private void updateRightView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clearing first is required; otherwise the clicked category's entries would be
                // appended below the previously shown ones.
                dataView.removeAllViews();
                foodStoreFirstCategoryAdapter.setSelected(position);
                int num = valueList.get(position).getSecondCategorieList().size();
                for (int j = 0; j < num; j++) {
                    int scId = valueList.get(position).getSecondCategorieList().get(j).getScId();
                    String title = valueList.get(position).getSecondCategorieList().get(j).getScName();
                    addView(title, scId);
                }
            }
        });
    }
}
