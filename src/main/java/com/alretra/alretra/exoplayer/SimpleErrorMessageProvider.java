/*
 * Turns an ExoPlaybackException into a pair of its type code and a short fixed Chinese message,
 * logging the exception first. Source errors caused by an HTTP data source failure get a message
 * of their own, distinct from other source errors.
 */
package com.alretra.alretra.exoplayer;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.alretra.alretra.utiles.LvLog;

public class SimpleErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

    public SimpleErrorMessageProvider() {
    }

    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
        LvLog.e(e);

        int type = e.type;
        String errorMsg = null;

        switch (type) {
            case ExoPlaybackException.TYPE_REMOTE:
                errorMsg = "远程错误";
                break;

            case ExoPlaybackException.TYPE_SOURCE:
                if (e.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                    errorMsg = "加载视频失败了";
                } else {
                    errorMsg = "数据源错误";
                }
                break;

            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorMsg = "未知错误";
                break;

            case ExoPlaybackException.TYPE_RENDERER:
                errorMsg = "渲染错误";
                break;

            default:
                break;
        }

        // A type not listed above yields a pair whose message is null.
        return new Pair<>(type, errorMsg);
    }
}
