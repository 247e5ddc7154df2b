/*
 * Extends ExoPlayer's PlayerView so that, while double tap is enabled, a single tap toggles the
 * controller and a double tap plays, pauses, restarts or prepares playback. Touches reach the
 * GestureDetector only after a player has been set through setPlayer(SimpleExoPlayer), which keeps
 * its own typed reference alongside the superclass's. The preparer given to setPlaybackPreparer is
 * stored here as well, for the idle case. The controller is shown by calling PlayerView's private
 * maybeShowController through reflection and hidden with the public hideController.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.alretra.alretra.R;
import com.alretra.alretra.utiles.LvLog;

import java.lang.reflect.Method;

public class MyPlayerView extends PlayerView {
    private static final String TAG = "MyPlayerView";

    SimpleExoPlayer player;
    /**
     * Looked up in the constructor from the layout the superclass has already inflated; if the
     * layout has no exo_controller this stays null, and every tap then takes the hide branch.
     */
    PlayerControlView controller;
    private boolean enableDoubleTap;

    GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true consumes the down event, so the view keeps receiving the rest of the
            // gesture and taps can be detected.
            return true;
        }


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Single-tap toggling depends on the same flag, so turning double tap off also turns
            // off tap-to-toggle.
            if (!enableDoubleTap) {
                return false;
            }

            return toggleControllerVisibility();
        }


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (!enableDoubleTap) {
                return false;
            }

            if (player != null) {
                // Ended: seek to the default start of the current window, which restarts it; idle:
                // ask the preparer to prepare again; otherwise flip play/pause.
                if (player.getPlaybackState() == Player.STATE_ENDED) {

                    player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);

                } else if (player.getPlaybackState() == Player.STATE_IDLE) {

                    if (playbackPreparer != null) {
                        playbackPreparer.preparePlayback();
                    }

                } else {

                    player.setPlayWhenReady(!player.getPlayWhenReady());

                }

                // The double tap counts as handled whenever a player exists, even when no preparer
                // was set.
                return true;

            } else {

                return false;

            }
        }
    });
    PlaybackPreparer playbackPreparer;

    public MyPlayerView(Context context) {
        this(context, null);
    }

    public MyPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        controller = findViewById(R.id.exo_controller);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyPlayerView);
        // Double tap is on when the attribute is absent.
        enableDoubleTap = array.getBoolean(R.styleable.MyPlayerView_enableDoubleTap, true);

        array.recycle();
    }

    /**
     * Overloads rather than overrides PlayerView.setPlayer(Player), so only calls with this
     * signature set the field that gesture handling depends on.
     */
    public void setPlayer(SimpleExoPlayer player) {
        super.setPlayer(player);

        this.player = player;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no player, touches are not consumed and the gesture detector sees nothing.
        if (player == null) {

            return false;

        } else {

            return gestureDetector.onTouchEvent(event);

        }

    }

    /**
     * Shows the controller when it exists and is hidden, and hides it otherwise; returns false
     * only when no player is bound.
     */
    private boolean toggleControllerVisibility() {
        if (player == null) {

            return false;

        }

        // 如果没有显示，就isVisible()为false
        if (controller != null && !controller.isVisible()) {

            maybeShowControllerSuper();

        } else {
            hideController();
        }

        return true;
    }

    /**
     * maybeShowController is private to PlayerView, so it is looked up on PlayerView.class and
     * invoked on this view with true; any failure, such as the method not being found, is logged
     * and the controller stays hidden.
     */
    private void maybeShowControllerSuper() {
        try {
            // 先找到私有方法
            final Method maybeShowControllerYoYo = PlayerView.class.getDeclaredMethod("maybeShowController", boolean.class);

            // 查看一下查找的方法的名字
            LvLog.d(TAG, "found method for maybeShowController, it's name is " + maybeShowControllerYoYo.getName());

            /**
             * 设置为true后跳过访问权限检查，才能调用private方法
             */
            maybeShowControllerYoYo.setAccessible(true);

            maybeShowControllerYoYo.invoke(this, true);

        } catch (Exception e) {

            LvLog.e(e);

        }

    }

    /**
     * Kept here as well as passed to the superclass, because the double-tap handler needs it in
     * the idle state.
     */
    @Override
    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        super.setPlaybackPreparer(playbackPreparer);

        this.playbackPreparer = playbackPreparer;
    }
}
