/*
 * Adds swipe-to-seek on top of PlayerView's own touch handling. Every touch goes first to a
 * gesture detector, which records the playback position at finger-down and, once a drag is mostly
 * horizontal, maps the finger's travel over the view width to a time offset from that position.
 * The seeking flag, shared by the detector callbacks and onTouchEvent, keeps PlayerView from
 * taking the swipe as a tap.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Full-screen course player: a tap toggles the controller (as in PlayerView) and a horizontal
 * swipe seeks, the view's full width spanning the whole video.
 */
public class TouchControlPlayerView extends PlayerView {
    /**
     * Anchor for the whole swipe: each scroll seeks from here plus the total travel, not by step
     * deltas, so rounding does not add up.
     */
    private long downPositionMs;
    private boolean seeking;
    private final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            Player player = getPlayer();
            downPositionMs = player == null ? 0 : player.getCurrentPosition();
            seeking = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Player player = getPlayer();
            if (e1 == null || player == null || player.getDuration() == C.TIME_UNSET || getWidth() == 0
                    || (!seeking && Math.abs(e2.getX() - e1.getX()) <= Math.abs(e2.getY() - e1.getY()))) {
                return false;
            }
            float dx = e2.getX() - e1.getX();
            seeking = true;
            // A 1080 px wide view, a 10 minute video and a 270 px drag to the right seek 150 s
            // past the start position.
            long target = downPositionMs + (long) (dx / getWidth() * player.getDuration());
            // Clamped, so dragging past either edge stops at 0 or at the duration.
            player.seekTo(Math.max(0, Math.min(player.getDuration(), target)));
            return true;
        }
    });

    public TouchControlPlayerView(Context context) {
        this(context, null);
    }

    public TouchControlPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchControlPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // A swipe that seeks is not also a tap on the controller.
        return seeking || super.onTouchEvent(event);
    }
}
