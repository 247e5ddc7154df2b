/*
 * Downloads an APK from a given URL into app storage, publishing loading, error or file results
 * through downLoadLiveData and percentage progress through progressLiveData. downloadApk starts a
 * Retrofit call, and a successful body is handed to a background AsyncTask that streams it to disk
 * and posts the outcome back on the main thread. Progress arrives separately as EventBus events,
 * filtered by the URL of the latest download. The constructor registers with EventBus and
 * onCleared unregisters, so the two must stay paired.
 */
package com.alretra.alretra.viewmodel;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LvLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingViewModel extends AndroidViewModel {

    private static final String TAG = "SettingViewModel";

    public MutableLiveData<Result<File>> downLoadLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    /**
     * URL of the most recent downloadApk call; it is null until the first download, so no progress
     * is posted before then.
     */
    private String currentUrl;

    public SettingViewModel(@NonNull Application application) {
        super(application);
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, which is why setValue is allowed; obj1 must
     * equal currentUrl, and obj3 must hold an Integer because it is cast to int.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Event event) {
        if (Objects.equals(event.getType(), "TYPE_DOWNLOAD_PROGRESS")) {
            if (currentUrl != null && currentUrl.equals(event.obj1)) {
                int percent = (int) event.obj3;
                progressLiveData.setValue(percent);
            }
        }
    }

    public void downloadApk(String apkUrl) {
        // Replacing the URL first means progress events from an earlier download stop reaching
        // progressLiveData.
        currentUrl = apkUrl;
        downLoadLiveData.setValue(Result.ofLoading());
        Call<ResponseBody> call = RetrofitSingleton.get().downloadFile(apkUrl, "");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // A missing body and a non-2xx code both go through onFailure, so observers see
                // one error path; for example, a 404 is formatted into msg_api_error_code.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        onFailure(call, new RuntimeException(getApplication().getString(R.string.msg_api_error)));
                        return;
                    }
                    // Retrofit on Android calls back on the main thread, so the file copy is moved
                    // to an AsyncTask.
                    new SaveResponseToFileTask().execute(responseBody);
                } else {
                    onFailure(call, new RuntimeException(getApplication().getString(R.string.msg_api_error_code, response.code())));
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                downLoadLiveData.setValue(Result.ofError(t));
            }
        });

    }

    @SuppressLint("StaticFieldLeak")
    private class SaveResponseToFileTask extends AsyncTask<ResponseBody, Integer, File> {

        @Override
        protected File doInBackground(ResponseBody... responseBodies) {
            ResponseBody responseBody = responseBodies[0];
            // The app-specific external Downloads directory can be null when external storage is
            // unavailable, so internal files storage is the fallback.
            File downloadDir = getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (downloadDir == null) {
                downloadDir = getApplication().getFilesDir();
            }
            if (downloadDir.exists() || downloadDir.mkdirs()) {
                // The file name is fixed, so each download overwrites the previous file.
                File outputFile = new File(downloadDir, "speaka.apk");
                if (saveResponseBodyToFile(responseBody, outputFile)) {
                    return outputFile;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file == null) {
                downLoadLiveData.setValue(Result.ofError("下载失败了"));
            } else {
                downLoadLiveData.setValue(Result.ofValue(file));
            }
        }

        /**
         * Copies in 4096-byte chunks until read returns -1; try-with-resources closes both streams
         * on success and failure, and any IOException is logged and turned into false.
         */
        private boolean saveResponseBodyToFile(ResponseBody responseBody, File outputFile) {
            try (
                BufferedInputStream in = new BufferedInputStream(responseBody.byteStream());
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(outputFile))
            ) {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return true;
            } catch (IOException e) {
                LvLog.e(TAG, e);
                return false;
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // EventBus keeps a reference to each registered subscriber, so this must run when the
        // ViewModel is cleared.
        EventBus.getDefault().unregister(this);
    }
}
