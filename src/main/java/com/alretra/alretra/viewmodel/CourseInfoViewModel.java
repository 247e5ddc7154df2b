/*
 * Fetches the details of one course and publishes them through liveData only when the server
 * reports success.
 */
package com.alretra.alretra.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alretra.alretra.bean.CursonInfoBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseInfoViewModel extends ViewModel {
    public MutableLiveData<CursonInfoBean> liveData = new MutableLiveData<>();

    /**
     * Publishes only when the HTTP call succeeds, the body is present and its status is 0. Every
     * other outcome, network failure included, leaves liveData unchanged, so observers never see a
     * loading or error state from here.
     */
    public void initData(int course_id) {
        RetrofitSingleton.get().courseDetail(course_id).enqueue(new Callback<CursonInfoBean>() {
            @Override
            public void onResponse(@NonNull Call<CursonInfoBean> call, @NonNull Response<CursonInfoBean> response) {
                if (response.isSuccessful()) {
                    CursonInfoBean cursonInfoBean = response.body();
                    if (cursonInfoBean != null) {
                        if (cursonInfoBean.getStatus() == 0) {
                            liveData.setValue(cursonInfoBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<CursonInfoBean> call, @NonNull Throwable t) {

            }
        });
    }
}
