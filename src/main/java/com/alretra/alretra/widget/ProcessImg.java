package com.alretra.alretra.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Top progress strip: `total` segments side by side, the first `current` of them shown as done.
 * Draws nothing while total is 0.
 */
public class ProcessImg extends View {
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG), todo = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int total, current;

    public ProcessImg(Context context, AttributeSet attrs) {
        super(context, attrs);
        done.setColor(0xFFFF9800);
        todo.setColor(0xFFE0E0E0);
    }

    public void setProcess(int total, int current) {
        this.total = Math.max(0, total);
        // current is clamped into 0..total: setProcess(3, 5) stores 3 and 3, and setProcess(-2, 1)
        // stores 0 and 0.
        this.current = Math.max(0, Math.min(this.total, current));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (6 * getResources().getDisplayMetrics().density), heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here also keeps the width formula below from dividing by zero.
        if (total == 0) return;
        float gap = 4 * getResources().getDisplayMetrics().density, top = getPaddingTop();
        float left = getPaddingLeft(), bottom = getHeight() - getPaddingBottom(), r = (bottom - top) / 2;
        // Example: 300 px wide, no padding, density 1, total 3: the two gaps take 8 px and each
        // segment is 97.33 px, placed at x 0, 101.33 and 202.67.
        float w = (getWidth() - left - getPaddingRight() - gap * (total - 1)) / total;
        for (int i = 0; i < total; i++) {
            float x = left + i * (w + gap);
            // A corner radius of half the height rounds each segment's ends fully.
            canvas.drawRoundRect(x, top, x + w, bottom, r, r, i < current ? done : todo);
        }
    }
}
