/*
 * Sends a study log entry for opening a lesson and only writes the outcome to the debug log;
 * callers get no result.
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

public class LogLessonViewModel extends ViewModel {

    private static final String TAG = LogLessonViewModel.class.getSimpleName();

    public void logOpenLesson() {
        RetrofitSingleton.get().studyLog(Constant.STUDY_LOG_LESSON).enqueue(new Callback<Envelope<Object>>() {

            @Override
            public void onResponse(@NonNull Call<Envelope<Object>> call, @NonNull Response<Envelope<Object>> response) {
                // Counts as success only when the HTTP status is successful, a body was parsed and
                // the envelope reports good; any other case logs failure.
                boolean success = response.isSuccessful() && response.body() != null && response.body().isGood();
                if (success) {
                    LvLog.d(TAG,"log lesson successful");
                } else {
                    LvLog.d(TAG,"log lesson failed");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<Object>> call, @NonNull Throwable throwable) {
                // Network or parsing errors land here instead of in onResponse.
                LvLog.d(TAG,"log lesson net failed");
            }
        });
    }

}
