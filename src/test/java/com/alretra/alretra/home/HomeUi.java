package com.alretra.alretra.home;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger drag for the home tests. */
final class HomeUi {
    private HomeUi() {
    }

    /** A horizontal finger drag across the view by dx pixels (negative: to the left). */
    static void drag(View v, float dx) {
        drag(v, dx, dx);
    }

    /** A drag by dx pixels that is moved back to endDx before the finger lifts. */
    static void drag(View v, float dx, float endDx) {
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px in from the edge it moves away from, so a drag of up to the view's
        // width stays inside it.
        float x = dx < 0 ? v.getWidth() - 10 : 10, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 10 ms apart, spread dx evenly. For example, dx -260 moves -26 px per
            // step.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // This last move sets where the finger lifts. When endDx equals dx, it repeats the final
        // point.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_MOVE, x + endDx, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + endDx, y, 0));
    }
}
