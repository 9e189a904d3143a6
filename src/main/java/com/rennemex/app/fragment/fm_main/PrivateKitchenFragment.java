/*
 * Shows the private kitchen tab as two swipeable pages, local and cloud cookbooks, with a
 * TabLayout and a ViewPager kept in step by a pair of listeners. initView adds the two tabs and
 * gives both child fragments to PagerAdapter. onResume asks the host MainActivity for the device
 * status, and becoming visible again tells both children to reload their data.
 */
package com.rennemex.app.fragment.fm_main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.fragment.fm_privatekitchen.LocalFileFragment;
import com.rennemex.app.fragment.fm_privatekitchen.OnlineFileFragment;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_private_kitchen)
public class PrivateKitchenFragment extends BusinessBaseFragment {

    private MyLogger hhdLog = MyLogger.HHDLog();

    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    /**
     * Page order is the order of adding in initFragment, local first and then cloud, which matches
     * the tab order.
     */
    private List<BusinessBaseFragment> fragments = new ArrayList<>();
    private LocalFileFragment localFileFm;
    private OnlineFileFragment onlineFileFm;

    /**
     * Set only when the host is MainActivity; onResume uses it without a check.
     */
    private MainActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableTitleDelegate();
        getTitleDelegate().setTitle("私厨");
        getTitleDelegate().hideLeftBtn();

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.getDeviceStatus();
        hhdLog.v("设备状态，查询设备");
    }

    @Override
    public void initView() {
        super.initView();
        tabLayout.addTab(tabLayout.newTab().setText((String) getResources().getText(R.string.local_cookbook)));
        tabLayout.addTab(tabLayout.newTab().setText((String) getResources().getText(R.string.cloud_cookbook)));
        // With a limit of 2 and only two pages, both children stay created while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(2);
        initFragment();
    }


    private void initFragment() {

        if (null == localFileFm) {
            localFileFm = new LocalFileFragment();
        }
        if (null == onlineFileFm) {
            onlineFileFm = new OnlineFileFragment();
        }

        fragments.add(localFileFm);
        fragments.add(onlineFileFm);

        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The two listeners mirror each other: swiping selects the matching tab, and tapping a tab
        // scrolls the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

    }


    /**
     * Serves pages straight from the shared list. FragmentPagerAdapter calls getItem only when it
     * has no fragment yet for that position.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private List<BusinessBaseFragment> list;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }


        public PagerAdapter(FragmentManager fm, List<BusinessBaseFragment> list) {
            super(fm);
            this.list = list;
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Both children reload whenever this tab is shown again; this depends on initView
            // having already created them.
            localFileFm.requestData();
            onlineFileFm.requestData();
        }

    }
}
