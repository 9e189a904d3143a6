/*
 * Application object that sets up shared services once per process. It stores itself for
 * getInstance, starts xUtils, opens the database through DBHelper and registers the WeChat API
 * under Constant.APP_ID. Its lifecycle callbacks add each activity when it is created and remove
 * it when it is destroyed, so activityBuf holds the open activities in creation order. Helpers
 * read the newest one from that list, and exitAllActivityButOne closes the rest.
 */
package com.rennemex.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.rennemex.app.config.Constant;
import com.rennemex.app.helper.DBHelper;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * Application基类: xUtils, the database, the WeChat API object and the list of open activities.
 */
public class BaseApp extends Application {

    /**
     * This is set in onCreate and is null before then.
     */
    private static BaseApp instance;
    /**
     * This is usable only after onCreate has created and registered it.
     */
    public static IWXAPI iwxapi;
    private static final List<Activity> activityBuf = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        // This call is made only for its effect of opening the database; the returned helper is
        // not kept here.
        DBHelper.getInstance(this);
        iwxapi = WXAPIFactory.createWXAPI(this, Constant.APP_ID, true);
        // Registers the app id with WeChat, so later calls through iwxapi are made under it.
        iwxapi.registerApp(Constant.APP_ID);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // The lifecycle callbacks only fill and empty activityBuf. The other stages are
            // ignored.
            public void onActivityCreated(Activity a, Bundle b) { activityBuf.add(a); }
            public void onActivityDestroyed(Activity a) { activityBuf.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
    }

    public static BaseApp getInstance() {
        return instance;
    }

    /** The activities created and not yet destroyed, oldest first. */
    public static List<Activity> getActivityBuf() {
        return activityBuf;
    }

    /** Finishes every activity of the list and empties it. */
    public static void exitActivityList(ArrayList<IActivity> list) {
        // This works only on the caller's list. Each activity leaves activityBuf later, when it is
        // destroyed.
        for (IActivity activity : list) {
            activity.finish();
        }
        list.clear();
    }

    /** Finishes every open activity but the given one. */
    public static void exitAllActivityButOne(IActivity keep) {
        // The loop runs over a copy, so activities removed from activityBuf as they are destroyed
        // cannot disturb it. keep is matched by identity.
        for (Activity activity : new ArrayList<Activity>(activityBuf)) {
            if (activity != keep) {
                activity.finish();
            }
        }
    }
}
