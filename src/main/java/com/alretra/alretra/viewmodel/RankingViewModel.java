/*
 * The single method posts a study-log entry for the ranking screen through RetrofitSingleton, and
 * nothing is passed back to the caller.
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

/**
 * Sends a fire-and-forget ranking-open log; the result is only logged.
 */
public class RankingViewModel extends ViewModel {

    private static final String TAG = RankingViewModel.class.getSimpleName();

    public void logOpenRanking() {
        RetrofitSingleton.get().studyLog(Constant.STUDY_LOG_RANKING).enqueue(new Callback<Envelope<Object>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<Object>> call, @NonNull Response<Envelope<Object>> response) {
                // All three checks must pass: an HTTP 2xx, a non-null body, and an envelope that
                // reports good. An HTTP error or a null body is logged as failed without throwing.
                boolean success = response.isSuccessful() && response.body() != null && response.body().isGood();
                LvLog.d(TAG, success ? "log ranking successful" : "log ranking failed");
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<Object>> call, @NonNull Throwable throwable) {
                // Called on network or conversion failure; the throwable itself is not logged.
                LvLog.d(TAG, "log ranking net failed");
            }
        });
    }
}
