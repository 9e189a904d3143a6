/*
 * Wraps the API 16 View.postOnAnimation in a static call that runs the runnable on the next
 * animation frame.
 */
package com.rennemex.app.view.bigpictrue;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

/*
 * Android 4.1 API 16
 * Jelly Bean
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

    public static void postOnAnimation(View view,Runnable runnable)
    {
        view.postOnAnimation(runnable);
    }

}
