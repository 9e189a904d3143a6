package com.rennemex.app.base;

import android.app.Activity;
import android.content.res.Resources;

import java.util.List;

/**
 * Base of the helpers that are no Context themselves: they reach the current activity and the
 * app's resources through it.
 */
public class Basic {

    /** The activity opened last and not yet destroyed. */
    public static Activity getActivity() {
        List<Activity> activities = BaseApp.getActivityBuf();
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static Resources getResources() {
        return BaseApp.getInstance().getResources();
    }
}
