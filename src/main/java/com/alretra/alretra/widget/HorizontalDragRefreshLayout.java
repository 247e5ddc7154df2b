/*
 * onInterceptTouchEvent watches each gesture and takes it over once a mostly horizontal move past
 * touch slop heads beyond the child's scroll end. onTouchEvent then shifts the child by half the
 * finger distance and compares that shift with a 64 dp threshold. dragging and triggered carry
 * state between the two methods and are reset on each down and on release. On up or cancel the
 * child animates back over 200 ms, and the finished callback fires only for an up while triggered.
 */
package com.alretra.alretra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Wraps one horizontally paged child. A drag past its first (left) or last (right) page moves the
 * child with resistance; past the threshold the trigger fires, and releasing there springs back and
 * then reports the finished animation. A drag moved back under the threshold, or a short drag, only
 * springs back.
 */
public class HorizontalDragRefreshLayout extends FrameLayout {

    public interface OnDragListener {
        void onLeftDragTriggered();

        void onRightDragTriggered();

        void onLeftDragAnimationFinished();

        void onRightDragAnimationFinished();
    }

    /**
     * The content moves half as far as the finger, so reaching the 64 dp threshold takes 128 dp of
     * finger travel.
     */
    private static final float RESISTANCE = 0.5f;
    private final int touchSlop;
    private final float threshold;
    private OnDragListener listener;
    private float downX, downY;
    /** 0 none, 1 dragging from the left end (previous), 2 from the right end (next). */
    private int dragging;
    private boolean triggered;

    public HorizontalDragRefreshLayout(Context context) {
        this(context, null);
    }

    public HorizontalDragRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 64 dp in pixels, compared against the translated offset, not the raw finger distance.
        threshold = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnDragListener(OnDragListener listener) {
        this.listener = listener;
    }

    /**
     * Only the first child is moved; with no child, no gesture is taken over.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View child = content();
        if (child == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Each new gesture starts with no drag and no trigger.
                dragging = 0;
                triggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The move must pass touch slop and be more horizontal than vertical, so taps and
                // vertical scrolls stay with the child.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // canScrollHorizontally(-1) being false means the child is at its first page,
                    // so a rightward drag is an overscroll; once dragging is set, it stays set for
                    // the rest of the gesture.
                    if (dx > 0 && !child.canScrollHorizontally(-1)) dragging = 1;
                    else if (dx < 0 && !child.canScrollHorizontally(1)) dragging = 2;
                }
                break;
        }
        // Returning true takes over the rest of the gesture: the child receives a cancel, and
        // later events go to this view's onTouchEvent.
        return dragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View child = content();
        // When no drag is in progress, touches fall through to FrameLayout's default handling.
        if (child == null || dragging == 0) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only the direction the drag started in moves the content.
                float offset = dragging == 1 ? Math.max(0, dx) : Math.min(0, dx);
                child.setTranslationX(offset * RESISTANCE);
                // The trigger callback fires once per crossing; moving back under the threshold
                // clears triggered, so crossing again fires it again.
                if (!triggered && Math.abs(offset * RESISTANCE) >= threshold) {
                    triggered = true;
                    if (listener != null) {
                        if (dragging == 1) listener.onLeftDragTriggered();
                        else listener.onRightDragTriggered();
                    }
                } else if (triggered && Math.abs(offset * RESISTANCE) < threshold) {
                    triggered = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // direction and fire are copied before the fields are reset, because the end
                // action runs after the animation, when a new gesture may already have changed
                // them.
                final int direction = dragging;
                // A cancel never fires the finished callback, even when the drag was past the
                // threshold.
                final boolean fire = triggered && ev.getActionMasked() == MotionEvent.ACTION_UP;
                dragging = 0;
                triggered = false;
                child.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (fire && listener != null) {
                            if (direction == 1) listener.onLeftDragAnimationFinished();
                            else listener.onRightDragAnimationFinished();
                        }
                    }
                }).start();
                return true;
        }
        // Other actions, such as an extra pointer going down, are consumed while a drag is in
        // progress.
        return true;
    }
}
