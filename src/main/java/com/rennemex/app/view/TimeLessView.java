/*
 * Counts down a number of seconds and shows it as hours, minutes and seconds, with days folded
 * into the hour field. setTimes turns an end time in seconds into the seconds left and starts a
 * background thread. That thread lowers the shared time field once a second and posts each new
 * value to a handler for display. The run flag keeps a second counting thread from starting while
 * one runs; getInterval clears it when given a negative value, and the thread clears it when the
 * count ends.
 */
package com.rennemex.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennemex.app.R;

import java.util.Timer;

/**
 * 倒计时
 */
public class TimeLessView extends LinearLayout {

    private View myView;
    private TextView Vhour;
    private TextView Vmin;
    private TextView Vseconds;
    private TextView Vday;
    /**
     * True while a counting thread is live; start creates a new thread only when it is false.
     */
    private boolean run = false;
    private long mday, mhour, mmin, msecond;//天，小时，分钟，秒

    Timer timer = new Timer();
    /**
     * Seconds left; written by setTimes and decremented by the counting thread.
     */
    int time = 0;

    public TimeLessView(Context context) {
        super(context);
        iniUI(context);
    }

    public TimeLessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniUI(context);
    }

    public void iniUI(Context context) {
        myView = LayoutInflater.from(context).inflate(R.layout.time_less_view, null);
        Vhour = (TextView) myView.findViewById(R.id.time_hour);
        Vmin = (TextView) myView.findViewById(R.id.time_min);
        Vseconds = (TextView) myView.findViewById(R.id.time_sec);
        addView(myView);
    }

    public void setTitle(String title) {
        TextView vtitle = (TextView) myView.findViewById(R.id.title);
        vtitle.setText(title);
    }

    public boolean isRun() {
        return run;
    }

    public void setRun(boolean run) {
        this.run = run;
    }

    public void start() {
        if (!isRun()) {
            run = true;
            new Thread(new TimeCount()).start();
        }
    }


    /**
     * 距离现在的时间差（秒）
     */
    public static int getTimeInterval(Long data) {
        int val = 0;
        try {
            //将毫秒转换成秒
            Long currentTime = System.currentTimeMillis();
            // data is taken as seconds since the epoch, since current milliseconds are divided by
            // 1000 before the subtraction. Example: data 1000100 with 1000000000 ms now gives
            // 1000100 − 1000000 = 100 seconds; an end time already past gives a negative result.
            val = (int) (data - currentTime / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }


    /**
     * 显示时间
     *
     * @param remainingSeconds 剩余秒数
     */
    public void getInterval(final int remainingSeconds) {
        // Example: 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, shown as 25:01:01
        // because each day adds 24 to the hours; single digits get a leading zero.
        if (remainingSeconds >= 0) {
            mday = remainingSeconds / 86400;// 天。返回值为long类型
            mhour = (remainingSeconds % 86400) / 3600;// 小时
            mmin = (remainingSeconds % 3600) / 60;// 分钟
            msecond = remainingSeconds % 60;// 秒
            long dhour = 0;
            if (mday != 0) {
                dhour = mday * 24;
            }
            Vhour.setText((mhour + dhour) < 10 ? "0" + (mhour + dhour) : "" + (mhour + dhour));
            Vmin.setText(mmin < 10 ? "0" + mmin : "" + mmin);
            Vseconds.setText(msecond < 10 ? "0" + msecond : "" + msecond);
        } else {
            // A negative count shows 00:00:00 and clears the run flag.
            Vhour.setText("00");
            Vmin.setText("00");
            Vseconds.setText("00");
           setRun(false);
        }
    }

    /**
     * If a count is already running, start does nothing and the live thread carries on from the
     * new time.
     */
    public void setTimes(Long counttime) {
        try {
            time = getTimeInterval(counttime);
            start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * 显示左边文字
     */
    public void showLeftText() {
        TextView left =(TextView) myView.findViewById(R.id.left_text);
        left.setVisibility(View.VISIBLE);

    }



    class TimeCount implements Runnable {
        @Override
        public void run() {
            while (time > 0) {
                time--;
                // Each posted update reads time when the handler runs it, not when it was posted,
                // so it shows the latest value.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getInterval(time);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // When the loop ends the flag is cleared on the handler's thread; if time became
            // positive again meanwhile, start launches a fresh count.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setRun(false);
                    if (time > 0) {
                        start();
                    }
                }
            });
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view.
     */
    private Handler mHandler = new Handler();
}
