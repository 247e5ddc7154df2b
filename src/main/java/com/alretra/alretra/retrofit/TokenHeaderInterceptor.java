package com.alretra.alretra.retrofit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the stored access token as header "accessToken", read fresh for every request; nothing is
 * added while no token is stored.
 */
public class TokenHeaderInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Read on every request rather than cached, so a token saved or cleared after login
        // applies to the next call.
        String token = AllSPUtils.getAccessToken(MyApplication.get());
        // A null or empty token sends the request unchanged.
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(chain.request());
        }
        // header() replaces any existing "accessToken" value instead of adding a second one.
        return chain.proceed(chain.request().newBuilder().header("accessToken", token).build());
    }
}
