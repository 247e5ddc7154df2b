/*
 * Runs one speaking-practice page. It plays a prompt video, which is preceded by a title audio
 * clip when the item is first of its type, and lets the user record a reading of the English
 * sentence. The evaluation result is graded into up to three stars. Playback goes through the
 * inherited viewModelExo and recording through an activity-scoped PracticeViewModelRecording;
 * results arrive as LiveData pairs keyed by URL, play id or session id, so each observer first
 * checks that the key belongs to this page. wasSuccessful and failCount together decide when the
 * next button appears and whether a right or wrong answer is recorded. Visibility and lifecycle
 * callbacks stop playback and recording when the page leaves view.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.WordRatingHelper;
import com.alretra.alretra.viewmodel.PracticeViewModelRecording;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.widget.CustomCircleProgressBar;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.Locale;
import java.util.Objects;

public class PracticeFragment5 extends PracticeFragmentBase {
    private static final String TAG = "PracticeFragment5";

    @BindView(R.id.player_view) PlayerView playerView;
    @BindView(R.id.player_container) CardView playerContainer;
    @BindView(R.id.progress_bar) SeekBar progressBar;
    @BindView(R.id.tv_eng) TextView tvEng;
    @BindView(R.id.star_1) ImageView star1;
    @BindView(R.id.star_2) ImageView star2;
    @BindView(R.id.star_3) ImageView star3;
    @BindView(R.id.img_badge) FrameLayout imgBadge;
    @BindView(R.id.pb_tip) CustomCircleProgressBar pbTip;
    @BindView(R.id.btn_next) ImageButton btnNext;
    @BindView(R.id.progress_bar_center) FrameLayout progressBarCenter;
    @BindView(R.id.root) ConstraintLayout root;
    @BindView(R.id.img_preview) ImageView previewImageView;

    /**
     * Id of the most recent audio started here: title voice, sentence voice or feedback sound. It
     * is used to stop that audio when recording starts or the page is hidden.
     */
    private int audioPlayId;
    /**
     * Makes autoplay happen once per fragment instance even though both onResume and
     * setUserVisibleHint call maybePlayVideo.
     */
    boolean videoPlayed;
    private PracticeViewModelRecording viewModelRecording;
    private int videoPlayId;
    /**
     * Session of the latest recording, null until the first one starts; it is never cleared
     * afterwards. Record and upload results carrying any other session id are ignored.
     */
    private String recordSessionId;
    /**
     * Checked in the playEndLiveData observer to start the video once the title audio finishes; it
     * stays 0 when the item is not first of its type.
     */
    private int titleAudioPlayId;
    private boolean wasSuccessful;
    /**
     * Counts both low-rated attempts and recording errors; because the checks use >= 1, a single
     * failure is enough to reveal the next button.
     */
    private int failCount;

    /**
     * Passing the bean and part id through the arguments Bundle lets them survive fragment
     * recreation, which constructor parameters would not.
     */
    public static PracticeFragment5 newInstance(PracticeBeanNew dataBean, int partId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DATA_BEAN", dataBean);
        args.putInt("EXTRA_PART_ID", partId);

        PracticeFragment5 fragment = new PracticeFragment5();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Autoplay needs the page to be both visible and resumed; each of the two callbacks checks the
     * other condition, because either may arrive last.
     */
    @Override public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            maybePlayVideo();
        }
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            maybePlayVideo();
        }

        // On hide, video and audio are stopped; recording is stopped, not cancelled, only when the
        // fragment is resumed and a session has been started.
        if (!isVisibleToUser) {
            if (viewModelExo != null) {
                viewModelExo.stopVideo(videoPlayId, true);
                viewModelExo.stopAudio(audioPlayId);
                LvLog.d(TAG, "fragment invisible stop video " + videoPlayId);
            }
            if (isResumed() && recordSessionId != null) {
                viewModelRecording.stopRecord(recordSessionId);
            }
        }
    }

    /**
     * A visible page that pauses after any recording cancels that session and restores the
     * controls that were disabled when recording started.
     */
    @Override public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            if (recordSessionId != null) {
                pbTip.setProgress(0);
                viewModelRecording.cancelRecord(recordSessionId);
                viewModelExo.stopVideo(videoPlayId, true);
                // The next button reappears once any attempt has succeeded or failed, matching the
                // rule used in checkResult.
                btnNext.setVisibility(wasSuccessful || failCount >= 1 ? View.VISIBLE : View.INVISIBLE);
                playerView.setEnabled(true);
                tvEng.setEnabled(true);
            }
        }
    }

    private void maybePlayVideo() {
        if (videoPlayed) return;
        videoPlayed = true;
        // For the first item of a type the title voice starts first and the video is started
        // through the overload taking false. The playEndLiveData observer later starts the video
        // again if the player is not playing when that audio ends.
        if (dataBean.positionInType == 0) {
            titleAudioPlayId = audioPlayId = viewModelExo.playAudio(NetUrl.getVideoUrl(dataBean.getTitleVoice()));
            videoPlayId = viewModelExo.playVideo(playerView, false, NetUrl.getVideoUrl(dataBean.getVideoPath()));
        }
        else {
            videoPlayId = viewModelExo.playVideo(playerView, NetUrl.getVideoUrl(dataBean.getVideoPath()));
        }
    }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_5, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModelRecording = ViewModelProviders.of(activity).get(PracticeViewModelRecording.class);

        // Called by PlayerView when the user presses play on an idle player; it restarts the same
        // video and refreshes videoPlayId so later stops target it.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override public void preparePlayback() {
                videoPlayId = viewModelExo.playVideo(playerView, NetUrl.getVideoUrl(dataBean.getVideoPath()));
            }
        });

        // The seek bar only displays progress and cannot be dragged.
        progressBar.setEnabled(false);

        // Progress pairs carry a URL and a fraction from 0 to 1; for example, a max of 100 and a
        // fraction of 0.37 give 37. The preview image covers the player at 0 or 1, and whenever a
        // different URL is playing.
        viewModelExo.videoProgressLiveData.observe(viewPagerLifeCycleOwner, new Observer<Pair<String, Float>>() {
            @Override
            public void onChanged(@Nullable Pair<String, Float> pair) {
                if (pair == null) return;
                String url = pair.first;
                float progress = pair.second;

                // Animates the preview image's visibility change.
                TransitionManager.beginDelayedTransition(playerView);

                if (Objects.equals(url, NetUrl.getVideoUrl(dataBean.getVideoPath()))) {
                    progressBar.setProgress((int) (progressBar.getMax() * progress));
                    if (progress == 0.0f || progress == 1.0f) {
                        previewImageView.setVisibility(View.VISIBLE);
                    } else {
                        previewImageView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    previewImageView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModelExo.playEndLiveData.observe(viewPagerLifeCycleOwner, new Observer<Integer>() {
            @Override
            public void onChanged(Integer audioId) {
                if (audioId == null) return;
                // audioId is unboxed for this comparison. The video restarts only when the player
                // is missing, idle, ended or not set to play, so a video already running is left
                // alone.
                if (audioId == titleAudioPlayId) {
                    Player player = playerView.getPlayer();
                    if (player == null || player.getPlaybackState() == Player.STATE_IDLE || player.getPlaybackState() == Player.STATE_ENDED || !player.getPlayWhenReady()) {
                        videoPlayId = viewModelExo.playVideo(playerView, NetUrl.getVideoUrl(dataBean.getVideoPath()));
                    }
                }
            }
        });

        viewModelRecording.recordLiveData.observe(viewPagerLifeCycleOwner, new Observer<Pair<String, Result<TAIOralEvaluationRet>>>() {
            @Override
            public void onChanged(@Nullable Pair<String, Result<TAIOralEvaluationRet>> pair) {
                if (pair == null) return;
                String sessionId = pair.first;
                Result<TAIOralEvaluationRet> result = pair.second;

                // Other pages share the activity-scoped recording view model, so results are
                // dropped unless they belong to this page's current session.
                if (!Objects.equals(sessionId, recordSessionId)) {
                    return;
                }

                switch (result.status) {
                    case SUCCESS: {
                        final TAIOralEvaluationRet oralEvaluationRet = result.value;
                        if (oralEvaluationRet == null) return;

                        checkResult(oralEvaluationRet);
                        break;
                    }

                    // A failed evaluation counts as a failed attempt; it reveals the next button
                    // and re-enables the player and the sentence that were disabled when recording
                    // started.
                    case ERROR: {
                        ToastUtils.showToast(activity, result.throwable.getLocalizedMessage());
                        failCount++;
                        if (failCount >= 1) {
                            btnNext.setVisibility(View.VISIBLE);
                        }
                        playerView.setEnabled(true);
                        tvEng.setEnabled(true);
                        break;
                    }
                }
            }
        });

        // Upload status drives the centre spinner. An upload error hides the next button even
        // after an earlier successful attempt.
        viewModelRecording.uploadingLiveData.observe(viewPagerLifeCycleOwner, new Observer<Pair<String, Result<Object>>>() {
            @Override public void onChanged(@Nullable Pair<String, Result<Object>> pair) {
                if (pair == null) return;
                String sessionId = pair.first;
                if (!Objects.equals(recordSessionId, sessionId)) return;
                Result result = pair.second;
                if (result == null) return;
                switch (result.status) {
                    case SUCCESS: {
                        ToastUtils.showToast(activity, "读音上传成功");
                        progressBarCenter.setVisibility(View.INVISIBLE);
                        break;
                    }

                    case LOADING: {
                        ToastUtils.showToast(activity, "读音上传中");
                        progressBarCenter.setVisibility(View.VISIBLE);
                        break;
                    }

                    case ERROR: {
                        ToastUtils.showToast(activity, "读音上传失败了，再录一次试试看吧");
                        progressBarCenter.setVisibility(View.INVISIBLE);
                        btnNext.setVisibility(View.INVISIBLE);
                        break;
                    }
                }
            }
        });

        // Copies the video's ratio into the container's constraint ratio; for example, a 16:9
        // video gives "1.78". Locale.US keeps the decimal point, because a comma locale would
        // produce "1,78", which ConstraintLayout cannot read as a ratio.
        playerView.setAspectRatioListener(new AspectRatioFrameLayout.AspectRatioListener() {
            @Override public void onAspectRatioUpdated(float targetAspectRatio, float naturalAspectRatio, boolean aspectRatioMismatch) {
                TransitionManager.beginDelayedTransition(root);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerContainer.getLayoutParams();
                params.dimensionRatio = String.format(Locale.US, "%.2f", targetAspectRatio);
                playerContainer.setLayoutParams(params);
            }
        });

        // Shows the item's picture, with a gray placeholder while it loads, as the preview that
        // covers the player.
        Glide.with(previewImageView)
                .load(NetUrl.getImageUrl(dataBean.getPicPath()))
                .placeholder(R.drawable.placeholder_gray)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(previewImageView);


        tvEng.setText(dataBean.getEng());
    }

    /**
     * Turns the evaluation into a rating and lights the first rating stars; for example, rating 2
     * gives two red stars and one gray star. A rating above 0 counts as success. It then plays the
     * matching feedback sound and colours each word of the sentence as right or wrong.
     */
    private void checkResult(TAIOralEvaluationRet oralEvaluationRet) {
        int rating = WordRatingHelper.scoreToRating(WordRatingHelper.computeScore(oralEvaluationRet));

        ImageView[] stars = new ImageView[]{star1, star2, star3};
        for (int i = 0, starsLength = stars.length; i < starsLength; i++) {
            ImageView star = stars[i];
            star.setImageResource(i < rating ? R.mipmap.ic_star_red : R.mipmap.ic_star_gray);
        }

        boolean success = rating > 0;
        if (success) {
            // Right and wrong are recorded only while no earlier attempt has succeeded or failed,
            // so only the first graded attempt counts.
            if (!wasSuccessful && failCount == 0) {
                viewModelData.recordWorkRight(dataBean, partId);
            }
        } else {
            if (!wasSuccessful && failCount == 0) {
                viewModelData.recordWorkWrong(dataBean, partId);
            }
        }
        imgBadge.setVisibility(View.VISIBLE);
        audioPlayId = viewModelExo.playAudio(RawResourceDataSource.buildRawResourceUri(rating > 0 ? R.raw.ans_right : R.raw.ans_error).toString());
        // failCount is raised after the recording checks above, so the first failure is still
        // recorded as wrong.
        if (!success) {
            failCount++;
        }
        if (success || failCount >= 1) {
            btnNext.setVisibility(View.VISIBLE);
        }

        tvEng.setText(WordRatingHelper.getMarkedText(dataBean.getEng(), oralEvaluationRet.words, ContextCompat.getColor(activity, R.color.ans_right), ContextCompat.getColor(activity, R.color.ans_wrong)));

        // Once any attempt succeeds this flag stays true.
        wasSuccessful = wasSuccessful || success;

        playerView.setEnabled(true);
        tvEng.setEnabled(true);
    }

    @OnClick({R.id.btn_next, R.id.btn_record, R.id.tv_eng})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_next: {
                activity.onClickedNext(dataBean);
                break;
            }

            case R.id.tv_eng: {
                audioPlayId = viewModelExo.playAudio(NetUrl.getVideoUrl(dataBean.getVoice()));
                break;
            }

            case R.id.btn_record: {
                // A tap while recording ends the session early, resets the ring and restores the
                // controls.
                if (viewModelRecording.isRecording()) {
                    pbTip.setProgress(0);
                    viewModelRecording.stopRecord(recordSessionId);
                    if (wasSuccessful || failCount >= 1) {
                        btnNext.setVisibility(View.VISIBLE);
                    }
                    playerView.setEnabled(true);
                    tvEng.setEnabled(true);
                }
                else {
                    // Starting a recording first stops this page's audio and video. The ring is
                    // animated to full over 5000 ms, the same 5000 ms passed to startRecord, so
                    // the ring and the recording limit stay in step. The player and the sentence
                    // stay disabled until a result, an error or a stop.
                    viewModelExo.stopAudio(audioPlayId);
                    viewModelExo.stopVideo(videoPlayId, true);
                    pbTip.setProgress(pbTip.getMaxProgress(), 5000L);
                    recordSessionId = viewModelRecording.startRecord(dataBean, partId, dataBean.getEng(), 1, 5000L);
                    btnNext.setVisibility(View.INVISIBLE);
                    imgBadge.setVisibility(View.INVISIBLE);
                    playerView.setEnabled(false);
                    tvEng.setEnabled(false);
                }
                break;
            }
        }
    }
}
