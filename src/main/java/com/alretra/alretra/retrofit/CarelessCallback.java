/*
 * Retrofit callback that hands only successful, non-null bodies to onResult. HTTP errors and empty
 * bodies go to onFailure, which ignores them unless a subclass overrides it.
 */
package com.alretra.alretra.retrofit;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CarelessCallback<T> implements Callback<T> {
    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (!response.isSuccessful()) {
            // The exception message is just the status code, for example "404".
            onFailure(call, new RuntimeException("" + response.code()));
            return;
        }
        T body = response.body();
        if (body == null) {
            onFailure(call, new RuntimeException());
            return;
        }
        onResult(body);
    }

    /**
     * Network failures arrive here as well.
     */
    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
    }

    protected abstract void onResult(@NonNull T result);
}
