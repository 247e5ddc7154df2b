/*
 * Shows one word card (image, English word, a second text line and a playback progress bar), plays
 * the card's audio and lets the user record a pronunciation that is rated into zero to three
 * stars. The inherited audio view model reports playback progress, and the activity-scoped
 * recording view model reports recording and upload results through LiveData. Each handler drops
 * events whose session id differs from recordSessionId, because other pages of the same activity
 * share that view model. wasSuccessful and failCount carry state across attempts: they decide
 * whether the next button is shown and whether the right or wrong result is reported. Autoplay
 * runs only once the fragment is both resumed and visible to the user, whichever of the two
 * happens last.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.WordRatingHelper;
import com.alretra.alretra.viewmodel.PracticeViewModelRecording;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.widget.CustomCircleProgressBar;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.Arrays;
import java.util.Objects;

public class PracticeFragment3 extends PracticeFragmentBase {
    @BindView(R.id.img)
    ImageView img;
    @BindView(R.id.progress_bar)
    SeekBar progressBar;
    @BindView(R.id.tv_eng)
    TextView tvEng;
    @BindView(R.id.tv_phonetic)
    TextView tvPhonetic;
    @BindView(R.id.star_1)
    ImageView star1;
    @BindView(R.id.star_2)
    ImageView star2;
    @BindView(R.id.star_3)
    ImageView star3;
    @BindView(R.id.img_badge)
    FrameLayout imgBadge;
    @BindView(R.id.btn_record)
    ImageButton btnRecord;
    @BindView(R.id.btn_next)
    ImageButton btnNext;
    @BindView(R.id.pb_tip)
    CustomCircleProgressBar pb_tip;
    @BindView(R.id.progress_bar_center)
    View progress_bar_center;

    /**
     * Id returned by the most recent playAudio call; stopAudio uses it to stop that playback when
     * the page is hidden or a recording starts.
     */
    private int playId;
    /**
     * Never reset, so the automatic word playback happens at most once for each fragment instance,
     * even after later resumes.
     */
    private boolean isWordPlayed;

    private PracticeViewModelRecording viewModelRecording;
    /**
     * Id returned by startRecord, or null before the first recording; recording and upload events
     * with any other id are ignored.
     */
    private String recordSessionId;
    /**
     * Becomes true after the first rated-right attempt and stays true, so a later wrong attempt
     * still leaves the next button available.
     */
    private boolean wasSuccessful;
    private int failCount;

    /**
     * The bean and part id are stored in the arguments bundle under these keys so they survive
     * fragment recreation.
     */
    public static PracticeFragment3 newInstance(PracticeBeanNew cardBean, int partId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DATA_BEAN", cardBean);
        args.putInt("EXTRA_PART_ID", partId);
        PracticeFragment3 fragment = new PracticeFragment3();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with setUserVisibleHint this covers both orders: a page may be resumed before
        // or after it becomes the visible one.
        if (getUserVisibleHint())
            maybePlayWord();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed())
            maybePlayWord();
        // Stops a running recording once the page is swiped away while still resumed, so an
        // off-screen page does not keep recording.
        if (isResumed() && !isVisibleToUser && recordSessionId != null)
            viewModelRecording.stopRecord(recordSessionId);
        if (!isVisibleToUser && viewModelExo != null)
            viewModelExo.stopAudio(playId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the countdown ring, cancels the session and restores the next button and image
        // with the same rule the record click uses.
        if (getUserVisibleHint() && recordSessionId != null) {
            pb_tip.setProgress(0);
            viewModelRecording.cancelRecord(recordSessionId);
            btnNext.setVisibility(
                    wasSuccessful || failCount >= 1 ? View.VISIBLE : View.INVISIBLE);
            img.setEnabled(true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar.setEnabled(false);
        // Scoped to the activity, so every page sees the same recordLiveData; the session id check
        // below filters it.
        viewModelRecording = ViewModelProviders.of(activity).get(PracticeViewModelRecording.class);
        viewModelExo.progressLiveData.observe(getViewLifecycleOwner(), progress -> {
            if (progress == null)
                return;
            // Reference comparison: only audio tagged with this fragment's bean moves the bar, so
            // the title voice (tagged null) never does. For example, progress 0.5 with a max of
            // 100 sets the bar to 50.
            if (progress.first == dataBean) {
                progressBar.setProgress((int) (progressBar.getMax() * progress.second));
            }
        });
        viewModelRecording.recordLiveData.observe(getViewLifecycleOwner(), recordData -> {
            if (recordData == null)
                return;
            String sessionId = recordData.first;
            Result<TAIOralEvaluationRet> result = recordData.second;
            if (!Objects.equals(sessionId, recordSessionId))
                return;
            switch (result.status) {
                case SUCCESS: {
                    TAIOralEvaluationRet ret = result.value;
                    // A success with no evaluation value is ignored and leaves the image disabled.
                    if (ret == null)
                        return;
                    checkResult(ret);
                    break;
                }
                case ERROR:
                    ToastUtils.showToast(activity, result.throwable.getLocalizedMessage());
                    failCount++;
                    // After the increment failCount is at least 1, so any recording error makes
                    // the next button visible.
                    if (failCount >= 1) {
                        btnNext.setVisibility(View.VISIBLE);
                    }
                    img.setEnabled(true);
                    break;
            }
        });
        viewModelRecording.uploadingLiveData.observe(getViewLifecycleOwner(), uploadingData -> {
            if (uploadingData == null)
                return;
            String sessionId = uploadingData.first;
            if (!Objects.equals(recordSessionId, sessionId))
                return;
            Result<Object> result = uploadingData.second;
            if (result == null)
                return;
            // LOADING shows the central spinner; SUCCESS and ERROR hide it. After an upload error
            // the next button is hidden again so the user records once more.
            switch (result.status){
                case SUCCESS:
                    ToastUtils.showToast(activity,"读音上传成功");
                    progress_bar_center.setVisibility(View.INVISIBLE);
                    break;
                case LOADING:
                    ToastUtils.showToast(activity,"读音上传中");
                    progress_bar_center.setVisibility(View.VISIBLE);
                    break;
                case ERROR:
                    ToastUtils.showToast(activity,"读音上传失败了，再录一次试试看吧");
                    progress_bar_center.setVisibility(View.INVISIBLE);
                    btnNext.setVisibility(View.INVISIBLE);
                    break;
            }
        });

        Glide.with(this)
                .load(NetUrl.getImageUrl(dataBean.getPicPath()))
                .placeholder(R.drawable.placeholder_gray)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
        tvEng.setText(dataBean.getEng());
        // The second line is filled from getChn, not from a phonetic field.
        tvPhonetic.setText(dataBean.getChn());
    }

    private void maybePlayWord() {
        if (isWordPlayed)
            return;
        isWordPlayed = true;
        // The first card of a type plays the title voice before the word; the title entry is
        // tagged null so the progress bar only tracks the word.
        if (dataBean.positionInType == 0) {
            playId = viewModelExo.playAudio(Arrays.asList(
                    new Pair<>(null, NetUrl.getVideoUrl(dataBean.getTitleVoice())),
                    new Pair<>(dataBean, NetUrl.getVideoUrl(dataBean.getVoice()))));
        } else {
            playId = viewModelExo.playAudio(new Pair<>(dataBean, NetUrl.getVideoUrl(dataBean.getVoice())));
        }
    }

    @OnClick({R.id.img, R.id.btn_record, R.id.btn_next})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.img:
            case R.id.tv_eng:
            case R.id.tv_phonetic:
                playId = viewModelExo.playAudio(new Pair<>(dataBean, NetUrl.getVideoUrl(dataBean.getVoice())));
                break;
            case R.id.btn_record: {
                // The record button toggles: while recording it stops the session, otherwise it
                // starts a new one.
                if (viewModelRecording.isRecording()) {
                    pb_tip.setProgress(0);
                    viewModelRecording.stopRecord(recordSessionId);
                    if (wasSuccessful || failCount >= 1) {
                        btnNext.setVisibility(View.VISIBLE);
                    }
                    img.setEnabled(true);
                } else {
                    viewModelExo.stopAudio(playId);
                    // The countdown ring is animated to full with the same 5000 that is passed to
                    // startRecord.
                    pb_tip.setProgress(pb_tip.getMaxProgress(),5000);
                    // A new session id replaces the old one, so late events from an earlier
                    // session are ignored from here on.
                    recordSessionId = viewModelRecording.startRecord(dataBean, partId, dataBean.getEng(),
                            1, 5000);
                    btnNext.setVisibility(View.INVISIBLE);
                    imgBadge.setVisibility(View.INVISIBLE);
                    // The image stays disabled during recording so tapping it cannot play the word
                    // over the recording; checkResult or the error path enables it again.
                    img.setEnabled(false);
                }
                break;
            }
            case R.id.btn_next: {
                activity.onClickedNext(dataBean);
                break;
            }
        }
    }

    /**
     * Turns an evaluation into a rating, fills that many stars, reports the first attempt, plays a
     * feedback sound and updates attempt state. For example, rating 2 makes star1 and star2 red
     * and star3 gray, and rating 0 leaves all three gray and counts as wrong.
     */
    private void checkResult(TAIOralEvaluationRet ret) {
        int rate = WordRatingHelper.scoreToRating(WordRatingHelper.computeScore(ret));
        ImageView[] stars = {
                star1, star2, star3,
        };
        for (int i = 0; i < stars.length; i++) {
            stars[i].setImageResource(
                    i < rate ? R.mipmap.ic_star_red : R.mipmap.ic_star_gray);
        }
        boolean isAnsRight = rate > 0;
        if (isAnsRight) {
            // Only the first attempt is reported. A right answer after an earlier fail, or a
            // repeat success, records nothing. A wrong answer is reported only if nothing has
            // failed or passed before.
            if (!wasSuccessful && failCount == 0)
                viewModelData.recordWorkRight(dataBean, partId);
        } else if (!wasSuccessful && failCount == 0) {
            viewModelData.recordWorkWrong(dataBean, partId);
        }
        imgBadge.setVisibility(View.VISIBLE);
        // Feedback audio replaces playId, so hiding the page stops this sound rather than the
        // word.
        playId = viewModelExo.playAudio(RawResourceDataSource
                .buildRawResourceUri(isAnsRight ? R.raw.ans_right : R.raw.ans_error)
                .toString());
        if (!isAnsRight) {
            failCount++;
        }
        // Reached only after a right answer or a counted failure, so the next button always
        // appears here.
        if (isAnsRight || failCount >= 1) {
            btnNext.setVisibility(View.VISIBLE);
        }
        tvPhonetic.setVisibility(View.VISIBLE);
        if (isAnsRight) {
            tvEng.setTextColor(ContextCompat.getColor(activity, R.color.ans_right));
            tvPhonetic.setTextColor(ContextCompat.getColor(activity, R.color.ans_right));
        } else {
            tvEng.setTextColor(ContextCompat.getColor(activity, R.color.ans_wrong));
            tvPhonetic.setTextColor(ContextCompat.getColor(activity, R.color.ans_wrong));
        }

        wasSuccessful = wasSuccessful || isAnsRight;
        img.setEnabled(true);
    }
}
