package com.rennemex.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The connect/heating ring. Its two colours are shared by every ring of the app (the device
 * screens switch them with the machine's power), and it can run its progress up to a target by
 * itself, reporting each step.
 */
public class CustomProgressBar extends CircularProgressBar {
    private static int firstColor = Color.WHITE;
    private static int secondColor = 0xFFFF8A00;
    private Runnable stepper;

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Colour of the empty ring. */
    public static void setFirstColor(int color) {
        firstColor = color;
    }

    /** Colour of the filled part. */
    public static void setSecondColor(int color) {
        secondColor = color;
    }

    @Override
    protected int ringColor() {
        return firstColor;
    }

    @Override
    protected int progressColor() {
        return secondColor;
    }

    /**
     * Shows progress of max and runs it to target, one step every stepMillis, reporting every value
     * to upData on the main thread. Without run the ring jumps to target at once (one report).
     */
    public void runCircle(int max, int progress, final int target, boolean run, final int stepMillis, final UpData upData) {
        // A new run replaces the one still going.
        removeCallbacks(stepper);
        this.max = max;
        setProgress(run ? progress : target);
        upData.currentTextView(this.progress);
        if (!run) {
            return;
        }
        stepper = new Runnable() {
            @Override
            public void run() {
                if (CustomProgressBar.this.progress >= target) {
                    return;
                }
                setProgress(CustomProgressBar.this.progress + 1);
                upData.currentTextView(CustomProgressBar.this.progress);
                postDelayed(this, stepMillis);
            }
        };
        postDelayed(stepper, stepMillis);
    }

    public interface UpData {
        void currentTextView(int currentProgress);
    }
}
