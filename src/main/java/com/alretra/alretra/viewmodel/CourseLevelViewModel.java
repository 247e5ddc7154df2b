/*
 * Fetches the list of course levels once, as soon as the ViewModel is created, and exposes a
 * loading, value or error Result through liveData. There is no refresh method, so a new request
 * happens only when a new instance is built.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.CourseLevel;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.LvLog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 课程的等级，A1,A2,B1 等
 */
public class CourseLevelViewModel extends AndroidViewModel {
    private static final String TAG = CourseLevelViewModel.class.getSimpleName();
    public MutableLiveData<Result<List<CourseLevel>>> liveData = new MutableLiveData<>();

    public CourseLevelViewModel(@NonNull Application application) {
        super(application);
        // Loading is set synchronously before the call, so an observer that attaches later first
        // sees loading and never an empty LiveData.
        liveData.setValue(Result.ofLoading());
        RetrofitSingleton.get().courseLevel().enqueue(new Callback<List<CourseLevel>>() {
            @Override
            public void onResponse(@NonNull Call<List<CourseLevel>> call, @NonNull Response<List<CourseLevel>> response) {
                // An HTTP error is published as an error, like a failed request.
                if (response.isSuccessful()) {
                    // A successful response with an empty body publishes a value of null, so
                    // observers must handle a null list.
                    liveData.setValue(Result.ofValue(response.body()));
                } else {
                    // The message carries the HTTP status through the msg_api_error_code format
                    // string, so a 503 reply yields an error that names 503.
                    onFailure(call, new RuntimeException(getApplication().getString(R.string.msg_api_error_code, response.code())));
                }
            }

            @Override
            public void onFailure(@NonNull Call<List<CourseLevel>> call, @NonNull Throwable t) {
                liveData.setValue(Result.ofError(t));
                LvLog.e(TAG, t);
            }
        });
    }
}
