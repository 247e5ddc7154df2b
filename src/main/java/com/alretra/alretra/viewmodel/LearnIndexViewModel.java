/*
 * Fetches one unit for the learn index page and publishes it as a Result, paired with the lesson
 * id the caller asked for. A loading state comes first, then either the pair or an error. A 2xx
 * reply with no payload and a non-2xx reply both go through onFailure, so every error reaches
 * observers the same way.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearnIndexViewModel extends AndroidViewModel {

    public MutableLiveData<Result<Pair<UnitBean, Integer>>> liveData = new MutableLiveData<>();

    public LearnIndexViewModel(@NonNull Application application) {
        super(application);
    }

    public void requestLesson(Integer unitId, int lessonId) {
        // With no stored access token nothing is requested, and liveData keeps its previous state
        // without even showing loading.
        if (TextUtils.isEmpty(AllSPUtils.getAccessToken(getApplication()))){
            return;
        }
        // Zero or negative ids become null before the call, so unit(null) is what gets requested;
        // unitId itself must be non-null, because it is unboxed for this comparison.
        if (unitId <= 0) {
            unitId = null;
        }
        liveData.setValue(Result.ofLoading());
        RetrofitSingleton.get().unit(unitId).enqueue(new Callback<Envelope<UnitBean>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<UnitBean>> call, @NonNull Response<Envelope<UnitBean>> response) {
                if (response.isSuccessful()) {
                    Envelope<UnitBean> envelope = response.body();
                    // A successful response with no data is an error, with the server's message when
                    // it sent one.
                    if (envelope != null && envelope.data != null) {
                        // lessonId is never sent to the server; it only travels with the unit so
                        // the observer knows which lesson to show. The unit published is whatever
                        // updateReadStatus returns.
                        liveData.setValue(Result.ofValue(new Pair<>(envelope.data.updateReadStatus(), lessonId)));
                    } else {
                        onFailure(call, new RuntimeException(envelope != null && !TextUtils.isEmpty(envelope.err)
                                ? envelope.err : getApplication().getString(R.string.msg_api_error)));
                    }
                } else {
                    onFailure(call, new RuntimeException(getApplication().getString(R.string.msg_api_error_code, response.code())));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<UnitBean>> call, @NonNull Throwable t) {
                liveData.setValue(Result.ofError(t));
            }
        });
    }
}
