/*
 * Builds ExoPlayer media sources for progressive URLs and turns player state constants into short
 * labels. Data is fetched with the shared OkHttp client inside a DefaultDataSourceFactory, read
 * through a cache when one is given, and parsed only as MP4 or MP3 via MpegExtractorsFactory. The
 * String overload parses the URL and delegates to the Uri overload, as the array overload does for
 * a single entry. For two or more URIs, one factory is built and the resulting sources are chained
 * into a ConcatenatingMediaSource that plays them in order.
 */
package com.alretra.alretra.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alretra.alretra.retrofit.OkHttpSingleton;

public class ExoUtils {
    /**
     * Returns null for any value other than the four Player states, so string concatenation prints
     * "null".
     */
    public static String stateString(int state) {
        String string = null;
        switch (state) {
            case Player.STATE_IDLE:
                string = "idle";
                break;
            case Player.STATE_BUFFERING:
                string = "buffering";
                break;
            case Player.STATE_READY:
                string = "ready";
                break;
            case Player.STATE_ENDED:
                string = "ended";
                break;
            default:
                break;
        }

        return string;
    }

    public static MediaSource createMediaSource(Context context, String url, Cache cache) {
        return createMediaSource(context, Uri.parse(url), cache);
    }

    public static MediaSource createMediaSource(Context context, Uri uri, Cache cache) {
        // The default factory wraps the OkHttp factory, so http(s) URIs go over the network while
        // local schemes such as file or asset are still served; the user agent is built from the
        // app's package name.
        DataSource.Factory factory = new DefaultDataSourceFactory(context, new OkHttpDataSourceFactory(
                OkHttpSingleton.getClient(), Util.getUserAgent(context, context.getPackageName())));
        // With a cache, the cache factory sits outermost, so reads try the cache first and fall
        // back to the network factory; with a null cache every read goes upstream.
        if (cache != null) {
            factory = new CacheDataSourceFactory(cache, factory);
        }

        return new ProgressiveMediaSource.Factory(factory, new MpegExtractorsFactory()).createMediaSource(uri);
    }

    public static MediaSource createMediaSource(Context context, Uri[] uris, Cache cache) {
        // An empty array is rejected rather than producing a source with nothing to play.
        if (uris.length == 0) {
            throw new IllegalArgumentException("播放链接不能为空");
        } else if (uris.length == 1) {
            return createMediaSource(context, uris[0], cache);
        } else {
            DataSource.Factory factory = new DefaultDataSourceFactory(context, new OkHttpDataSourceFactory(
                    OkHttpSingleton.getClient(), Util.getUserAgent(context, context.getPackageName())));

            if (cache != null) {
                factory = new CacheDataSourceFactory(cache, factory);
            }

            // Each URI gets its own progressive source, but all of them share the one factory and
            // so the same cache; for example, three URIs give three sources that play back to back
            // as windows 0, 1 and 2.
            MediaSource[] mediaSources = new MediaSource[uris.length];
            for (int i = 0; i < uris.length; i++) {
                mediaSources[i] = new ProgressiveMediaSource.Factory(factory, new MpegExtractorsFactory()).createMediaSource(uris[i]);
            }

            return new ConcatenatingMediaSource(mediaSources);

        }

    }


}
