/*
 * Shows the standard food catalogue as a two-pane picker: a ListView of first-level categories,
 * and in dataView one FoodStoreSecondView per second-level category of the chosen first-level
 * entry. requestData fetches the category tree over HTTP, fills the adapter, selects the first
 * entry and builds its second-level views; a click on another first-level row rebuilds dataView
 * for that row. Each FoodStoreSecondView reports ticks back through selectItem and deleteItem,
 * which keep selectItems in step, and the add button writes those items into the local "my food"
 * table through DBHelper.
 */
package com.rennemex.app.fragment.fm_foodlibrary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rennemex.app.R;
import com.rennemex.app.activity.person.FoodLibraryActivity;
import com.rennemex.app.adapter.FoodStoreAdapter;
import com.rennemex.app.adapter.FoodStoreFirstCategoryAdapter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.FoodStoreFirstCategoryBean;
import com.rennemex.app.bean.FoodStoreSecondCategoryBean;
import com.rennemex.app.bean.FoodStoreThirdCategoryBean;
import com.rennemex.app.bean.StanderFoodMaterial;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.FoodStoreSecondView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_stander_food_library)
public class StandardFoodLibraryFragment extends BusinessBaseFragment implements FoodStoreAdapter.MultiSelect{
    @ViewInject(R.id.add)private LinearLayout addView;
    private MyLogger hhdLog=MyLogger.HHDLog();
    @ViewInject(R.id.listview)private ListView listView;
    private FoodStoreFirstCategoryAdapter foodStoreFirstCategoryAdapter;
    /**
     * Replaced wholesale by the server result; the click listener reads it by position, so it has
     * to match what the adapter shows.
     */
    private List<FoodStoreFirstCategoryBean> valueList = new ArrayList<>();
    @ViewInject(R.id.data_view)private LinearLayout dataView;
    private boolean isReturn = false;
    /**
     * Cleared only by a successful response, so after a failed request the data is requested again
     * the next time the page becomes visible.
     */
    private boolean firstView=true;
    /**
     * Filled by the third-level views; cleared when another first-level category is chosen and
     * after a successful add.
     */
    private List<FoodStoreThirdCategoryBean> selectItems=new ArrayList<>();

    public StandardFoodLibraryFragment() {
        super();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("StandardFoodLibraryFm","onViewCreated");
        // initView has to run first so that the adapter exists before requestData's callback uses
        // it.
        initView();
        // Covers the case where this page is already visible when its view is created, since
        // setUserVisibleHint skips the request while getView() is null.
        if (getUserVisibleHint()&&firstView){// 是当前的页面 进行数据请求
            requestData();
            ((FoodLibraryActivity)getActivity()).pageFlag=false;
        }

    }

    @Override
    public void initView() {
        super.initView();
        //初始化控件
        isReturn=((FoodLibraryActivity)getActivity()).isReturn;
        // Each call builds a new adapter around the current valueList and attaches it to the
        // ListView.
        foodStoreFirstCategoryAdapter=new FoodStoreFirstCategoryAdapter(valueList,getActivity());
        listView.setAdapter(foodStoreFirstCategoryAdapter);
        // When isReturn is set, the add button is hidden; nothing in this class makes it visible
        // again.
        if (isReturn){
            addView.setVisibility(View.GONE);
        }
    }


    @Override
    public void requestData() {
        super.requestData();
        hhdLog.d("请求1、2级= ");
        RequestUtils.queryFoodStore(getActivity(),new HttpCallBack<StanderFoodMaterial>() {
            @Override
            public void success(StanderFoodMaterial result) {
                firstView=false;
                if (result!=null){
                    valueList=result.getTowFoodStoreCategorys();
                    if (valueList.size()>0){
                        foodStoreFirstCategoryAdapter.setValueList(valueList);
                        foodStoreFirstCategoryAdapter.notifyDataSetChanged();
                        // The row click listener is attached only once data has arrived, so clicks
                        // before that do nothing.
                        updateRightView();//设置一级菜单点击事件

                        // Defaults to index 0; for example, if the first category has three
                        // second-level categories, three views are added to dataView in list
                        // order.
                        foodStoreFirstCategoryAdapter.setSelected(0);//设置一级默认选中
                        //设置默认视图
                        dataView.removeAllViews();
                        int num= valueList.get(0).getSecondCategorieList().size();
                        for (int j=0;j<num;j++){
                            int id= valueList.get(0).getSecondCategorieList().get(j).getScId();
                            String title= valueList.get(0).getSecondCategorieList().get(j).getScName();
                            addView(title,id);
                        }
                    }
                }
            }

            @Override
            public void failure(String errorMsg, int errorCode) {
                showToast(errorMsg);
            }
        });
    }


    private void addView(String title,int id){
        // The fragment is passed as the MultiSelect callback, so ticks in the new view reach
        // selectItem and deleteItem.
        FoodStoreSecondView foodStoreSecondView=new FoodStoreSecondView(getActivity(),id,title,!isReturn,isReturn,this);
        hhdLog.d("查询3级= ");
        dataView.addView(foodStoreSecondView);
    }

    private void updateRightView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
                // Old views are removed and selectItems cleared together, because the ticks belong
                // to the views being discarded.
                dataView.removeAllViews();
                selectItems.clear();
                foodStoreFirstCategoryAdapter.setSelected(position);
                int num= valueList.get(position).getSecondCategorieList().size();
                for (int j=0;j<num;j++){
                    int sub_id= valueList.get(position).getSecondCategorieList().get(j).getScId();
                    String title= valueList.get(position).getSecondCategorieList().get(j).getScName();
                    addView(title,sub_id);
                }
            }
        });
    }

    @Event(R.id.add)
    private void add(View v){
        if (selectItems.size()==0){
            showToast("您还未选择食材");
        }else {
            // The loop tries every item even after a failed insert; this flag only records whether
            // any failed. On success the selection is cleared and requestData rebuilds dataView
            // for the first category.
            boolean tempBool=true;
            for (int i=0;i<selectItems.size();i++){
                MyFoodLibraryBean myFoodLibraryBean=new MyFoodLibraryBean(selectItems.get(i).getFsId(),selectItems.get(i).getFsName());
                if(!(DBHelper.getInstance(getActivity()).insertMyFood(myFoodLibraryBean))) tempBool=false;
            }
            if (tempBool){
                showToast("成功添加食材");
                selectItems.clear();
                requestData();
            } else showToast("添加食材失败");
        }

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; onViewCreated makes the request in that
        // case.
        if (isVisibleToUser&&firstView&&getView()!=null){// 是当前的页面 进行数据请求
            requestData();
        }
        if (isVisibleToUser&&getActivity()!=null){
            ((FoodLibraryActivity)getActivity()).pageFlag=false;
        }
    }


    @Override
    public void selectItem(FoodStoreThirdCategoryBean foodStoreThirdCategoryBean) {
        // Appended without a duplicate check.
        selectItems.add(foodStoreThirdCategoryBean);
    }

    @Override
    public void deleteItem(FoodStoreThirdCategoryBean foodStoreThirdCategoryBean) {
        // Matches by getFsName text rather than by object, and removes only the first match.
        for (int i=0;i<selectItems.size();i++){
            if (selectItems.get(i).getFsName().contentEquals(foodStoreThirdCategoryBean.getFsName())){
                selectItems.remove(i);
                break;
            }

        }
    }
}
