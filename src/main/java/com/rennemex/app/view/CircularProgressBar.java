package com.rennemex.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as the progress (of 100 by default) grows.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    protected int max = 100;
    protected int progress;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * May be called from any thread.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    /** Colour of the empty ring. */
    protected int ringColor() {
        return 0xFFE5E5E5;
    }

    /** Colour of the filled part. */
    protected int progressColor() {
        return 0xFFFF8A00;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        float size = Math.min(getWidth(), getHeight()) - stroke;
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setColor(ringColor());
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(progressColor());
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
