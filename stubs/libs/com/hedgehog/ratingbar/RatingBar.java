// Stand-in for the hedgehog RatingBar (com.hedgehog.ratingbar, not served): a display-only row of
// five stars, the first `star` of them filled (a fraction fills part of a star). Stars are drawn in
// code, sized to the view's height (20dp each when the height is wrap_content).
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class RatingBar extends View {
    private static final int COUNT = 5;
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG), fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float star;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty.setColor(Color.LTGRAY);
        fill.setColor(0xFFFFB400);
    }

    /** Shows `star` filled stars (0..5). */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        int h = resolveSize(size + getPaddingTop() + getPaddingBottom(), heightSpec);
        int side = h - getPaddingTop() - getPaddingBottom();
        setMeasuredDimension(resolveSize(COUNT * side + (COUNT - 1) * side / 5 + getPaddingLeft() + getPaddingRight(), widthSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = getHeight() - getPaddingTop() - getPaddingBottom(), r = side / 2;
        path.reset();
        for (int k = 0; k < 10; k++) { // a five-pointed star round (0,0)
            double a = Math.PI * k / 5 - Math.PI / 2;
            float rk = k % 2 == 0 ? r : r * 0.4f;
            if (k == 0) path.moveTo(0, -rk); else path.lineTo((float) (rk * Math.cos(a)), (float) (rk * Math.sin(a)));
        }
        path.close();
        for (int i = 0; i < COUNT; i++) {
            canvas.save();
            canvas.translate(getPaddingLeft() + i * side * 1.2f + r, getPaddingTop() + r);
            canvas.drawPath(path, empty);
            float part = Math.max(0, Math.min(1, star - i));
            if (part > 0) {
                canvas.clipRect(-r, -r, -r + side * part, r);
                canvas.drawPath(path, fill);
            }
            canvas.restore();
        }
    }
}
