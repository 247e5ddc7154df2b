/*
 * Pages a list of short videos from the index endpoint, nine per page, posting first-page results
 * to refreshVideoLiveData and later pages to moreVideoLiveData. refresh always fetches page 1 and
 * resets currentPage; loadMore fetches currentPage + 1 and advances it only on success. A refresh
 * is skipped while one runs or, unless forced, while a load-more runs, and loadMore is skipped
 * while either runs. Every successful list has its video paths rewritten to a low-resolution
 * variant before it is posted.
 */
package com.alretra.alretra.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.alretra.alretra.R;
import com.alretra.alretra.application.MyApplication;
import com.alretra.alretra.bean.HomeShortVideo;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.LvLog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoListViewModel extends AndroidViewModel {

    private static final String TAG = "VideoListViewModel";

    public MutableLiveData<Result<List<HomeShortVideo>>> refreshVideoLiveData = new MutableLiveData<>();
    public MutableLiveData<Result<List<HomeShortVideo>>> moreVideoLiveData = new MutableLiveData<>();
    /**
     * 已加载的页数
     */
    private int currentPage = 0;
    /**
     * Both flags are set and cleared on the main thread, since Retrofit delivers callbacks there.
     */
    private boolean isRefreshing;
    private boolean isLoadMore;
    /**
     * The load-more request in flight; a reply to an earlier one, dropped by a forced refresh, is
     * ignored.
     */
    private Call<Envelope<List<HomeShortVideo>>> loadMoreCall;
    /**
     * Page n covers items (n-1)*9+1 to n*9; page 2, for example, is items 10 to 18.
     */
    private static final int ITEM_PER_PAGE = 9;

    public VideoListViewModel(@NonNull Application application) {
        super(application);
    }

    public void refresh(boolean force) {
        if (isRefreshing) {
            return;
        }
        // 正在loadMore时只有强制刷新才会继续，并放弃loadMore的结果
        if (isLoadMore && !force) {
            return;
        }
        isRefreshing = true;
        // Clearing this flag is what makes the abandoned load-more callback stop at its
        // !isLoadMore guard.
        isLoadMore = false;
        refreshVideoLiveData.setValue(Result.ofLoading());
        Call<Envelope<List<HomeShortVideo>>> call = RetrofitSingleton.get().index(1, ITEM_PER_PAGE);
        call.enqueue(new Callback<Envelope<List<HomeShortVideo>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<HomeShortVideo>>> call, @NonNull Response<Envelope<List<HomeShortVideo>>> response) {
                // Cleared before the body is checked, so every outcome, errors included, allows
                // the next refresh or loadMore.
                isRefreshing = false;
                Envelope<List<HomeShortVideo>> envelope = response.body();
                // Retrofit returns a null body for non-2xx responses, so this covers HTTP errors
                // as well as empty replies.
                if (envelope == null) {
                    onFailure(call, new RuntimeException(MyApplication.get().getString(R.string.msg_api_error)));
                } else if (!envelope.isGood()) {
                    onFailure(call, new RuntimeException(envelope.err));
                    LvLog.e(TAG, "bean class " + HomeShortVideo.class.getSimpleName()
                            + ", status " + envelope.status + ", err " + envelope.err + ", data " + envelope.data);
                } else {
                    // Reset only on success; after a failed refresh currentPage keeps its old
                    // value and loadMore continues from there.
                    currentPage = 1;

                    refreshVideoLiveData.setValue(Result.ofValue(changeVideoUrlToLowResolution(envelope.data)));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<HomeShortVideo>>> call, @NonNull Throwable t) {
                isRefreshing = false;
                refreshVideoLiveData.setValue(Result.ofError(t));
                LvLog.e("bad", t);
            }
        });
    }

    public void loadMore() {
        if (isRefreshing || isLoadMore) {
            return;
        }
        isLoadMore = true;
        moreVideoLiveData.setValue(Result.ofLoading());
        // Right after a refresh currentPage is 1, so this requests page 2 and a success raises
        // currentPage to 2.
        Call<Envelope<List<HomeShortVideo>>> call = RetrofitSingleton.get().index(currentPage + 1, ITEM_PER_PAGE);
        loadMoreCall = call;
        call.enqueue(new Callback<Envelope<List<HomeShortVideo>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<HomeShortVideo>>> call, @NonNull Response<Envelope<List<HomeShortVideo>>> response) {
                // A stale reply has either lost its flag to a forced refresh or been replaced by a
                // newer loadMore; in both cases the flag belongs to another request, so it is left
                // untouched.
                if (!isLoadMore || call != loadMoreCall) {
                    return;
                }
                isLoadMore = false;
                Envelope<List<HomeShortVideo>> envelope = response.body();
                if (envelope == null) {

                    moreVideoLiveData.setValue(Result.ofError(MyApplication.get().getString(R.string.msg_api_error)));
                } else if (!envelope.isGood()) {
                    moreVideoLiveData.setValue(Result.ofError(envelope.err));
                } else {
                    // Advanced only on success, so a failed page is requested again on the next
                    // loadMore.
                    currentPage++;
                    moreVideoLiveData.setValue(Result.ofValue(changeVideoUrlToLowResolution(envelope.data)));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<HomeShortVideo>>> call, @NonNull Throwable t) {
                if (!isLoadMore || call != loadMoreCall) {
                    return;
                }
                isLoadMore = false;
                moreVideoLiveData.setValue(Result.ofError(t));
            }
        });
    }

    /**
     * 把视频地址替换为640*360的小视频地址
     */
    private List<HomeShortVideo> changeVideoUrlToLowResolution(@NonNull List<HomeShortVideo> homeShortVideoList) {
        // Items are changed in place and the same list is returned; null items and null paths are
        // skipped. For example, "v/abc.mp4" becomes "v/abc_640*360.mp4", while a path with no dot
        // stays unchanged.
        for (HomeShortVideo video : homeShortVideoList) {
            if (video == null) {
                continue;
            }
            String fullVideoPath = video.getVideoPath();
            if (fullVideoPath != null) {
                int lastPositionOfDot = fullVideoPath.lastIndexOf(".");
                if (lastPositionOfDot != -1) {
                    video.setVideoPath(
                            fullVideoPath.substring(0, lastPositionOfDot)
                                    + "_640*360" + fullVideoPath.substring(lastPositionOfDot)
                    );
                }
            }
        }
        return homeShortVideoList;
    }
}
