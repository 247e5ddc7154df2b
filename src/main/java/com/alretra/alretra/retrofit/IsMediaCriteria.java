/*
 * Accepts requests whose URL host equals NetUrl.DOMAIN_MEDIA_RESOURCE exactly. Scheme, port and
 * path play no part in the match.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;

import com.alretra.alretra.utiles.NetUrl;

import okhttp3.Interceptor;

public class IsMediaCriteria implements CriteriaInterceptor.Criteria {
    @Override
    public boolean matches(@NonNull Interceptor.Chain chain) {
        okhttp3.HttpUrl url = chain.request().url();
        return url.host().equals(NetUrl.DOMAIN_MEDIA_RESOURCE);
    }
}
