/*
 * Draws three dots and redraws itself every 300 ms, moving the large dot one place each time, for
 * as long as it is visible.
 */
package com.rennemex.app.view.loadingProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A "busy" indicator: three dots in a row, one after the other drawn large, while it is shown.
 */
public class MonIndicator extends View {
    private static final int DOTS = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The width splits into three equal cells; 90 px gives centres at 15, 45 and 75.
        float step = getWidth() / (float) DOTS;
        // The full radius fits the smaller of cell width and height; the current dot uses 0.8 of
        // it, the others 0.4.
        float radius = Math.min(step, getHeight()) / 2;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(step * i + step / 2, getHeight() / 2f, i == current ? radius * 0.8f : radius * 0.4f, paint);
        }
        // While hidden the loop stops; the next draw after it becomes visible restarts it.
        if (getVisibility() == VISIBLE) {
            current = (current + 1) % DOTS;
            postInvalidateDelayed(300);
        }
    }
}
