/*
 * Re-fetches one unit, picks out one lesson from it and publishes the two together as a Result, so
 * a lesson screen can redraw with current data. Every failure is published as an error message
 * string.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonDetailViewModel extends AndroidViewModel {

    public MutableLiveData<Result<Pair<UnitBean, LessonBean>>> liveData = new MutableLiveData<>();

    public LessonDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 刷新Lesson，更新后的数据通知 liveData
     */
    public void refreshLesson(int unitId, int lessonId) {
        // No loading state is set, so observers keep showing the previous value until the result
        // replaces it.
        RetrofitSingleton.get().unit(unitId).enqueue(new Callback<Envelope<UnitBean>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<UnitBean>> call, @NonNull Response<Envelope<UnitBean>> response) {
                Envelope<UnitBean> body = response.body();
                // An HTTP error, a missing body and a missing payload all fall through to the same
                // generic error below, with no status code.
                if (response.isSuccessful() && body != null && body.data != null) {
                    UnitBean unitBean = body.data.updateReadStatus();
                    //找到需要展示的Lesson
                    LessonBean lessonBean = null;
                    List<LessonBean> lessons = unitBean.getLessons();
                    // The first lesson with a matching id wins; when none matches, the pair is
                    // still published with a null lesson, so observers must handle that case.
                    for (LessonBean lesson: lessons ){
                        if (lesson.getLesson_id() == lessonId){
                            lessonBean = lesson;
                            break;
                        }
                    }
                    liveData.setValue(Result.ofValue(new Pair<>(unitBean,lessonBean)));
                    return;
                }
                onFailure(call,new RuntimeException(getApplication().getString(R.string.msg_api_error)));
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<UnitBean>> call, @NonNull Throwable t) {
                // Unlike the other view models here, the error is published as the localized
                // message string of the Throwable, not as the Throwable itself.
                liveData.setValue(Result.ofError(t.getLocalizedMessage()));
            }
        });
    }
}
