/*
 * Wraps one ExoPlayer for audio playback, created lazily on the first play call and either built
 * here or borrowed from a shared singleton. Each play call bumps an atomic id, which callers later
 * pass to stop(int) and which the end and progress callbacks report. A Handler drives progress
 * polling every 100 ms while the player is ready or buffering. onPause saves the window, position
 * and play-when-ready flag and drops the player; onResume rebuilds it from the last URIs and seeks
 * back to what onPause saved.
 */
package com.alretra.alretra.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.alretra.alretra.exoplayer.AudioOnlyRenderersFactory;
import com.alretra.alretra.exoplayer.ClearableSimpleExoPlayer;
import com.alretra.alretra.exoplayer.ExoCache;
import com.alretra.alretra.exoplayer.ExoSingleton;
import com.alretra.alretra.exoplayer.ExoUtils;
import com.alretra.alretra.utiles.LvLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Manager for handling and reusing an ExoPlayer instance.
 */
public class ExoPlayerManager {

    private static final String TAG = ExoPlayerManager.class.getSimpleName();

    private Context context;
    public ExoPlayerManager(Context context) {
        this(context, false);
    }

    private final boolean useSingletonPlayer;
    public ExoPlayerManager(Context context, boolean useSingletonPlayer) {
        // The application context is kept because the player, media source and cache are all built
        // from it later, in initPlayer and onResume.
        this.context = context.getApplicationContext();
        this.useSingletonPlayer = useSingletonPlayer;
    }

    // region Exposed events and state
    public interface OnPlayEndListener {
        void onPlayEnd(int itemId);
    }

    private OnPlayEndListener listener;

    public interface OnProgressListener {
        void onProgress(int itemId, int currentWindowIdx, long currentTime, long totalTime, float percentage);
    }

    private OnProgressListener onProgressListener;

    public void setListener(OnPlayEndListener listener) {
        this.listener = listener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        // Any pending tick is cleared first so that replacing the listener never leaves two
        // polling chains; polling only restarts when a player already exists.
        progressHandler.removeMessages(MSG_PROGRESS);
        if (onProgressListener != null && exoPlayer != null) {
            progressHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    // endregion Exposed events and state

    // region Data helpers
    private SimpleExoPlayer exoPlayer;

    private void initPlayer() {
        // Polling restarts on every call, even when the existing player is reused; removing before
        // sending keeps at most one tick queued. The early return keeps the event listener below
        // from being added twice to the same player.
        progressHandler.removeMessages(MSG_PROGRESS);
        progressHandler.sendEmptyMessage(MSG_PROGRESS);
        if (exoPlayer != null) return;

        if (useSingletonPlayer) {
            // A borrowed player must go back through giveBack in onPause, which casts it to
            // ClearableSimpleExoPlayer.
            exoPlayer = ExoSingleton.get().lend(context, this);
        } else {
            exoPlayer = new SimpleExoPlayer.Builder(context, new AudioOnlyRenderersFactory(context))
                    .setTrackSelector(new DefaultTrackSelector(context)).build();
        }

        // On STATE_ENDED this reports the id of the latest play call. Any state change restarts
        // polling if no tick is pending, which revives progress after the chain stopped on idle or
        // ended.
        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (listener != null && playbackState == Player.STATE_ENDED)
                    listener.onPlayEnd(itemId.get());
                if (!progressHandler.hasMessages(MSG_PROGRESS))
                    progressHandler.sendEmptyMessage(MSG_PROGRESS);
            }
        });
    }

    public boolean isPlaying() {
        // Buffering counts as playing so a stall mid-stream does not flip the state; IDLE and
        // ENDED count as neither playing nor paused.
        return exoPlayer != null && (exoPlayer.getPlaybackState() == Player.STATE_BUFFERING
                || exoPlayer.getPlaybackState() == Player.STATE_READY) && exoPlayer.getPlayWhenReady();
    }

    public boolean isPaused() {
        return exoPlayer != null && (exoPlayer.getPlaybackState() == Player.STATE_BUFFERING
                || exoPlayer.getPlaybackState() == Player.STATE_READY) && !exoPlayer.getPlayWhenReady();
    }

    public ExoPlayer getPlayer() {
        return exoPlayer;
    }


    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                progressRunnable.run();
            }
        }
    };

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (exoPlayer != null) {
                int itemId = ExoPlayerManager.this.itemId.get();
                if (itemId == 0) {
                    //无任务虚警
                    return;
                }
                int nowWindowIndex = exoPlayer.getCurrentWindowIndex();
                long nowDuration = exoPlayer.getCurrentPosition();
                long totalDuration = exoPlayer.getDuration();
                // The percentage is a 0..1 fraction: position 30000 ms of duration 120000 ms gives
                // 0.25. When the duration is C.TIME_UNSET, or the player is idle or ended, 0 is
                // reported while totalDuration is still passed through unchanged.
                float percent = ((exoPlayer.getPlaybackState() == Player.STATE_READY || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) && totalDuration != C.TIME_UNSET) ?
                        nowDuration * 1.0f / totalDuration :
                        0f;
                if (onProgressListener != null) {
                    onProgressListener.onProgress(itemId, nowWindowIndex, nowDuration, totalDuration, percent);
                }
                // Rescheduling only in READY or BUFFERING ends the chain once playback stops; the
                // player listener starts it again on the next state change.
                if (exoPlayer.getPlaybackState() == Player.STATE_READY || exoPlayer.getPlaybackState() == Player.STATE_BUFFERING) {
                    progressHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 100);
                }
            }
        }
    };

    private static final int MSG_PROGRESS = 100;
    // endregion Data helpers

    // region Play Stop Pause Resume
    private AtomicInteger itemId = new AtomicInteger();

    public int play(String uri) {
        return playMultiple(Uri.parse(uri));
    }

    public int playMultiple(String... uri) {
        return playMultiple(true, uri);
    }

    public int playMultiple(boolean playWhenReady, String... uri) {
        Uri[] uriArray = new Uri[uri.length];
        for (int i = 0; i < uriArray.length; i++) {
            uriArray[i] = Uri.parse(uri[i]);
        }
        return playMultiple(playWhenReady, uriArray);
    }

    public int play(Uri uri) {
        return playMultiple(uri);
    }

    public int playMultiple(Uri... uri) {
        return playMultiple(true, uri);
    }

    /**
     * lastUris is recorded before preparing so onResume can replay this list. The counter starts
     * at 0 and the returned id is the incremented value, so the first play returns 1 and 0 never
     * names a playback.
     */
    public int playMultiple(boolean playWhenReady, Uri... uri) {
        lastUris = uri;
        initPlayer();

        exoPlayer.setPlayWhenReady(playWhenReady);
        exoPlayer.prepare(createMediaSource(uri));

        return itemId.incrementAndGet();
    }

    public void stop() {
        stop(true);
    }

    /**
     * With resetPosition false, lastUris survives, so a later onResume still replays the list;
     * with true, onResume has nothing to resume.
     */
    public void stop(boolean resetPosition) {
        if (exoPlayer != null) {
            exoPlayer.stop(resetPosition);
        }
        if (resetPosition)
            lastUris = null;
    }

    public boolean stop(int id) {
        return stop(id, true);
    }

    public boolean stop(int id, boolean resetPosition) {
        // Only the most recent id can stop playback; an older id returns false and leaves the
        // player untouched. Id 0 is rejected because it is the counter's value before any play.
        if (itemId.get() == id && id != 0) {
            stop(resetPosition);
            return true;
        }
        return false;
    }

    public void pause() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
            progressHandler.removeMessages(MSG_PROGRESS);
        }
    }

    public void resume() {
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
            progressHandler.removeMessages(MSG_PROGRESS);
            // Clearing before sending keeps a single polling chain after resuming.
            progressHandler.sendEmptyMessage(MSG_PROGRESS);
        }
    }

    private MediaSource createMediaSource(Uri[] uris) {
        return ExoUtils.createMediaSource(context, uris, ExoCache.getAudioCache(context));
    }

    // endregion Play Stop Pause Resume

    // region Lifecycle
    private Uri[] lastUris;
    private boolean lastIsPlayWhenReady;

    private int lastWindow = -1;
    private long lastPosition = -1;

    public void onPause() {
        if (exoPlayer != null) {
            // These are read before the player is released and nulled. Until the first onPause,
            // window and position stay at -1, meaning nothing was saved.
            lastPosition = exoPlayer.getCurrentPosition();
            lastWindow = exoPlayer.getCurrentWindowIndex();
            lastIsPlayWhenReady = exoPlayer.getPlayWhenReady();
            if (useSingletonPlayer) {
                // A borrowed player is handed back to the singleton rather than released.
                ExoSingleton.get().giveBack((ClearableSimpleExoPlayer) exoPlayer, this);
            } else {
                exoPlayer.release();
            }
            exoPlayer = null;
        }
    }

    public void onResume() {
        // Nothing is resumed if no play call was made or stop(true) cleared lastUris.
        if (lastUris != null && lastUris.length > 0) {
            LvLog.d(TAG, "resuming play length " + lastUris.length + ", last " + lastUris[lastUris.length - 1]);
            initPlayer();
            exoPlayer.setPlayWhenReady(lastIsPlayWhenReady);
            exoPlayer.prepare(createMediaSource(lastUris));

            // The seek comes after prepare so it targets the rebuilt source; if nothing was saved,
            // playback starts from the beginning.
            if (lastWindow != -1 && lastPosition != -1) {
                exoPlayer.seekTo(lastWindow, lastPosition);
            }
        }
    }


    // endregion Lifecycle
}
