/*
 * Gives out three process-wide SimpleCache instances: long video, short video and audio. Each has
 * its own folder under the external cache dir and its own least-recently-used size cap. All three
 * share the one CacheDatabaseProvider for their index data. Each getter uses double-checked
 * locking on a volatile field with ExoCache.class as the lock. That way only one SimpleCache is
 * ever built per folder, which SimpleCache requires.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;

import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;

public class ExoCache {
    private static CacheDatabaseProvider cacheDatabaseProvider;

    /**
     * As a synchronized static method, it locks ExoCache.class, the same monitor as the cache
     * getters. Those getters call it while holding that lock, which works because the lock is
     * reentrant.
     */
    public synchronized static CacheDatabaseProvider getCacheDatabaseProvider(Context context) {
        if (cacheDatabaseProvider == null) {
            cacheDatabaseProvider = new CacheDatabaseProvider(context);
        }
        return cacheDatabaseProvider;
    }

    /**
     * cache no more than 2GB
     */
    private static final long VIDEO_CACHE_SIZE = 2048L * 1024 * 1024;
    private static final String VIDEO_FOLDER = "exo_video_cache";
    
    /**
     * volatile, so a thread passing the unlocked null check sees a fully built cache.
     */
    private static volatile SimpleCache videoCache;

    public static Cache getVideoCache(Context context) {
        if (videoCache == null) {
            synchronized (ExoCache.class) {
                if (videoCache == null) {
                    videoCache = new SimpleCache(new File(context.getExternalCacheDir(), VIDEO_FOLDER),
                        new LeastRecentlyUsedCacheEvictor(VIDEO_CACHE_SIZE),
                        getCacheDatabaseProvider(context));
                }
            }
        }
        return videoCache;
    }
    
    /**
     * cache no more than 500MB
     */
    private static final long SHORT_VIDEO_CACHE_SIZE = 500L * 1024 * 1024;
    private static final String SHORT_VIDEO_FOLDER = "exo_short_video_cache";

    private static volatile SimpleCache shortVideoCache;

    public static Cache getShortVideoCache(Context context) {
        if (shortVideoCache == null) {
            synchronized (ExoCache.class) {
                if (shortVideoCache == null) {
                    shortVideoCache = new SimpleCache(new File(context.getExternalCacheDir(), SHORT_VIDEO_FOLDER),
                        new LeastRecentlyUsedCacheEvictor(SHORT_VIDEO_CACHE_SIZE),
                        getCacheDatabaseProvider(context));
                }
            }
        }
        return shortVideoCache;
    }


    /**
     * cache no more than 200MB
     */
    private static final long AUDIO_CACHE_SIZE = 200L * 1024 * 1024;
    private static final String AUDIO_FOLDER = "exo_audio_cache";

    private static volatile SimpleCache audioCache;

    public static Cache getAudioCache(Context context) {
        if (audioCache == null) {
            synchronized (ExoCache.class) {
                if (audioCache == null) {
                    audioCache = new SimpleCache(new File(context.getExternalCacheDir(), AUDIO_FOLDER),
                        new LeastRecentlyUsedCacheEvictor(AUDIO_CACHE_SIZE),
                        getCacheDatabaseProvider(context));
                }
            }
        }
        return audioCache;
    }
}
