/*
 * Loads the practice progress list for one part and publishes it through liveData as a loading,
 * value or error result. fetchData first posts loading, then the network callback replaces it with
 * the envelope data, the envelope's error, or an error built from the HTTP code.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeProgressBean;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticeProgressViewModel extends AndroidViewModel {

    public PracticeProgressViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Result<List<PracticeProgressBean>>> liveData = new MutableLiveData<>();

    public void fetchData(int partId) {
        // setValue must run on the main thread, so fetchData is meant to be called from it;
        // observers see loading before any result.
        liveData.setValue(Result.ofLoading());

        RetrofitSingleton.get().practiceProgress(partId).enqueue(new Callback<Envelope<List<PracticeProgressBean>>>() {


            @Override
            public void onResponse(@NonNull Call<Envelope<List<PracticeProgressBean>>> call, @NonNull Response<Envelope<List<PracticeProgressBean>>> response) {
                if (response.isSuccessful()) {
                    Envelope<List<PracticeProgressBean>> envelope = response.body();
                    if (envelope != null) {
                        if (envelope.isGood()) {
                            liveData.setValue(Result.ofValue(envelope.data));
                        } else {
                            liveData.setValue(Result.ofError(envelope.err));
                        }
                        // Any parsed envelope, good or not, ends here; only an unsuccessful HTTP
                        // status or an empty body falls through.
                        return;
                    }
                }
                // Those cases reuse onFailure, so e.g. a 500 response becomes an error result
                // whose message is the formatted resource string holding 500.
                onFailure(call, new RuntimeException(getApplication().getString(R.string.msg_api_error_code, response.code())));
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<PracticeProgressBean>>> call, @NonNull Throwable throwable) {
                liveData.setValue(Result.ofError(throwable));
            }
        });
    }
}
