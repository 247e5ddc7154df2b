/*
 * The exact complement of IsMediaCriteria: it accepts every request whose host differs from
 * NetUrl.DOMAIN_MEDIA_RESOURCE.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;

import com.alretra.alretra.utiles.NetUrl;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public class IsNotMediaCriteria implements CriteriaInterceptor.Criteria {
    @Override
    public boolean matches(@NonNull Interceptor.Chain chain) {
        HttpUrl url = chain.request().url();
        return !url.host().equals(NetUrl.DOMAIN_MEDIA_RESOURCE);
    }
}
