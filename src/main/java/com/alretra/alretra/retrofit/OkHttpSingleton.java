/*
 * Builds one shared OkHttpClient on first use, with 35-second connect, write and read timeouts.
 * The token header interceptor runs at application level for non-media hosts only, and the
 * progress interceptor runs at network level.
 */
package com.alretra.alretra.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpSingleton {
    private static OkHttpClient client;

    public static OkHttpClient getClient() {

        if (client == null) {
            synchronized (OkHttpSingleton.class) {
                if (client == null) {
                    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                            .connectTimeout(35L, TimeUnit.SECONDS)
                            .writeTimeout(35L, TimeUnit.SECONDS)
                            .readTimeout(35L, TimeUnit.SECONDS);

                    // Wrapping the token interceptor in IsNotMediaCriteria means media-host
                    // requests are sent without the token header.
                    okBuilder.addInterceptor(
                            new CriteriaInterceptor(new TokenHeaderInterceptor(),
                                    new IsNotMediaCriteria()));

                    // 这里是监听下载进度的(把拦截器加到network层才可以哦，这样子才可以拦截到Response)
                    okBuilder.addNetworkInterceptor(new ProgressInterceptor());
                    client = okBuilder.build();
                }
            }
        }
        return client;
    }
}
