/*
 * A ring view whose shown progress is clamped to 0..100 and drawn clockwise from the top. The
 * timed fill is driven by a Handler runnable that reposts itself every 16 ms and computes progress
 * from the uptimeMillis elapsed since the start. Each setProgress call, and detaching from the
 * window, removes the pending tick first, so only one fill runs at a time.
 */
package com.alretra.alretra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring drawn round the record button: setProgress(target, durationMs) fills it linearly from 0 over
 * the recording time (by the clock, so it keeps time even with system animations off);
 * setProgress(0) empties it at once and stops a running fill.
 */
public class CustomCircleProgressBar extends View {
    private static final int MAX_PROGRESS = 100;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG), bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long fillStart, fillDuration;
    private int fillTarget;
    /**
     * Each tick shows elapsed / duration, capped at 1, times the target; 1500 ms into a 3000 ms
     * fill to 100 shows 50. It stops reposting once the fraction reaches 1.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Math.max(1, ...) keeps a zero duration from dividing by zero, and such a fill
            // completes on its first tick.
            float done = Math.min(1f, (SystemClock.uptimeMillis() - fillStart) / (float) Math.max(1, fillDuration));
            setShown(done * fillTarget);
            if (done < 1) handler.postDelayed(this, 16);
        }
    };
    float progress;

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, bar}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
        }
        track.setColor(0x33FFFFFF);
        bar.setColor(0xFFFF9800);
        bar.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getMaxProgress() {
        return MAX_PROGRESS;
    }

    public void setProgress(int progress) {
        cancelFill();
        setShown(progress);
    }

    public void setProgress(int progress, long durationMs) {
        cancelFill();
        fillStart = SystemClock.uptimeMillis();
        fillDuration = durationMs;
        fillTarget = progress;
        // Running the first tick directly draws the starting value at once instead of after 16 ms.
        tick.run();
    }

    private void cancelFill() {
        handler.removeCallbacks(tick);
    }

    private void setShown(float progress) {
        // The clamp keeps a target above 100 or below 0 inside the ring's range.
        this.progress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelFill();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = bar.getStrokeWidth() / 2;
        // The oval is inset by half the stroke width so the whole stroke stays inside the bounds
        // and padding.
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(oval, track);
        // -90 degrees starts the arc at the top, and a progress of 50 sweeps 180 degrees.
        if (progress > 0) canvas.drawArc(oval, -90, 360 * progress / MAX_PROGRESS, false, bar);
    }
}
