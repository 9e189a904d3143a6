/*
 * Shows the device screen, which switches between two child cookbook lists under a two-button tab
 * bar and keeps the title bar in step with the connection state. initView wires the radio group to
 * showFragment, which adds each child once under its class name as tag and afterwards only hides
 * and shows them. The tab click handlers slide a cursor image under the chosen tab. The children
 * report their item counts back through updateLubo and updateCaipu, while a local broadcast,
 * onResume and onHiddenChanged all lead into updateTitle. The host activity must implement
 * StopHeartTimerInterface, because onAttach casts to it.
 */
package com.rennemex.app.fragment.fm_main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rennemex.app.R;
import com.rennemex.app.base.AppEnter;
import com.rennemex.app.base.BaseFragment;
import com.rennemex.app.base.BusinessBaseFragment;
import com.rennemex.app.devices.ConfigDevice;
import com.rennemex.app.fragment.fm_equipment.CaipuFragment;
import com.rennemex.app.fragment.fm_equipment.LuboFragment;
import com.rennemex.app.helper.NavigationHelper;
import com.rennemex.app.hhd.update.util.UtilCookbook;
import com.rennemex.app.hhd.update.util.UtilView;
import com.rennemex.app.hhd.update.util.Utils;
import com.rennemex.app.utils.MyLogger;
import com.rennemex.app.utils.UtilCheck;

import java.lang.ref.WeakReference;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_equipment)
public class EquipmentFragment extends BusinessBaseFragment
        implements LuboFragment.UpdateLuboInterface, CaipuFragment.UpdateCaipuInterface {

    private MyLogger HHDLog = MyLogger.HHDLog();
    @ViewInject(R.id.radiogroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.lubo_rbtn)
    private RadioButton luboRbtn;
    @ViewInject(R.id.caipu_rbtn)
    private RadioButton caipuRbtn;
    @ViewInject(R.id.pre_cursor)
    private ImageView mCursor;
    @ViewInject(R.id.tv_telecontrol_hint)
    private TextView tv_telecontrol_hint;
    private Context mContext;
    private BaseFragment mCurrentFragment;
    private FragmentManager mFragmentManager;
    /**
     * Held weakly; the getters below build a new child whenever the reference is empty or has been
     * cleared.
     */
    private WeakReference<BaseFragment> luboFragment;
    private WeakReference<BaseFragment> caipuFragment;

    private int bmpW = 0;// 动画图片宽度
    private int offset = 0;// 动画图片偏移量
    /**
     * X position where the cursor's last slide ended, used as the start of the next slide so the
     * cursor moves on from where it sits.
     */
    private int prevOffset = 0;
    private int oneOffset = 0;// 两个相邻页面的偏移量
    /**
     * Set in onAttach from the host activity and used to stop its heartbeat timer before leaving
     * for another screen.
     */
    private StopHeartTimerInterface stopHeartTimerInterface;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = getActivity();
        enableTitleDelegate();
        getTitleDelegate().setTitle("设备");
        // The left button works only while AppEnter.state is 1. It first stops the host's heart
        // timer, then opens one of two screens depending on whether Utils.isPanel accepts the
        // current device name; otherwise it shows a toast.
        getTitleDelegate().setLeftOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppEnter.state == 1) {
                    if (stopHeartTimerInterface != null) {
                        stopHeartTimerInterface.stopHeartTimer();
                    }
                    //判断机型
                    if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                        //彩屏
                        NavigationHelper.getInstance().startTelecontrollerActivity();
                    } else {
                        //黑白屏
                        NavigationHelper.getInstance().startDeviceDetailtActivity();
                    }

                } else {
                    showToast(mContext.getResources().getString(R.string.connect_fail));
                }
            }
        });
        getTitleDelegate().setRightText(mContext.getResources().getString(R.string.device_switch));
        // The right button opens the device center when logged in, else the login flow.
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppEnter.isLogin()) {
                    NavigationHelper.getInstance().startDeviceCenterActivity();
                } else {
                    UtilView.goLogin(mContext);
                }
            }
        });

        // Listens for "action_pms_status" on the app-local broadcast manager so updateTitle runs
        // when that status changes. onDestroyView unregisters the same receiver, so registration
        // follows the view's lifetime.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_pms_status");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(receiver,intentFilter);
        initView();
    }


    public interface StopHeartTimerInterface {
        void stopHeartTimer();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // StopHeartTimerInterface, so every host must implement it.
        stopHeartTimerInterface = (StopHeartTimerInterface) activity;
    }

    @Override
    public void initView() {
        super.initView();
        // Child fragment manager, so both lists are managed as children of this fragment.
        mFragmentManager = getChildFragmentManager();
        initImageView();

        // AppEnter.fileFlag is set true only for the lubo button and false for any other id,
        // before the matching child is shown.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.lubo_rbtn) {
                    AppEnter.fileFlag = true;
                } else {
                    AppEnter.fileFlag = false;
                }
                showFragment(checkedId);
            }
        });
        //配置控件
        setTabChecked(R.id.lubo_rbtn);
    }

    /**
     * Each call first gets a candidate child from getFragment and uses its simple class name as
     * tag. If the manager already holds that tag, the candidate is dropped and the stored one is
     * shown, hiding the current one unless it is the same. Otherwise the candidate is added to
     * content_view, hiding the current one if there is one. Example: lubo, caipu, lubo adds
     * LuboFragment, then adds CaipuFragment while hiding lubo, then hides caipu and shows the
     * stored lubo.
     */
    private void showFragment(@IdRes int buttonId) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        BaseFragment targetFragment = getFragment(buttonId);
        String name = targetFragment.getClass().getSimpleName();
        BaseFragment saveFragment = (BaseFragment) mFragmentManager.findFragmentByTag(name);
        if (saveFragment != null) {
            if (mCurrentFragment != null && mCurrentFragment != saveFragment) {
                ft.hide(mCurrentFragment);
            }
            ft.show(saveFragment);
            targetFragment = saveFragment;
        } else {
            if (mCurrentFragment == null) {
                ft.add(R.id.content_view, targetFragment, name);
            } else {
                ft.hide(mCurrentFragment).add(R.id.content_view, targetFragment, name);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the state has been saved,
        // at the cost that this change may not be restored with that state.
        ft.commitAllowingStateLoss();
        // Always the instance that is actually in the manager, so the next call hides the right
        // one.
        mCurrentFragment = targetFragment;
    }

    private BaseFragment getFragment(@IdRes int buttonId) {
        BaseFragment fragment = null;
        // Any id other than the two tab buttons falls back to the lubo list.
        switch (buttonId) {
            case R.id.lubo_rbtn:
                fragment = getLuboFragment();
                break;
            case R.id.caipu_rbtn:
                fragment = getCaipuFragment();
                break;
            default:
                fragment = getLuboFragment();
                break;
        }
        return fragment;
    }

    protected void setTabChecked(@IdRes int checkedId) {
        // setChecked on a RadioGroup child fires the group's listener only when the check state
        // actually changes, so re-checking the checked button does not reload.
        RadioButton rb = (RadioButton) radioGroup.findViewById(checkedId);
        rb.setChecked(true);
    }

    private BaseFragment getLuboFragment() {
        if (luboFragment == null || luboFragment.get() == null) {
            // The child gets this fragment as its UpdateLuboInterface so it can push its count
            // into the tab label.
            luboFragment = new WeakReference<>(new LuboFragment(EquipmentFragment.this));
        }
        return luboFragment.get();
    }

    private BaseFragment getCaipuFragment() {
        if (caipuFragment == null || caipuFragment.get() == null) {
            caipuFragment = new WeakReference<>(new CaipuFragment(this));
        }
        return caipuFragment.get();
    }

    /**
     * bmpW is exactly half the screen width, so offset always comes out 0 and oneOffset equals
     * bmpW. On a 1080 px wide screen, bmpW is 540, offset is 0 and oneOffset is 540, so the cursor
     * sits at x 0 under the first tab and at x 540 under the second.
     */
    private void initImageView() {
        //获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度

        bmpW = screenW / 2;// 设置和view的长度一样
        offset = ((screenW / 2 - bmpW)) / 2;//计算偏移量

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);//移动到居中位置
        mCursor.setImageMatrix(matrix);// 设置动画初始位置

        oneOffset = offset * 2 + bmpW;// 获取两个page的偏移量

        GoToLocation(0, offset);
    }

    //切换动画
    void GoToLocation(int start, int endx) {
        //最基础的平移动画
        Animation mAnimation = new TranslateAnimation(start, endx, 0, 0);
        // fillAfter keeps the cursor at its end position once the 300 ms slide finishes; without
        // it the image would jump back to where its matrix placed it.
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(300);
        mCursor.startAnimation(mAnimation);
    }


    @Event(R.id.tv_telecontrol_hint)
    private void telecontrol(View view) {
        NavigationHelper.getInstance().startTelecontrollerActivity();
        tv_telecontrol_hint.setVisibility(View.GONE);
    }

    @Event(R.id.lubo_rbtn)
    private void lubo(View view) {
        GoToLocation(prevOffset, offset);
        prevOffset = offset;
    }

    @Event(R.id.caipu_rbtn)
    private void caipu(View view) {
        GoToLocation(prevOffset, offset + oneOffset);
        prevOffset = offset + oneOffset;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateTitle();
        }
    }

    /**
     * Counts as connected only when the device name passes UtilCheck.isAvailable and
     * AppEnter.state is 1. Then the title shows the device name, and the hint appears only for
     * panel devices. Otherwise the title, icon and both tab labels go back to their defaults,
     * dropping any counts.
     */
    private void updateTitle() {
        if (UtilCheck.isAvailable(ConfigDevice.DEVICE_NAME) && AppEnter.state == 1) {
            getTitleDelegate().setTitle(ConfigDevice.DEVICE_NAME);
            getTitleDelegate().setLeftDrawable(R.drawable.icon_connected);
            if (Utils.isPanel(ConfigDevice.DEVICE_NAME)) {
                tv_telecontrol_hint.setVisibility(View.VISIBLE);
            } else {
                tv_telecontrol_hint.setVisibility(View.GONE);
            }
        } else {
            getTitleDelegate().setTitle("设备");
            getTitleDelegate().setLeftDrawable(R.drawable.icon_unconnected);
            luboRbtn.setText((String) getResources().getText(R.string.record_cookbook));
            caipuRbtn.setText((String) getResources().getText(R.string.user_upload_cookbook));
            tv_telecontrol_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateLubo(int counts) {
        luboRbtn.setText(UtilCookbook.mergeListName((String) getResources().getText(R.string.record_cookbook), counts));
        updateTitle();
    }

    @Override
    public void updateCaipu(int counts) {
        caipuRbtn.setText(UtilCookbook.mergeListName((String) getResources().getText(R.string.user_upload_cookbook), counts));
        updateTitle();
    }
    /**
     * Registered in onViewCreated and unregistered in onDestroyView. Only the action registered
     * there is delivered here.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_pms_status")) {
                updateTitle();
            }
        }
    };




}
