/*
 * Shows either a timed splash image or a three-page swipe guide, choosing by whether the stored
 * "versioncode" preference equals the installed version code. On a match, a UI_MAIN_TAB message is
 * posted with a 2000 ms delay, and onUIHandleMessage then opens the main activity and finishes.
 * Otherwise the guide is shown and the current code is saved, so the next launch shows the splash;
 * the guide is left through the action view on its last page. A row of indicator dots, one per
 * page, tracks the page through setStep.
 */
package com.rennemex.app.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BusinessBaseActivity;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.utils.MyLogger;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BusinessBaseActivity {
    private static MyLogger HHDLog = MyLogger.HHDLog();
    /**
     * What identifies the delayed splash message in onUIHandleMessage.
     */
    private final int UI_MAIN_TAB = 1;
    private static final long SPLASH_DELAY_MILLIS = 2000;
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    /**
     * When true, the delayed message arrives but does not navigate, so the splash stays up.
     */
    private boolean isTest = false;

    @ViewInject(R.id.imgview)
    private ImageView imageView;
    @ViewInject(R.id.viewPager_view)
    private FrameLayout frameLayout;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.goodsdetail_goods_indicator)
    private LinearLayout indicator;
    private ArrayList<View> pageview;
    private String versionName;
    private int versioncode;      //版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        try {
            // If the lookup throws, versioncode keeps 0 and AppEnter.versionName is not set.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            // 得到app的版本名称
            versionName = pi.versionName;
            // 得到版本号
            versioncode = pi.versionCode;
            //添加版本名
            AppEnter.versionName = versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, stored 5 and installed 5 shows the splash, while stored 5 and installed 6
        // shows the guide and saves 6.
        if (PreferencesHelper.find("versioncode", 0) == versioncode) {
            sendHandler(getUIHandler(), UI_MAIN_TAB, SPLASH_DELAY_MILLIS);
            frameLayout.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            frameLayout.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // Saved when the guide is shown, not when it is finished, so leaving early still skips
            // the guide next time.
            PreferencesHelper.save("versioncode", versioncode);
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onUIHandleMessage(Message msg) {
        super.onUIHandleMessage(msg);
        switch (msg.what) {
            case UI_MAIN_TAB://跳转主页面
                // Finishing after the start keeps this screen out of the back stack.
                if (!isTest) {
                    NavigationHelper.getInstance().startMainActivity();
                    finish();
                }
                break;
        }
    }

    @Override
    public void initView() {
        super.initView();
        // 将要分页显示的View装入数组中
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.welcome_view1, null);
        View view2 = inflater.inflate(R.layout.welcome_view2, null);
        View view3 = inflater.inflate(R.layout.welcome_view3, null);
        // Only the third page has an exit; pages one and two can only be swiped.
        TextView actionTV = (TextView) view3.findViewById(R.id.action_tv);
        actionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().startMainActivity();
                finish();
            }
        });

        // 每个页面的view数据
        pageview = new ArrayList<View>();
        pageview.add(view1);
        pageview.add(view2);
        pageview.add(view3);

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {

            // Works as an identity test because instantiateItem returns the page view itself as
            // its key.
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageview.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(pageview.get(position));
            }

            // Pages are prebuilt in pageview and added or removed as needed, never inflated again.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(pageview.get(position));
                return pageview.get(position);
            }
        };

        //绑定适配器
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Called during scrolling, not only on selection, so the dot follows the leftmost
                // visible page while dragging.
                setStep(arg0, indicator);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        indicator.removeAllViews();

        // One dot per page, sized to its background drawable's intrinsic size, with pixel margins
        // of 10, 2, 10, 0.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            CheckedTextView checkedTextView = new CheckedTextView(this);
            checkedTextView.setBackgroundResource(R.drawable.indicator_select);
            int w = checkedTextView.getBackground().getIntrinsicWidth();
            int h = checkedTextView.getBackground().getIntrinsicHeight();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.setMargins(10, 2, 10, 0);
            indicator.addView(checkedTextView, lp);
        }
        // Marks the first dot before any scroll happens.
        if (mPagerAdapter.getCount() > 0) {
            setStep(0, indicator);
        }
    }

    /**
     * 设置指示点的选中状态，以显示当前位置
     **/
    private void setStep(int step, LinearLayout indicatorContainer) {
        // Checks only the dot at step. For example, step 1 of 3 gives unchecked, checked,
        // unchecked; the cast holds because the indicator was cleared before the dots were added.
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((CheckedTextView) indicatorContainer.getChildAt(i)).setChecked(step == i);
        }
    }
}
