/*
 * Shows the recipes of one category in two swipeable tabs, with the category name as the screen
 * title. onCreate runs initView, which reads the category name and id from the launching intent,
 * adds the two tabs and then builds the pager. The fragments can read the id back through
 * getCategoryId. Tabs and pager are linked both ways, so a swipe moves the tab indicator and a tab
 * tap moves the page.
 */
package com.rennemex.app.activity.recipe;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.rennemex.app.R;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.fragment.fm_cookbook.HotCookBookFragment;
import com.rennemex.app.fragment.fm_cookbook.NewCookBookFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_cook_book_category)
public class CookBookCategoryListActivity extends BusinessBaseActivity {
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;

    private String category = "";
    /**
     * Set to -1 when the intent has no categoryId extra, and getCategoryId returns that value
     * unchanged.
     */
    private int categoryId;
    private List<BusinessBaseFragment> fragments = new ArrayList<>();
    private PagerAdapter pagerAdapter;
    private NewCookBookFragment newCookBookFragment;
    private HotCookBookFragment hotCookBookFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableTitleDelegate();
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        category = getIntent().getStringExtra("category");
        categoryId = getIntent().getIntExtra("categoryId", -1);
        getTitleDelegate().setTitle(category);

        // Tab order must match the positions in PagerAdapter.getItem: tab 0 shows the first
        // fragment and tab 1 shows the second.
        tabLayout.addTab(tabLayout.newTab().setText("最 新"));
        tabLayout.addTab(tabLayout.newTab().setText("最 热"));

        initFragment();
    }

    public int getCategoryId() {
        return categoryId;
    }

    private void initFragment() {
        // The null checks keep an instance that already exists, so the pager serves the same
        // fragment objects that the fields reference.
        if (newCookBookFragment == null) {
            newCookBookFragment = new NewCookBookFragment();
        }
        if (hotCookBookFragment == null) {
            hotCookBookFragment = new HotCookBookFragment();
        }
        fragments.add(newCookBookFragment);
        fragments.add(hotCookBookFragment);

        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // The first listener moves the tab indicator when the page is swiped, and the second pages
        // the pager when a tab is tapped; without either one, tabs and pages can drift apart.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    /**
     * Serves the two fragment fields by position. getCount fixes the page count at two, matching
     * the two tabs, so the pager only asks getItem for positions 0 and 1.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return newCookBookFragment;
            } else if (position == 1) {
                return hotCookBookFragment;
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
