// Stand-in for ExoPlayer's extension-okhttp OkHttpDataSourceFactory (not served at 2.14.2): keeps its
// constructor and hands every source on to ExoPlayer's own DefaultHttpDataSource.Factory.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private static final int TIMEOUT_MS = 35000; // the OkHttp client's connect/read timeouts
    private final String userAgent;

    /** The call factory is not used: DefaultHttpDataSource opens its own connections. */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        // The real extension sends every request through the given Call.Factory.
        this.userAgent = userAgent;
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties properties) {
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                .setConnectTimeoutMs(TIMEOUT_MS).setReadTimeoutMs(TIMEOUT_MS)
                .setDefaultRequestProperties(properties.getSnapshot()).createDataSource();
    }
}
