/*
 * Loads the lessons of one course level on demand and publishes a loading, value or error Result
 * through liveData; SimpleCallback decides which of onGood or onBad runs.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.bean.LevelLesson;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.retrofit.SimpleCallback;
import com.alretra.alretra.utiles.LvLog;

public class LevelLessonViewModel extends AndroidViewModel {
    private static final String TAG = LevelLessonViewModel.class.getSimpleName();
    public MutableLiveData<Result<LevelLesson>> liveData = new MutableLiveData<>();

    public LevelLessonViewModel(@NonNull Application application) {
        super(application);
    }

    public void refresh(int courseLevel) {
        // Each call sets loading and starts a new request without cancelling any earlier one, so
        // overlapping calls publish in the order their responses arrive.
        liveData.setValue(Result.ofLoading());
        RetrofitSingleton.get().levelLessonList(courseLevel).enqueue(new SimpleCallback<LevelLesson>(getApplication()) {
            @Override
            public void onGood(@NonNull LevelLesson levelLesson) {
                liveData.setValue(Result.ofValue(levelLesson));
            }

            @Override
            public void onBad(Throwable t) {
                liveData.setValue(Result.ofError(t));
                LvLog.e(TAG, t);
            }
        });
    }
}
