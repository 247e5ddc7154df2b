/*
 * Pages through the words previewed before a lesson. initView reads the course, lesson and part
 * ids, links the indicator to the ViewPager and reports page changes to PreviewViewModel. initData
 * fetches the words, fills a PreviewPagerAdapter and immediately reports the part as studied, at
 * most once per activity. Fragment callbacks (play, next, previous) drive the view model's player
 * and the pager, and the player follows the activity's resume and pause.
 */
package com.alretra.alretra.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretra.alretra.R;
import com.alretra.alretra.adapter.PreviewPagerAdapter;
import com.alretra.alretra.bean.PreviewWord;
import com.alretra.alretra.fragment.PreviewFragment;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.Envelope;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.PreviewViewModel;
import com.alretra.alretra.widget.viewpager.SimpleIndicator;

import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PreviewActivity extends MaybeFullScreenActivity implements PreviewFragment.OnClickPlayListener {

    private static final String TAG = "PreviewActivity";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.pager_indicator)
    SimpleIndicator pager_indicator;
    @BindView(R.id.swipe)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    private PreviewViewModel viewModel;
    private PreviewPagerAdapter adapter;
    private int unitId;
    private int lessonId;
    private int partId;
    /**
     * Guards notifyPreviewFinished so a single instance sends at most one study record request.
     */
    private boolean previewFinishNotified;

    @Override
    public View initView() {
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewModel = ViewModelProviders.of(this).get(PreviewViewModel.class);
        // Missing extras become 0 and are passed unchanged to both server calls.
        unitId = getIntent().getIntExtra("EXTRA_COURSE_ID", 0);
        lessonId = getIntent().getIntExtra("EXTRA_LESSON_ID", 0);
        partId = getIntent().getIntExtra("EXTRA_PART_ID", 0);
        pager_indicator.attachToViewPager(viewPager);
        // The refresh layout serves only as a loading spinner, so the pull gesture is turned off.
        swipeRefreshLayout.setEnabled(false);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                viewModel.onPageChanged(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return null;
    }

    @Override
    public void initData() {
        swipeRefreshLayout.setRefreshing(true);
        RetrofitSingleton.get().previewBeforeLesson(unitId, lessonId).enqueue(new Callback<Envelope<List<PreviewWord>>>() {
            @Override
            public void onResponse(@NonNull Call<Envelope<List<PreviewWord>>> call, @NonNull Response<Envelope<List<PreviewWord>>> response) {
                swipeRefreshLayout.setRefreshing(false);
                Envelope<List<PreviewWord>> envelope = response.body();
                // A failed status, an empty body or null data leaves the pager empty and sends no
                // study record; adapter stays null, so onNext and onPrev do nothing.
                if (!response.isSuccessful() || envelope == null || envelope.data == null) return;
                adapter = new PreviewPagerAdapter(getSupportFragmentManager(), envelope.data);
                viewPager.setAdapter(adapter);
                /**
                 * notify server when preview part finished.
                 */
                notifyPreviewFinished();
                LvLog.d(TAG, "got words " + envelope.data);
            }

            @Override
            public void onFailure(@NonNull Call<Envelope<List<PreviewWord>>> call, @NonNull Throwable t) {
                swipeRefreshLayout.setRefreshing(false);
                LvLog.e(TAG, "fetch preview words failed", t);
                ToastUtils.showToast(PreviewActivity.this, "加载失败了");
            }
        });
    }

    private void notifyPreviewFinished() {
        // The flag is set before the request, so a failed request is not retried by this instance.
        if (previewFinishNotified) return;
        previewFinishNotified = true;
        RetrofitSingleton.get().studyRecord(unitId + "", lessonId + "", partId + "").enqueue(new CarelessCallback<ResponseBody>() {
            @Override
            protected void onResult(@NonNull ResponseBody body) {
                EventBus.getDefault().post(new Event("1", unitId, lessonId, partId));
            }
        });
    }

    @Override
    public void onPlay(String filename, int progress) {
        viewModel.play(NetUrl.getVideoUrl(filename), progress);
    }

    @Override
    public void onNext() {
        // With 3 pages and the current index at 2, 2 is not less than 3 - 1, so the activity
        // finishes instead of advancing. Playback stops before either step.
        if (adapter == null) return;
        viewModel.stop();
        int currentItem = viewPager.getCurrentItem();
        if (currentItem < adapter.getCount() - 1) {
            viewPager.setCurrentItem(currentItem + 1, true);
        } else {
            finish();
        }
    }

    @Override
    public void onPrev() {
        if (adapter == null) return;
        int currentItem = viewPager.getCurrentItem();
        // On the first page nothing happens, and the player is left running.
        if (currentItem > 0) {
            viewModel.stop();
            viewPager.setCurrentItem(currentItem - 1, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the activity's lifecycle to the shared player so playback pauses and resumes with
        // the screen.
        viewModel.playerManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewModel.playerManager.onPause();
    }
}
