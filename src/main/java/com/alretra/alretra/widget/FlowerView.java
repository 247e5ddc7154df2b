/*
 * A RelativeLayout that draws five petal circles around a centre circle in onDraw, all scaled by a
 * 0..1 factor. Becoming visible while attached starts a 600 ms animator from 0 to 1, which updates
 * the scale and redraws on each frame. A visibility change or detaching cancels the running
 * animator.
 */
package com.alretra.alretra.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Celebration shown on the part summary: a flower drawn behind the children, which blooms (grows
 * from nothing) each time the view becomes visible.
 */
public class FlowerView extends RelativeLayout {
    private final Paint petal = new Paint(Paint.ANTI_ALIAS_FLAG), heart = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator bloom;
    private float scale = 1;

    public FlowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default; this call enables it so the flower is drawn beneath
        // the children.
        setWillNotDraw(false);
        petal.setColor(0xFFFF7A9C);
        heart.setColor(0xFFFFD54F);
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Cancelling the old bloom keeps two animators from writing scale at once; a cancelled
        // bloom leaves scale where it stopped.
        if (bloom != null) bloom.cancel();
        if (visibility == VISIBLE && isAttachedToWindow()) {
            bloom = ValueAnimator.ofFloat(0, 1).setDuration(600);
            bloom.addUpdateListener(a -> {
                scale = (Float) a.getAnimatedValue();
                invalidate();
            });
            bloom.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (bloom != null) bloom.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // r is a third of the smaller half-size, times scale. Petals sit 1.6 r from the centre, so
        // at full scale they reach 2.6 r, about 87% of the half-size, and stay inside the view.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) * scale / 3;
        for (int i = 0; i < 5; i++) {
            // The angles start at -90 degrees, so the first petal points straight up, and each
            // next petal is 72 degrees further on.
            double a = 2 * Math.PI * i / 5 - Math.PI / 2;
            canvas.drawCircle(cx + (float) (1.6 * r * Math.cos(a)), cy + (float) (1.6 * r * Math.sin(a)), r, petal);
        }
        canvas.drawCircle(cx, cy, r, heart);
    }
}
