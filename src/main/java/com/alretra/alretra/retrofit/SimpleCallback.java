/*
 * Callback for Envelope responses. onGood receives data only when the HTTP call succeeded and the
 * envelope is good. Every other outcome, including network errors, reaches onBad as a Throwable.
 */
package com.alretra.alretra.retrofit;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alretra.alretra.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class SimpleCallback<T> implements Callback<Envelope<T>> {
    @NonNull
    private Context context;
    public SimpleCallback(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(@NonNull Call<Envelope<T>> call,
                           @NonNull Response<Envelope<T>> response) {
        Envelope<T> envelope = null;
        if (response.isSuccessful()) {
            envelope = response.body();
            if (envelope != null && envelope.isGood()) {
                onGood(envelope.data);
                return;
            }
        }
        // With no envelope (HTTP error or empty body), the message names the HTTP code, for
        // example 500. Otherwise it is the server's err text, which may be null.
        onFailure(call, new RuntimeException(envelope == null || envelope.isGood() ?
                context.getString(R.string.msg_api_error_code, response.code()) : envelope.err));
    }

    /**
     * Network failures and the rejected responses above both end in onBad.
     */
    @Override
    public void onFailure(@NonNull Call<Envelope<T>> call, @NonNull Throwable t) {
        onBad(t);
    }

    public abstract void onGood(@NonNull T data);
    public abstract void onBad(Throwable e);
}
