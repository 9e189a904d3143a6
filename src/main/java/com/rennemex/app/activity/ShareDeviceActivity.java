/*
 * Hosts two tabs, share and accept, each backed by a fragment in a ViewPager. It also shows a
 * badge with the pending-accept count passed by the caller. initView builds the title list and the
 * fragment list in matching order and binds them to the pager and the tab strip, and initData then
 * sets the badge. Selecting the accept tab hides the badge, and nothing here shows it again.
 */
package com.rennemex.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.adapter.MyFragmentPagerAdapter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.fragment.AcceptDeviceFragment;
import com.rennemex.app.fragment.ShareDeviceFragment;
import com.rennemex.app.utils.MyLogger;

import cz.msebera.android.httpclient.util.TextUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @描述: 共享设备
 */
@ContentView(R.layout.activity_device_share)
public class ShareDeviceActivity extends BusinessBaseActivity {

    @ViewInject(R.id.viewPager2)
    private ViewPager viewPager;
    @ViewInject(R.id.tabLayout)
    private TabLayout tabLayout;
    @ViewInject(R.id.tvNoAcceptNumber)
    private TextView tvNoAcceptNumber;

    private MyFragmentPagerAdapter adapter;
    private Fragment fragment1;
    private Fragment fragment2;

    /**
     * Tab labels. The tab listener compares the selected tab's text against STRING_ACCEPT, so the
     * label and that check rely on the same string.
     */
    private final String STRING_SHARE = "共享";
    private final String STRING_ACCEPT = "接受";

    private MyLogger hhdLog = MyLogger.HHDLog();


    /**
     * Titles and fragments are paired by index, so both lists must be filled in the same order.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>(); //页卡标题集合
    private ArrayList<Fragment> fragment_list = new ArrayList<>();  //页卡视图集合


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        enableTitleDelegate();
        getTitleDelegate()
                .setTitle("共享设备");

        initView();

        initData();
    }


    @Override
    public void initView() {
        super.initView();

        tab_title_list.add(STRING_SHARE);
        tab_title_list.add(STRING_ACCEPT);
        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tab_title_list.get(1)));

        fragment1 = new ShareDeviceFragment();
        fragment2 = new AcceptDeviceFragment();

        fragment_list.add(fragment1);
        fragment_list.add(fragment2);

        // The adapter gets both lists, so page i shows fragment_list.get(i) under
        // tab_title_list.get(i).
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);


        viewPager.setAdapter(adapter);

        // Links tabs and pages so that swiping and tapping stay in step; the tab titles come from
        // the adapter.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hhdLog.d("选中了tab的下标= " + tab.getText());

                // A tab without text is ignored, which also keeps the toString call below from
                // running on null.
                if (TextUtils.isEmpty(tab.getText())) {
                    return;
                }


                // Text is trimmed before comparing, so stray spaces in a label do not stop the
                // badge from hiding.
                if (tab.getText().toString().trim().equals(STRING_ACCEPT)) {
                    tvNoAcceptNumber.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hhdLog.d("未选中tab的逻辑");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                hhdLog.d("再次选中tab的逻辑");
            }
        });
    }


    private void initData() {
        // Pending count from the caller, 0 when the extra is absent. Zero or negative values hide
        // the badge; for example, 3 shows "3".
        int pendingNumber = getIntent().getIntExtra("no_accept_number", 0);

        if (pendingNumber > 0) {
            tvNoAcceptNumber.setVisibility(View.VISIBLE);

            // Joined with an empty string so setText receives a CharSequence; a bare int would be
            // read as a resource id.
            tvNoAcceptNumber.setText(pendingNumber + "");
        } else {
            tvNoAcceptNumber.setVisibility(View.GONE);
        }
    }

}
