/*
 * Shares one ClearableSimpleExoPlayer and lends it to one lender at a time. lend cancels any
 * pending delayed release, then makes a new player if there is none or it was released, or clears
 * the existing one when the lender changed. giveBack from the current lender detaches listeners,
 * pauses playback, and schedules a release 3 seconds later; a lend before then cancels it. When
 * the whole app process stops, the player is released at once. Lenders are held weakly and
 * compared by identity.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.alretra.alretra.utiles.LvLog;

import java.lang.ref.WeakReference;

/**
 * Shares a single player that is lent out to one lender at a time.
 */
public class ExoSingleton {
    private static final String TAG = ExoSingleton.class.getSimpleName();

    private static ExoSingleton singleton;

    private ClearableSimpleExoPlayer player;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the singleton, and the
     * delayed release runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Weak, so a lender that never gives back can still be garbage collected. After that, get()
     * returns null, which never equals a real lender, so the next lend clears the player.
     */
    private WeakReference<Object> lastLender;

    public static synchronized ExoSingleton get() {
        if (singleton == null) {
            singleton = new ExoSingleton();
        }
        return singleton;
    }

    /**
     * Each instance registers its own observer on the process lifecycle.
     */
    public ExoSingleton() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                LvLog.d(TAG, "app start");
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                release();
                LvLog.d(TAG,"app stops, releasing video");
            }
        });
    }

    /**
     * Lend a ClearableSimpleExoPlayer. Every lender should give back this player when done with it.
     * @param context the Context
     * @param lender the object that lend this player. Make sure give back this player with the same object.
     * @return A ClearableSimpleExoPlayer
     */
    public ClearableSimpleExoPlayer lend(Context context, @NonNull Object lender) {

        // A null token removes every pending callback, which cancels the delayed release from an
        // earlier giveBack.
        handler.removeCallbacksAndMessages(null);

        // A new player needs no clear. A reused player is cleared only for a different lender, so
        // the same lender gets it back with its media and settings kept.
        if (player == null || player.isReleased()) {
            initPlayer(context.getApplicationContext());
        } else if (lastLender == null || lastLender.get() != lender) { // if lender changed, clear it.
            player.clear();
        }
        // If A lends, gives back and lends again within 3 seconds, nothing is cleared or
        // recreated. Only the listeners and playWhenReady were changed by giveBack.
        if (lastLender == null || lastLender.get() != lender) {
            lastLender = new WeakReference<>(lender);
        }

        return player;
    }

    /**
     * Compared by identity; returns false once the lender has been collected or the player was
     * released.
     */
    public boolean isCurrentLender(@NonNull Object lender) {
        if (lastLender == null) {
            return false;
        }
        return lastLender.get() == lender;
    }

    private void initPlayer(Context context) {
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
        // Buffering keeps at least 15 s and at most 50 s of media. Playback starts, or resumes
        // after a rebuffer, once 1 s is buffered.
        int minBufferMs = 15000;
        int maxBufferMs = 50000;
        int bufferForPlaybackMs = 1000;
        int bufferForPlaybackAfterRebufferMs = 1000;
        loadControlBuilder.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
        DefaultLoadControl loadControl = loadControlBuilder.createDefaultLoadControl();
        player = new ClearableSimpleExoPlayer(context,
            new AVRenderersFactory(context),
            new DefaultTrackSelector(),
            loadControl);
    }
    
    /**
     * Also forgets the lender, so the next lend builds a new player. If there is no player, the
     * call does nothing.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
            lastLender = null;
        }
    }

    public void giveBack(ClearableSimpleExoPlayer player, @NonNull Object giver) {
        if (player == null) {
            return;
        }
        // A player that is not the shared one is released so it can't be used again. The shared
        // player and the pending state stay as they were.
        if (this.player != player) {
            LvLog.e(TAG, "give back a wrong player");
            player.release(); // protect player not to be reused
            return;
        }
        // Only the current lender's giveBack takes effect. A call from any other giver does
        // nothing, so it can't pause playback for whoever holds the player now.
        if (lastLender != null && lastLender.get() == giver) {
            player.removeListeners();
            player.setPlayWhenReady(false);

            // The release is delayed 3000 ms so that a quick lend can pick up the same player
            // without building a new one.
            handler.postDelayed(new Runnable() { // release after 3 seconds unless it is lent again before then
                @Override
                public void run() {
                    release();
                }
            }, 3000);
        }
    }
}
