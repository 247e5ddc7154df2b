/*
 * A SimpleExoPlayer that records every listener added through its add methods, so removeListeners
 * can detach them all later. clear builds on that to reset one player for reuse by a new user: it
 * stops and drops the media, detaches the listeners, then returns playback settings to their
 * defaults. release sets a flag that ExoSingleton reads to decide whether to build a new player. A
 * static bandwidth meter is shared by every instance in the process.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.alretra.alretra.utiles.LvLog;

import java.util.ArrayList;
import java.util.List;

public class ClearableSimpleExoPlayer extends SimpleExoPlayer {

    private static final String TAG = ClearableSimpleExoPlayer.class.getSimpleName();

    /**
     * Becomes true in release and never goes back to false, so a released player is never reused.
     */
    private boolean isReleased;

    /**
     * These lists are created on the first add of their kind; null means none of that kind has
     * been added. Listeners attached some other way than the overrides below are not tracked.
     */
    private List<Player.EventListener> listeners;
    private List<VideoListener> videoListeners;
    private List<AnalyticsListener> analyticsListeners;
    private List<AudioListener> audioListeners;

    /**
     * Created once and then passed to every player built afterwards.
     */
    private static DefaultBandwidthMeter singletonBandwidthMeter;

    public ClearableSimpleExoPlayer(Context context, RenderersFactory renderersFactory, TrackSelector trackSelector, LoadControl loadControl) {
        // getDefaultBandwidthMeter runs before the object exists, which is why it must be static.
        // The player's looper is the calling thread's looper, or the main looper when that thread
        // has none.
        super(new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl)
            .setBandwidthMeter(getDefaultBandwidthMeter(context)).setLooper(Util.getCurrentOrMainLooper()));
    }

    /**
     * The stop runs first, while listeners are still attached, so they see it. They are removed
     * before the setters below, so the default-restoring changes reach no old listener. The time
     * the call took, in ms, is logged.
     */
    public void clear() {
        long t = SystemClock.elapsedRealtime();
        stop(/* reset= */ true);
        removeListeners();
        setPlayWhenReady(false);
        setRepeatMode(Player.REPEAT_MODE_OFF);
        setPlaybackParameters(PlaybackParameters.DEFAULT);
        setSeekParameters(SeekParameters.DEFAULT);
        setShuffleModeEnabled(false);
        setVolume(1);
        setVideoFrameMetadataListener(null);
        LvLog.d(TAG, "clearing used " + (SystemClock.elapsedRealtime() - t));
    }

    /**
     * Each tracked listener is removed from the player, then its list is emptied but kept, so
     * later adds reuse the same list.
     */
    public void removeListeners() {
        if (listeners != null) {
            for (Player.EventListener l : listeners) {
                removeListener(l);
            }
            listeners.clear();
        }
        if (videoListeners != null) {
            for (VideoListener l : videoListeners) {
                removeVideoListener(l);
            }
            videoListeners.clear();
        }
        if (analyticsListeners != null) {
            for (AnalyticsListener l : analyticsListeners) {
                removeAnalyticsListener(l);
            }
            analyticsListeners.clear();
        }
        if (audioListeners != null) {
            for (AudioListener l : audioListeners) {
                removeAudioListener(l);
            }
            audioListeners.clear();
        }
    }

    @Override
    public void addListener(Player.EventListener listener) {
        // The listener is registered with the player first and only then recorded. A listener
        // added twice is recorded twice.
        super.addListener(listener);
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void addVideoListener(VideoListener listener) {
        super.addVideoListener(listener);
        if (videoListeners == null) {
            videoListeners = new ArrayList<>();
        }
        videoListeners.add(listener);
    }

    @Override
    public void addAnalyticsListener(AnalyticsListener listener) {
        super.addAnalyticsListener(listener);
        if (analyticsListeners == null) {
            analyticsListeners = new ArrayList<>();
        }
        analyticsListeners.add(listener);
    }

    @Override
    public void addAudioListener(AudioListener listener) {
        super.addAudioListener(listener);
        if (audioListeners == null) {
            audioListeners = new ArrayList<>();
        }
        audioListeners.add(listener);
    }

    @Override
    public void release() {
        // The flag is set before the player release runs.
        isReleased = true;
        super.release();
    }

    @Nullable
    @Override
    public ExoPlayer.TextComponent getTextComponent() {
        // Always null, so code asking this player for a text component gets none.
        return null;
    }

    public boolean isReleased() {
        return isReleased;
    }

    /**
     * Returns a shared default bandwidth meter. Each call to this method may return the same instance.
     *
     * @param context A {@link Context}.
     * @return A shared default bandwidth meter.
     */
    private static synchronized BandwidthMeter getDefaultBandwidthMeter(Context context) {
        // Built with the application context on the first call only. Synchronized so concurrent
        // constructors share one meter.
        if (singletonBandwidthMeter == null) {
            singletonBandwidthMeter = new DefaultBandwidthMeter.Builder(context.getApplicationContext())
                .build();
        }
        return singletonBandwidthMeter;
    }
}
