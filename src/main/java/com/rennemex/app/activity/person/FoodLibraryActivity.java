/*
 * Hosts two food-library pages, "my" and "standard", in a ViewPager that is linked both ways to a
 * TabLayout, with a search button in the title bar. The "add" extra sets isReturn, and when it is
 * true search is opened for a result. A result with request and result code 2 carries a
 * FoodWeightBean. Its name and id are added as "select" and "id" extras and returned to this
 * activity's caller before it finishes.
 */
package com.rennemex.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.FoodWeightBean;
import com.rennemex.app.fragment.fm_foodlibrary.MyFoodLibraryFragment;
import com.rennemex.app.fragment.fm_foodlibrary.StandardFoodLibraryFragment;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_food_library)
public class FoodLibraryActivity extends BusinessBaseActivity {

    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private MyLogger HHDLog = MyLogger.HHDLog();

    /**
     * Read from the "add" intent extra in initView; when true, the search screen is started for a
     * result instead of plainly.
     */
    public boolean isReturn = false;

    /**
     * Passed to the search screen together with isReturn; this class only reads it.
     */
    public boolean pageFlag = false;

    private MyFoodLibraryFragment myFoodLibraryFragment;
    private StandardFoodLibraryFragment standardFoodLibraryFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("食材");
        getTitleDelegate().setRightDrawable(R.drawable.icon_search);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HHDLog.v("是否显示我的食材库= "+pageFlag+"，是否返回搜索结果= "+isReturn);
                // Both flags are passed either way; the only difference is whether a result is
                // expected back.
                if (isReturn) {
                    NavigationHelper.getInstance().startSearchFoodActivityForResult(isReturn, pageFlag);
                } else {
                    NavigationHelper.getInstance().startSearchFoodActivity(isReturn, pageFlag);
                }


            }
        });
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        isReturn = getIntent().getBooleanExtra("add", false);
        tabLayout.addTab(tabLayout.newTab().setText("我的食材库"));
        tabLayout.addTab(tabLayout.newTab().setText("标准食材库"));
        // With only two pages, a limit of 2 keeps the other page alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(2);
        initFragment();
    }

    private List<BusinessBaseFragment> fragments = new ArrayList<BusinessBaseFragment>();

    /**
     * Each fragment is created only if not already set, then appended to the list; initView calls
     * this once per onCreate.
     */
    private void initFragment() {
        if (myFoodLibraryFragment == null) {
            myFoodLibraryFragment = new MyFoodLibraryFragment();
        }
        if (standardFoodLibraryFragment == null) {
            standardFoodLibraryFragment = new StandardFoodLibraryFragment();
        }

        fragments.add(myFoodLibraryFragment);
        fragments.add(standardFoodLibraryFragment);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // These two listeners tie tabs and pages together by index: swiping selects the matching
        // tab and tapping a tab scrolls the pager. Tab order must therefore match the order of the
        // fragment list.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Serves fragments from the given list by position; the one-argument constructor leaves the
     * list null, so getItem and getCount need the two-argument one.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<BusinessBaseFragment> list;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public PagerAdapter(FragmentManager fm, List<BusinessBaseFragment> list) {
            super(fm);
            this.list=list;
        }

        @Override
        public Fragment getItem(int postion) {
            return list.get(postion);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 2. The search screen's result intent is reused as this activity's
        // result after the food name is added as "select" and its id as "id".
        if (requestCode == 2 && resultCode == 2) {
            FoodWeightBean foodWeightBean=new FoodWeightBean();
            foodWeightBean= (FoodWeightBean) data.getSerializableExtra("foodWeightBean");
            data.putExtra("select", foodWeightBean.getFoodName());
            data.putExtra("id", foodWeightBean.getId());
            setResult(2, data);
            finish();
        }
    }
}
