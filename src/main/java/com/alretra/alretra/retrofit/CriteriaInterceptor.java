/*
 * Wraps another interceptor and applies it only to requests that the given criteria accept. Other
 * requests proceed unchanged. OkHttpSingleton uses it to keep the token interceptor off media
 * hosts.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CriteriaInterceptor implements Interceptor {
    public CriteriaInterceptor(@NonNull Interceptor interceptor,
                               @NonNull Criteria criteria) {
        this.interceptor = interceptor;
        this.criteria = criteria;
    }

    @NonNull
    private Interceptor interceptor;

    @NonNull
    private Criteria criteria;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // matches is evaluated again for every request passing through the chain.
        return criteria.matches(chain) ? interceptor.intercept(chain) :
                chain.proceed(chain.request());
    }

    interface Criteria {
        boolean matches(@NonNull Chain chain);
    }
}
