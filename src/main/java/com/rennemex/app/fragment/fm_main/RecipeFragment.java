/*
 * Builds the recipe home screen: a title bar whose left icon shows device connection, an
 * auto-playing ad banner, a category grid and three recipe lists. onViewCreated sets up the views
 * and then requests the banner ads, the categories and the three lists, and a pull-to-refresh runs
 * those same requests again. The parsed ad list does two jobs: it supplies the banner images, and
 * it maps a tapped banner to a recipe id, whose detail is fetched before navigating. The
 * connection icon is set from a stored preference on each resume, and from local broadcasts
 * received between onCreate and onDestroy.
 */
package com.rennemex.app.fragment.fm_main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennemex.app.R;
import com.rennemex.app.activity.MainActivity;
import com.rennemex.app.adapter.RecipeCategoryAdapter;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.bean.CookBookCategoryBean;
import com.rennemex.app.helper.GlideImgloader;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.helper.PreferencesHelper;
import com.rennemex.app.hhd.bean.ReviewMenu;
import com.rennemex.app.http.HttpCallBack;
import com.rennemex.app.http.RequestUtils;
import com.rennemex.app.http.UrlApi;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.view.CusPtrClassicFrameLayout;
import com.rennemex.app.view.CustomGridView;
import com.rennemex.app.view.MenuListView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 菜谱界面
 */
@ContentView(R.layout.fragment_recipe)
public class RecipeFragment extends BusinessBaseFragment {
    @ViewInject(R.id.rotate_header_grid_view_frame)
    private CusPtrClassicFrameLayout mPtrFrame;
    @ViewInject(R.id.gv_data)
    private CustomGridView customGridView;
    @ViewInject(R.id.banner)
    private Banner banner;
    @ViewInject(R.id.menuListView1)
    private MenuListView menuListView1;
    @ViewInject(R.id.menuListView2)
    private MenuListView menuListView2;
    @ViewInject(R.id.menuListView3)
    private MenuListView menuListView3;

    /**
     * Set only when the host is a MainActivity. It supplies the broadcast manager, the device
     * status query and the context for the detail request.
     */
    private MainActivity activity;
    private RecipeCategoryAdapter recipeCategoryAdapter;
    private MyLogger hhdLog = MyLogger.HHDLog();
    /**
     * Backing list for the category grid. It starts empty, and each category response replaces it
     * with the framed list of at most ten cells.
     */
    private List<CookBookCategoryBean> valuelist = new ArrayList<>();
    /**
     * Ad entries last handed to the banner. A banner click position indexes into this list, so it
     * must match the images the banner is showing.
     */
    List<CookBookCategoryBean> cookBookList = new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            activity = (MainActivity) getActivity();
        }
        hhdLog.e("activity是否为空=" + activity);
        // Creates the activity's LocalBroadcastManager on first use, so that registering here and
        // unregistering in onDestroy go through the same instance.
        if (activity != null && activity.localBroadcastManager == null) {
            activity.localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        }
        // Reuses an existing receiver instead of creating a second one.
        if (deviceStatusReceiver == null) {
            deviceStatusReceiver = new DeviceStatusReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.rennemex.app.DeviceStatusReceiver");
        // Registering here rather than in onViewCreated keeps the icon updating across view
        // recreation until onDestroy unregisters it.
        activity.localBroadcastManager.registerReceiver(deviceStatusReceiver, intentFilter);
    }

    /**
     * 设备连接状态广播接收器
     */
    private DeviceStatusReceiver deviceStatusReceiver;

    /**
     * 设备连接状态广播接收器
     */
    private class DeviceStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra falls back to -1 and is treated like an explicit -1, which shows the
            // disconnected icon. Any other value, such as 0 or 1, shows the connected icon.
            int jiotDeviceStatus = intent.getIntExtra("com.rennemex.app.DeviceStatusReceiver.v", -1);
            hhdLog.d("设备状态，改变设备在线图标=" + jiotDeviceStatus);
            if (jiotDeviceStatus == -1) {
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
            } else {
                getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate, so that no broadcast reaches this fragment
        // after it is destroyed.
        if (activity.localBroadcastManager != null && deviceStatusReceiver != null) {
            activity.localBroadcastManager.unregisterReceiver(deviceStatusReceiver);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestData();
        updateCookBookView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //  查询设备状态
        activity.getDeviceStatus();
        hhdLog.v("设备状态，查询设备");
        // Sets the icon at once from the last stored status, using the same -1 rule as the
        // receiver. A later broadcast overwrites it.
        int jiotDeviceStatus = PreferencesHelper.find("jiot_device_status", -1);
        hhdLog.d("改变设备在线图标=" + jiotDeviceStatus);
        if (jiotDeviceStatus == -1) {
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_unconnected);
        }else {
            getTitleDelegate().setLeftDrawable(R.drawable.icon_wifi_connected);
        }
    }

    @Override
    public void initView() {
        super.initView();
        enableTitleDelegate();
        getTitleDelegate().setTitle("美食");
        getTitleDelegate().hideLeftBtn();
        getTitleDelegate().setRightDrawable(R.drawable.icon_search);
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().startSearchHisActivity();
            }
        });
        // The adapter starts with the empty valuelist. The category response later swaps in the
        // real list through setValueList.
        recipeCategoryAdapter = new RecipeCategoryAdapter(valuelist, getActivity());
        customGridView.setAdapter(recipeCategoryAdapter);
        customGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        // Banner height keeps a 320:165 ratio to the screen width, using integer division. For
        // example, a width of 1080 gives 1080*165/320 = 556.875, truncated to 556 pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w_screen, (w_screen * 165) / 320);
        banner.setLayoutParams(params);
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImgloader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The tapped position picks the ad entry. Its id and the stored uid (0 when none
                // is saved) are sent to fetch the recipe detail.
                hhdLog.v(UrlApi.serverIp+"，菜谱详情="+ cookBookList.get(position).getName());
                RequestUtils.queryMenuBookDetail_(activity, cookBookList.get(position).getId(), PreferencesHelper.find("uid", 0), new HttpCallBack<ReviewMenu>() {
                    @Override
                    public void success(ReviewMenu result) throws JSONException {
                        // A null result shows an error toast and does not navigate. Only a
                        // non-null result opens the detail screen.
                        if (result == null) {
                            showToast("菜谱出错");
                            hhdLog.i("菜谱数据为空");
                        } else {
                            hhdLog.v(UrlApi.serverIp+"，菜谱详情="+ result.getMenuBook().getName());
                            NavigationHelper.getInstance().startMenuDetailIdActivity(result.getMenuBook());
                            // Logs the comment count, or a placeholder when the comment list is
                            // null.
                            hhdLog.v("预览菜谱="+result.getMenuBook().getName()+"，评论个数="+(result.getMenuBook().getMenuBookComments() == null ? "空哦" : result
                                    .getMenuBook().getMenuBookComments().size
                                            ()));
                            hhdLog.v("跳转预览修改菜谱，菜谱ID="+result.getMenuBook().getId());
                        }
                    }

                    @Override
                    public void failure(String errorMsg, int code) {
                        hhdLog.e("菜谱详情出错="+code+" "+errorMsg);
                        showToast("菜谱出错");
                    }
                });
            }
        });

        // Pull-to-refresh reruns the same two steps as onViewCreated: the ad and category
        // requests, then the three recipe lists.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
                updateCookBookView();
            }
        });
    }

    /**
     * 更新菜谱
     */
    private void updateCookBookView(){
        // Each list gets a title and a type code (1 latest, 2 hottest, 3 recommended), and the
        // same code is passed as the second argument of its request.
        menuListView1.showTitleView("最新菜式", 1);
        menuListView1.requestData(null,1,null,1,true);
        menuListView2.showTitleView("最热菜式", 2);
        menuListView2.requestData(null,2,null,1,true);
        menuListView3.showTitleView("推荐菜式", 3);
        menuListView3.requestData(null,3,null,1,true);
    }
    @Override
    public void requestData() {
        super.requestData();
        // Sends two independent requests. Only the ad request ends the refresh animation, on both
        // success and failure, so the header closes when the ads answer, whatever the categories
        // do.
        RequestUtils.queryAd(getActivity(), new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                // Ends the refresh before parsing, so the header still closes if the body fails to
                // parse and the exception is only printed.
                mPtrFrame.refreshComplete();
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Expects the body's data.ads array. It replaces cookBookList, so later banner
                    // clicks index into the new list.
                    cookBookList = gson.fromJson(obj.getJSONObject("data").getJSONArray("ads").toString(), new TypeToken<List<CookBookCategoryBean>>() {
                    }
                            .getType());
                    for (int i = 0; i < cookBookList.size(); i++) {
                        hhdLog.d("轮播图片路径 " + (i + 1) + " = " + cookBookList.get(i)
                                .getLogoPath());
                    }
                    // The banner gets the same list object that click positions read from, which
                    // keeps image order and entry order aligned.
                    banner.setImages(cookBookList);
                    banner.start();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(String errorMsg, int code) {
                // A failed ad request also ends the refresh and shows the server's message,
                // leaving the previous banner and cookBookList in place.
                mPtrFrame.refreshComplete();
                showToast(errorMsg);
            }
        });
        // The category result never touches the refresh indicator. If it fails, only a toast
        // appears and the grid keeps its last list.
        RequestUtils.querySecondCategory(getActivity(),null,-1 , new HttpCallBack<String>() {
            @Override
            public void success(String result) {
                Gson gson = new Gson();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Expects the body's data.menuCategorys array. The fixed "食材" and "全部" cells
                    // below carry ids 0 and 9.
                    valuelist = gson.fromJson(obj.getJSONObject("data").getJSONArray("menuCategorys").toString(), new TypeToken<List<CookBookCategoryBean>>() {
                    }
                            .getType());
                    // After "食材" goes in at index 0, "全部" goes in at index 9, or at the end when
                    // the server sends fewer than eight categories. The sublist is capped at the
                    // list size for the same reason.
                    valuelist.add(0,new CookBookCategoryBean(0,"","食材"));
                    valuelist.add(Math.min(9, valuelist.size()),new CookBookCategoryBean(9,"","全部"));
                    // The grid shows at most ten cells. "食材" comes first, "全部" is last, and up
                    // to the first eight server categories sit between them. Anything beyond
                    // those is dropped.
                    valuelist = valuelist.subList(0,Math.min(10, valuelist.size()));
                    // The adapter needs both the new list and a change notice, because valuelist
                    // was reassigned rather than changed in place.
                    recipeCategoryAdapter.setValueList(valuelist);
                    recipeCategoryAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void failure(String errorMsg,int code) {
                showToast(errorMsg);
            }
        });
    }

}
