/*
 * Sends one study-log request when the word book is opened; a flag makes repeat calls on the same
 * ViewModel do nothing, and the result only goes to debug logs.
 */
package com.alretra.alretra.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;

import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Constant;
import com.alretra.alretra.utiles.LvLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WordBookViewModel extends ViewModel {

    private final static String TAG = "WordBookViewModel";

    /**
     * Set before the request is sent, so a failed request is not retried on this instance.
     */
    private boolean isLogged;

    /**
     * 提交打开单词本日志，失败时只记录日志，不提示用户
     */
    public void logOpenWordBook() {
        if (isLogged) {
            return;
        }
        isLogged = true;
        RetrofitSingleton.get().studyLog(Constant.STUDY_LOG_WORD_BOOK).enqueue(new Callback<Envelope<Object>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<Object>> call, @NonNull Response<Envelope<Object>> response) {
                boolean result = false;
                // Success needs both a 2xx response and an envelope that reports isGood; the body
                // is null for non-2xx responses.
                if (response.isSuccessful()) {
                    Envelope<Object> envelope = response.body();
                    //noinspection RedundantIfStatement
                    if (envelope != null && envelope.isGood()) {
                        result = true;
                    }
                }
                if (result) {
                    LvLog.d(TAG, "log wordbook successful");
                } else {
                    LvLog.d(TAG, "log wordbook failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<Object>> call, @NonNull Throwable t) {
                // A separate message marks transport failures apart from server rejections.
                LvLog.d(TAG, "log wordbook net failed");
            }
        });
    }
}
