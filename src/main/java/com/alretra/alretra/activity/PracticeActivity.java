/*
 * Runs one practice session. initData reads the course, lesson, part, done count and other-done
 * flag from the intent, and asks PracticeViewModelData for the items of the given homework ids.
 * The pager adapter is built once, from the first successful result. An answer moves the pager on,
 * either right away or after a delay. At the end of a question type the move goes through
 * PracticeStageActivity, whose result either advances one page or is handed back to the caller as
 * this screen closes.
 */
package com.alretra.alretra.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.adapter.PracticePagerAdapter;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.Constant;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.PracticeViewModelData;
import com.alretra.alretra.viewmodel.PracticeViewModelExo;
import com.alretra.alretra.widget.viewpager.StagedSimpleIndicator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pages through the items of one homework group. After the last item of a question type it shows
 * PracticeStageActivity, whose result moves on to the next page or ends the practice.
 */
public class PracticeActivity extends BaseActivity {
    private static final int REQ_RECORD_AUDIO = 1;
    private ViewPager viewPager;
    private StagedSimpleIndicator indicator;
    private View progress;
    private PracticeViewModelData viewModelData;
    private PracticePagerAdapter adapter;
    private int courseId, lessonId, partId, doneCount;
    private boolean otherDone;
    /**
     * The handler is created with the activity on the main thread, so delayed page moves run on
     * the UI thread. onDestroy clears it so that no move fires after the screen is gone.
     */
    private final Handler handler = new Handler();

    @Override
    public View initView() {
        setContentView(R.layout.activity_practice);
        viewPager = findViewById(R.id.view_pager);
        indicator = findViewById(R.id.pager_indicator);
        progress = findViewById(R.id.progress);
        findViewById(R.id.btn_close).setOnClickListener(v -> finish());
        indicator.attachToViewPager(viewPager);
        viewModelData = ViewModelProviders.of(this).get(PracticeViewModelData.class);
        ViewModelProviders.of(this).get(PracticeViewModelExo.class).initLifecycleOwner(this);
        return null;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        courseId = intent.getIntExtra(Constant.EXTRA_COURSE_ID, 0);
        lessonId = intent.getIntExtra(Constant.EXTRA_LESSON_ID, 0);
        partId = intent.getIntExtra(Constant.EXTRA_PART_ID, 0);
        doneCount = intent.getIntExtra(Constant.EXTRA_DONE_COUNT, 0);
        otherDone = intent.getBooleanExtra(Constant.EXTRA_OTHER_DONE, false);
        viewModelData.liveData.observe(this, result -> {
            if (result == null) return;
            // The spinner is visible only while the result is loading, and hidden on success or
            // error.
            progress.setVisibility(result.status == com.alretra.alretra.viewmodel.Status.LOADING ? View.VISIBLE : View.GONE);
            switch (result.status) {
                case SUCCESS:
                    // Later successful results are ignored, so the pager, and the page the user is
                    // on, is not rebuilt.
                    if (adapter != null) return;
                    adapter = new PracticePagerAdapter(getSupportFragmentManager(), result.value, partId, doneCount);
                    viewPager.setAdapter(adapter);
                    requestMicrophoneIfNeeded();
                    break;
                case ERROR:
                    ToastUtils.showToast(this, result.throwable.getLocalizedMessage());
                    break;
            }
        });
        viewModelData.fetchData(partId, intent.getStringExtra(Constant.EXTRA_HOMEWORK_IDS));
    }

    private void requestMicrophoneIfNeeded() {
        // This runs right after a success, so getValue() is not null here. The loop stops at the
        // first item that records: the prompt is shown at most once per call, and not at all when
        // permission is already granted or no item records.
        for (PracticeBeanNew bean : viewModelData.liveData.getValue().value) {
            if (bean.hasRecord()) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQ_RECORD_AUDIO);
                }
                return;
            }
        }
    }

    /** Types 1, 2 and 4 have no next button: the page moves on by itself after delayMs. */
    public void onAnsweredQuestionOfType(PracticeBeanNew bean, long delayMs) {
        // The bean is held until the delay ends. If the screen is destroyed first, onDestroy
        // removes the pending move.
        handler.postDelayed(() -> onClickedNext(bean), delayMs);
    }

    public void onClickedNext(PracticeBeanNew bean) {
        // The pager starts at doneCount when it is a valid index (PracticePagerAdapter).
        int pos = bean.position - (doneCount >= 0 && doneCount < bean.total ? doneCount : 0);
        if (!bean.isLastOfType) {
            viewPager.setCurrentItem(pos + 1);
            return;
        }
        int type = bean.getTypeInt();
        // The score for the stage screen is sent as a JSON string holding this type's right and
        // wrong counts from the view model.
        JSONObject score = new JSONObject();
        try {
            score.put("workType", type);
            score.put("workRightNum", viewModelData.getWorkRightCount(type));
            score.put("workErrorNum", viewModelData.getWorkWrongCount(type));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, PracticeStageActivity.class);
        // Adapter stages start at 0, so both values are shifted by one. The current page's stage
        // over the last page's stage gives, for example, "2 of 3".
        intent.putExtra("practiceTypeProgress", adapter.getStage(pos) + 1);
        intent.putExtra("practiceTypesTotal", adapter.getStage(adapter.getCount() - 1) + 1);
        intent.putExtra("practiceScore", score.toString());
        intent.putExtra(Constant.EXTRA_OTHER_DONE, otherDone);
        intent.putExtra(Constant.EXTRA_COURSE_ID, courseId);
        intent.putExtra(Constant.EXTRA_LESSON_ID, lessonId);
        intent.putExtra(Constant.EXTRA_PART_ID, partId);
        startActivityForResult(intent, PracticeStageActivity.REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PracticeStageActivity.REQ_CODE) return;
        // A result of OK without the is-last-page flag moves one page on. OK with the flag, or any
        // other result such as a cancel, is passed back unchanged and closes this screen.
        if (resultCode == RESULT_OK && (data == null || !data.getBooleanExtra(Constant.EXTRA_RESULT_IS_LAST_PAGE, false))) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
