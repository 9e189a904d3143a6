/*
 * Shows the user's food library in three grids: a fixed list of frequently used ingredients built
 * in initData, the foods saved in the local "my food" table, and user-defined custom foods.
 * onViewCreated builds the fixed list and wires each grid to an adapter whose callbacks write tick
 * state back into the fragment's lists, ask for a reload through initView, or start
 * dodeleteSelected. initView queries both database lists through DBHelper on every call, replaces
 * the list fields and toggles the empty-state text views. The add button opens an edit dialog
 * whose editContent callback inserts a custom food and reloads. Reloads happen on onResume and
 * whenever the page becomes visible again after its first showing.
 */
package com.rennemex.app.fragment.fm_foodlibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.activity.person.FoodLibraryActivity;
import com.rennemex.app.adapter.MyFoodCustomAdapter;
import com.rennemex.app.adapter.MyFoodFrequentlyAdapter;
import com.rennemex.app.adapter.MyFoodLibraryAdapter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.MyFoodFrequentlyBean;
import com.rennemex.app.db.MyFoodCustomBean;
import com.rennemex.app.db.MyFoodLibraryBean;
import com.rennemex.app.helper.DBHelper;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilApp;
import com.rennemex.app.view.CustomGridView;
import com.rennemex.app.view.dialog.CommonEditDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的食材库
 */
@ContentView(R.layout.fragment_my_food_library)
public class MyFoodLibraryFragment extends BusinessBaseFragment implements CommonEditDialog.EditInterface{

    private MyLogger HHDLog =  MyLogger.HHDLog();
    @ViewInject(R.id.cgv_frequently_used) private CustomGridView cgv_frequently_used;
    @ViewInject(R.id.tv_frequently_used_no_data) private TextView tv_frequently_used_no_data;
    @ViewInject(R.id.add) private LinearLayout addView;//新增我的食材库
    @ViewInject(R.id.noDataView1) private TextView noDataView1;//没有近期加入我的食材库的食材
    @ViewInject(R.id.noDataView2) private TextView noDataView2;//没有自定义的食材

    /**
     * Rebuilt from fixed values by initData each time the view is created; initView never reloads
     * it and only checks whether it is empty.
     */
    private List<MyFoodFrequentlyBean> myFoodFrequentlyBeanList;  //生成常用食材列表数据

    private MyFoodFrequentlyAdapter myFoodFrequentlyAdapter;

    @ViewInject(R.id.gridview1) private CustomGridView gridViewRecent;
    @ViewInject(R.id.gridview2) private CustomGridView gridViewCustom;
    /**
     * initView replaces this with a new list object on every call, so the adapter has to be handed
     * the new list, and the select callbacks index into whichever list is current.
     */
    private List<MyFoodLibraryBean> myFoodLibraryBeanList = new ArrayList<>();
    private List<MyFoodCustomBean> myFoodCustomBeanList = new ArrayList<>();//自定义食材

    private MyFoodLibraryAdapter myFoodLibraryAdapter;
    private MyFoodCustomAdapter myFoodCustomAdapter;

    /**
     * Copied from the hosting FoodLibraryActivity in onViewCreated and passed to all three
     * adapters; the fragment itself does not branch on it.
     */
    private boolean isReturn = false;
    /**
     * Starts true so the first visible hint only clears it; every later visible hint reloads the
     * lists.
     */
    protected boolean isFirstView = true;


    public MyFoodLibraryFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before the frequent adapter is built, because that adapter is given
        // myFoodFrequentlyBeanList directly.
        initData();

        // The cast means this fragment only works inside FoodLibraryActivity; any other host
        // throws ClassCastException here.
        isReturn=((FoodLibraryActivity)getActivity()).isReturn;
        // update reloads through initView, and select stores the tick on the bean at the given
        // position, so that position has to match the list the adapter currently shows.
        myFoodFrequentlyAdapter = new MyFoodFrequentlyAdapter(myFoodFrequentlyBeanList, getContext(), isReturn, new MyFoodFrequentlyAdapter.Update() {
            @Override
            public void update() {
                initView();
            }

            @Override
            public void select(int position, boolean select) {
                myFoodFrequentlyBeanList.get(position).setSelected(select);
            }

            @Override
            public void delectSelected() {

            }
        });
        cgv_frequently_used.setAdapter(myFoodFrequentlyAdapter);

        // The recent and custom adapters both route delectSelected to dodeleteSelected, which
        // deletes the ticked items of both lists, not only those of the grid that raised it.
        myFoodLibraryAdapter = new MyFoodLibraryAdapter(myFoodLibraryBeanList, getContext(), isReturn, new MyFoodLibraryAdapter.Update() {
            @Override
            public void update() {
                initView();
            }

            @Override
            public void select(int position, boolean select) {
                myFoodLibraryBeanList.get(position).setSelected(select);
            }

            @Override
            public void delectSelected() {
                dodeleteSelected();
            }
        });
        gridViewRecent.setAdapter(myFoodLibraryAdapter);

        myFoodCustomAdapter = new MyFoodCustomAdapter(myFoodCustomBeanList, getContext(), isReturn, new MyFoodCustomAdapter.Update() {
            @Override
            public void update() {
                initView();
            }

            @Override
            public void select(int position, boolean select) {
                myFoodCustomBeanList.get(position).setSelected(select);

            }

            @Override
            public void delectSelected() {
                dodeleteSelected();
            }
        });
        gridViewCustom.setAdapter(myFoodCustomAdapter);

    }

    //多选删除后，需要更新数据
    private void dodeleteSelected() {
        // Goes false if either database delete fails, so "删除成功" shows only when both succeed.
        // Example: if the library delete works but the custom delete fails, the user sees one
        // reload and the custom failure toast.
        boolean allDeleted = true;
        // Ticked beans are gathered into a separate list per table; an empty list is still passed
        // to DBHelper.
        List<MyFoodLibraryBean> tempList = new ArrayList<>();
        for (int i=0;i<myFoodLibraryBeanList.size();i++){
            if(myFoodLibraryBeanList.get(i).isSelected()) tempList.add(myFoodLibraryBeanList.get(i));
        }
        // The custom list is scanned before the first initView, which replaces both list fields
        // with fresh, unticked query results.
        List<MyFoodCustomBean> tempList2 = new ArrayList<>();
        for (int i=0;i<myFoodCustomBeanList.size();i++){
            if(myFoodCustomBeanList.get(i).isSelected()) tempList2.add(myFoodCustomBeanList.get(i));
        }
        if(DBHelper.getInstance(getContext()).deleteMyFoodSelected(tempList)) initView();
        else {
            allDeleted = false;
            UtilApp.showToast("删除我的食材库失败");
        }

        if(DBHelper.getInstance(getContext()).deleteMyCustomFoodSelected(tempList2)) initView();
        else {
            allDeleted = false;
            UtilApp.showToast("删除自定义食材失败");
        }

        if(allDeleted) UtilApp.showToast("删除成功");
    }

    @Override
    protected void initData() {
        // Nineteen fixed entries, each pairing a display name with a numeric code and starting
        // unticked.
        myFoodFrequentlyBeanList = new ArrayList<>();
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("花生油",8020015,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("盐",8010039,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("酱油",8010068,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("醋",8010004,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("味精",8010103,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("蚝油",8010134,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("生姜",5020089,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("葱",8010044,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("香菜",5010038,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("鸡蛋",3060001,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("香油",8010101,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("鸡精",8010104,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("生粉",8010083,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("老抽",8010041,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("辣椒",5030002,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("白砂糖",8010076,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("大蒜",5030029,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("水",8010146,null,false));
        myFoodFrequentlyBeanList.add(new MyFoodFrequentlyBean("料酒",8010040,null,false));
    }

    @Override
    public void initView() {
        super.initView();
        // Only the empty text of the frequent grid is set here; its list is not re-read.
        if (myFoodFrequentlyBeanList.size() <= 0) {
            tv_frequently_used_no_data.setVisibility(View.VISIBLE);
        }else {
            tv_frequently_used_no_data.setVisibility(View.GONE);
        }

        // A null result from DBHelper is treated as empty, so the size checks and adapters never
        // receive null.
        myFoodLibraryBeanList = DBHelper.getInstance(getActivity()).selectMyFood();
        if (myFoodLibraryBeanList == null) {
            myFoodLibraryBeanList = new ArrayList<>();
        }
        if (myFoodLibraryBeanList.size()==0){
            noDataView1.setVisibility(View.VISIBLE);
        }else noDataView1.setVisibility(View.GONE);
        // The query returned a new list object, while the adapter still holds the one it was given
        // earlier, so it must be handed this one before notifying.
        myFoodLibraryAdapter.setValueList(myFoodLibraryBeanList);
        myFoodLibraryAdapter.notifyDataSetChanged();

        myFoodCustomBeanList = DBHelper.getInstance(getActivity()).selectMyCustomFood();
        if (myFoodCustomBeanList == null) {
            myFoodCustomBeanList = new ArrayList<>();
        }
        if (myFoodCustomBeanList.size()==0){
            noDataView2.setVisibility(View.VISIBLE);
        }else noDataView2.setVisibility(View.GONE);
        myFoodCustomAdapter.setValueList(myFoodCustomBeanList);
        myFoodCustomAdapter.notifyDataSetChanged();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visible hint after the first reloads the lists and sets the activity's pageFlag to
        // true; StandardFoodLibraryFragment sets the same flag to false when it becomes visible.
        if (isVisibleToUser){
            if (isFirstView){
                isFirstView=false;
            }else {
                initView();
                ((FoodLibraryActivity)getActivity()).pageFlag=true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-queries the database, so foods inserted elsewhere, such as by the
        // standard library page's add button, appear here.
        initView();
    }

    @Event(R.id.add)
    private void add(View view){
        // The fragment is passed as the dialog's EditInterface, so the entered text comes back
        // through editContent.
        CommonEditDialog commonEditDialog =  new CommonEditDialog (getActivity(), this,1,"",10);
        commonEditDialog.setTitle("食材名称") ;
        commonEditDialog.showIn(view);
    }

    @Override
    public void editContent(String content, int id) {

        // The dialog's id argument is not used; the bean carries the entered text as its name, and
        // on success initView reloads the lists so the new custom food appears.
        MyFoodCustomBean myFoodCustomBean = new MyFoodCustomBean();
        myFoodCustomBean.setId(1);
        myFoodCustomBean.setFoodName(content);

        if (DBHelper.getInstance(getActivity()).insertMyCustomFood(myFoodCustomBean)){
            showToast("添加成功");
            initView();
        }else showToast("添加失败");

    }
}
