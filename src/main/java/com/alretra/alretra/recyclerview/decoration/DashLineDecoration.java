package com.alretra.alretra.recyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a vertical dashed "timeline" under the items at a fixed x. With startAtFirstItemCenter the
 * line begins at the middle of the first item instead of the top of the list.
 */
public class DashLineDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float lineX;
    private final boolean startAtFirstItemCenter;

    public DashLineDecoration(RecyclerView recyclerView, float dashLength, float dashGap, float strokeWidth,
                              float lineX, @ColorInt int color, boolean startAtFirstItemCenter) {
        this.lineX = lineX;
        this.startAtFirstItemCenter = startAtFirstItemCenter;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
        // Dash effects on a path are not drawn by hardware layers on older devices.
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int count = parent.getChildCount();
        if (count == 0) return;
        View first = parent.getChildAt(0);
        View last = parent.getChildAt(count - 1);
        float top = first.getTop();
        // The offset applies only when the real first item is on screen; otherwise the line runs
        // from the first visible child's top. A view being removed (NO_POSITION) gets no offset.
        if (startAtFirstItemCenter && parent.getChildAdapterPosition(first) == 0) {
            // Example: a first item with top 0 and height 120 starts the line at 60.
            top += first.getHeight() / 2f;
        }
        float bottom = last.getBottom();
        // This guards against a zero or negative span, e.g. a single item of height 0.
        if (bottom <= top) return;
        // One Path and one Paint are reused, so onDraw allocates nothing per frame.
        path.reset();
        path.moveTo(lineX, top);
        path.lineTo(lineX, bottom);
        c.drawPath(path, paint);
    }
}
