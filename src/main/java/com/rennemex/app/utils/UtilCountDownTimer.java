package com.rennemex.app.utils;

import android.os.CountDownTimer;

/**
 * Counts down totalMillis, calling onTick every intervalMillis and onFinish at the end, on the
 * thread that starts it (which needs a Looper).
 */
public abstract class UtilCountDownTimer extends CountDownTimer {

    public UtilCountDownTimer(long totalMillis, long intervalMillis) {
        super(totalMillis, intervalMillis);
    }
}
