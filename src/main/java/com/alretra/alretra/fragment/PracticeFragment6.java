/*
 * Runs a two-round spoken-answer exercise: a main video plays, the learner records a reply that is
 * scored from an oral evaluation result, and one of three reaction videos for that round (right,
 * no answer, wrong) is kept and played. All seven videos go into one concatenated playlist.
 * Answering a round removes that round's two unused videos, so the kept one sits at index round +
 * 1. Player events move the screen between stages, and each round a 15-second timer races the
 * record button. The answers array drives both the restored playback window and the pruned
 * playlist whenever the borrowed player is returned on stop and lent again on start.
 */
package com.alretra.alretra.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.exoplayer.ClearableSimpleExoPlayer;
import com.alretra.alretra.exoplayer.ExoCache;
import com.alretra.alretra.exoplayer.ExoSingleton;
import com.alretra.alretra.exoplayer.MpegExtractorsFactory;
import com.alretra.alretra.retrofit.OkHttpSingleton;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.PausableTimer;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.WordRatingHelper;
import com.alretra.alretra.viewmodel.PracticeViewModelRecording;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.widget.CustomCircleProgressBar;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PracticeFragment6 extends PracticeFragmentBase {

    private static final String TAG = "PracticeFragment6";

    /**
     * Stage values held in currentStage; each updateUi* method sets one, and click and lifecycle
     * handling branch on them through checkStage.
     */
    private static final int STAGE_PLAYING_VIDEO = 0;
    private static final int STAGE_PRE_RECORDING = 1;
    private static final int STAGE_RECORDING = 2;
    private static final int STAGE_POST_RECORDING = 3;
    private static final int STAGE_FINISHED = 4;

    private int currentStage = STAGE_PLAYING_VIDEO;

    /**
     * Answer codes double as playlist offsets: until pruned, the video for answer a in a round
     * sits at index a + round, so GOOD, TIME_OUT and BAD select the right, no-answer and wrong
     * videos. ANS_EMPTY marks an unanswered round.
     */
    private static final int ANS_GOOD = 1, ANS_TIME_OUT = 2, ANS_BAD = 3, ANS_EMPTY = 0;
    /**
     * Walked from last to first by modifyMediaSource; ANS_EMPTY is absent because it never selects
     * a video.
     */
    private static final int[] ALL_ANSWERS = {ANS_GOOD, ANS_TIME_OUT, ANS_BAD};

    @BindView(R.id.player_view)
    PlayerView playerView;
    @BindView(R.id.btn_replay_video)
    ImageButton btnReplayVideo;
    @BindView(R.id.btn_record)
    ImageButton btnRecord;
    @BindView(R.id.btn_restart)
    ImageButton btnRestart;
    @BindView(R.id.pb_tip)
    CustomCircleProgressBar pbTip;
    @BindView(R.id.btn_next)
    ImageButton btnNext;
    @BindView(R.id.progress_bar_center)
    FrameLayout progressBarCenter;
    @BindView(R.id.container_buttons)
    View container_buttons;

    /**
     * The data bean and part id travel in the arguments bundle, which Android keeps when the
     * fragment is re-created.
     */
    public static PracticeFragment6 newInstance(PracticeBeanNew dataBean, int partId) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_DATA_BEAN", dataBean);
        args.putInt("EXTRA_PART_ID", partId);
        PracticeFragment6 fragment = new PracticeFragment6();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lent by ExoSingleton in initPlayer and handed back in releasePlayer; null between a release
     * and the next initPlayer.
     */
    ClearableSimpleExoPlayer player;
    ConcatenatingMediaSource concatenatingMediaSource;
    PracticeViewModelRecording viewModelRecording;
    /**
     * Saved by releasePlayer and restored by initPlayer, so a page that is stopped and started
     * again resumes at the same offset and play state; the default true autostarts the first
     * showing.
     */
    private long lastProgress;
    private boolean lastPlayWhenReady = true;

    /**
     * One slot per round, ANS_EMPTY until answered; it drives currentRound, currentWindow,
     * hasAnsweredAll and the pruning in createMediaSource.
     */
    private int[] answers = {ANS_EMPTY, ANS_EMPTY};
    private int failCount; //记录用户回答出错的次数
    /**
     * Id returned by startRecord; result and upload updates carrying any other id are ignored,
     * which drops callbacks from cancelled or earlier recordings.
     */
    private String recordSessionId;
    /**
     * Together with failCount, gates the one-time right/wrong report in checkResult; restart
     * leaves both untouched, so at most one report is made per fragment instance.
     */
    private boolean wasSuccessful;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_6, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModelRecording = ViewModelProviders.of(activity).get(PracticeViewModelRecording.class);

        // Tied to the view pager page's lifecycle rather than the fragment's own, so the player is
        // held only while this page is started.
        viewPagerLifeCycleOwner.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onStart(@NonNull LifecycleOwner owner) {
                initPlayer();
                if (pausableTimer != null)
                    pausableTimer.resume();
            }

            @Override
            public void onStop(@NonNull LifecycleOwner owner) {
                releasePlayer();
                LvLog.d(TAG, "view page paused, released player, lifecycle " + getLifecycle().getCurrentState());
                if (pausableTimer != null)
                    pausableTimer.pause();

                // A recording interrupted by stop is cancelled and the round's race flag released,
                // returning to pre-recording so the learner can record again on return; the timer
                // was already paused above.
                if (checkStage(STAGE_RECORDING)) {
                    pbTip.setProgress(0);
                    viewModelRecording.cancelRecord(recordSessionId);
                    resetRaceFlag();
                    updateUiPreRecording();
                }
            }
        });
        // Results come through LiveData shared at activity scope, so the session-id check keeps
        // out recordings that are not this fragment's current one.
        viewModelRecording.recordLiveData.observe(getViewLifecycleOwner(), pair -> {
            if (pair == null) return;
            String sessionId = pair.first;
            Result<TAIOralEvaluationRet> result = pair.second;
            //filter session id
            if (!Objects.equals(sessionId, recordSessionId)) return;
            switch (result.status) {
                // A failed evaluation counts as a wrong answer and advances the round just as a
                // low score would.
                case ERROR:
                    ToastUtils.showToast(activity, result.throwable.getLocalizedMessage());
                    onAnswer(ANS_BAD);
                    break;
                case SUCCESS:
                    LvLog.d(TAG, "record result delivered in lifecycle " + getLifecycle().getCurrentState());
                    TAIOralEvaluationRet value = result.value;
                    // A success without a value is ignored, leaving the stage unchanged.
                    if (value == null) return;
                    int ans = checkResult(value) ? ANS_GOOD : ANS_BAD;
                    onAnswer(ans);
                    break;
            }
        });
        // LOADING moves to the post-recording stage, where the record and replay buttons do
        // nothing; errors and success only hide the spinner.
        viewModelRecording.uploadingLiveData.observe(getViewLifecycleOwner(), pair -> {
            if (pair == null) return;
            String sessionId = pair.first;
            if (!Objects.equals(recordSessionId, sessionId)) return;
            Result<Object> result = pair.second;
            if (result == null) return;
            switch (result.status) {
                case LOADING:
                    ToastUtils.showToast(activity, "读音上传中");
                    progressBarCenter.setVisibility(View.VISIBLE);
                    updateUiPostRecording();
                    break;
                case ERROR:
                    ToastUtils.showToast(activity, "读音上传失败了");
                    progressBarCenter.setVisibility(View.INVISIBLE);
                    break;
                case SUCCESS:
                    ToastUtils.showToast(activity, "读音上传成功");
                    progressBarCenter.setVisibility(View.INVISIBLE);
                    break;
            }
        });
        // Starts in the video stage; the first auto transition out of the main video switches to
        // pre-recording.
        updateUiPlayingVideo();
    }

    /**
     * Passes only on full completion and a rating above zero. Right is reported once, on the first
     * success with no earlier failure. Wrong is reported only on a first failure with no earlier
     * success; an incomplete reading is a failure like any other.
     */
    private boolean checkResult(TAIOralEvaluationRet value) {
        boolean result;
        // A completion below 1.0, e.g. 0.9, fails whatever the score; otherwise the computed score
        // must map to a rating above zero.
        if (value.pronCompletion < 1.0) {
            result = false;
        } else {
            result = WordRatingHelper.scoreToRating(WordRatingHelper.computeScore(value)) > 0;
        }

        if (result) {
            if (!wasSuccessful && failCount == 0)
                viewModelData.recordWorkRight(dataBean, partId);
        } else {
            if (!wasSuccessful && failCount == 0)
                viewModelData.recordWorkWrong(dataBean, partId);
        }
        if (result) {
            wasSuccessful = true;
        } else {
            failCount++;
        }
        return result;
    }

    /**
     * True if currentStage equals any given stage; called with no arguments it returns false.
     */
    private boolean checkStage(int... stages) {
        for (int stage : stages) {
            if (currentStage == stage) return true;
        }
        return false;
    }

    /**
     * The current round's answer window; it is paused and resumed with the page, cancelled
     * whenever a side wins the race, and set to null only by restart.
     */
    PausableTimer pausableTimer;
    /**
     * One flag per round, indexed by currentRound and set by whichever of record or timeout comes
     * first.
     */
    boolean[] actionRaceFlags = {false, false};

    /**
     * 本轮先抢到 race 的一方（录音或超时）生效，没抢到的一方不再执行
     */
    private boolean grabRaceFlag() {
        int round = currentRound();
        if (actionRaceFlags[round]) return false;
        actionRaceFlags[round] = true;
        // Cancelling here keeps the timeout from firing after the record button has won the round.
        if (pausableTimer != null)
            pausableTimer.cancel();
        return true;
    }

    private void resetRaceFlag() {
        // Clears only the current round's flag, so a later record click or timeout can win again.
        int round = currentRound();
        actionRaceFlags[round] = false;
    }

    @OnClick({R.id.btn_replay_video, R.id.btn_record, R.id.btn_restart, R.id.btn_next})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.btn_record:
                // A second press during recording stops it early; the result then arrives through
                // recordLiveData.
                if (checkStage(STAGE_RECORDING)) {
                    pbTip.setProgress(0);
                    //stop recording
                    viewModelRecording.stopRecord(recordSessionId);
                    break;
                }
                if (checkStage(STAGE_PRE_RECORDING)) {
                    // Once every round is decided there is no timer to race, so recording starts
                    // directly; otherwise the click must beat the timeout.
                    if (hasAnsweredAll() || grabRaceFlag()) {
                        //start recording
                        updateUiRecording();
                        if (pausableTimer != null)
                            pausableTimer.cancel();
                        // Recording is capped at 5000 ms, and the progress ring fills over the
                        // same span.
                        long duration = 5000L;
                        pbTip.setProgress(pbTip.getMaxProgress(), duration);
                        // Storing the new session id makes both observers ignore output from
                        // earlier sessions.
                        recordSessionId = viewModelRecording.startRecord(dataBean, partId, dataBean.getRightAns(), 1, duration);
                    }
                }
                break;
            case R.id.btn_replay_video:
                if (checkStage(STAGE_PRE_RECORDING)) {
                    boolean allow = hasAnsweredAll();
                    // Grabbing and at once releasing the flag checks that the timeout has not won
                    // and cancels its timer; a fresh timer starts when the replayed video ends and
                    // auto-advances.
                    if (!allow) {
                        if (grabRaceFlag()) {
                            resetRaceFlag();
                            allow = true;
                        }
                    }
                    if (allow) {
                        updateUiPlayingVideo();
                        //replay video
                        player.seekTo(player.getCurrentWindowIndex(), C.TIME_UNSET);
                        player.setPlayWhenReady(true);
                    }
                }
                break;

            case R.id.btn_restart:
                if (checkStage(STAGE_FINISHED)) {
                    restart();
                }
                break;

            case R.id.btn_next:
                if (checkStage(STAGE_FINISHED)) {
                    activity.onClickedNext(dataBean);
                }
                break;
        }
    }

    /**
     * Returns to the unanswered state: answers becomes {0, 0} (ANS_EMPTY twice), a fresh source
     * restores all seven videos, preparing it restarts playback from the main video, and the race
     * timer is dropped.
     */
    private void restart() {
        answers = new int[2];
        lastPlayWhenReady = true;
        lastProgress = 0L;
        actionRaceFlags = new boolean[]{false, false};
        if (pausableTimer != null) {
            pausableTimer.cancel();
            pausableTimer = null;
        }
        player.prepare(createMediaSource());
        player.setPlayWhenReady(true);
        updateUiPlayingVideo();
    }

    private void initPlayer() {
        // Repeated onStart calls keep an existing player; the listener is attached only to a newly
        // lent one.
        if (this.player != null) return;
        player = ExoSingleton.get().lend(activity, this);
        player.prepare(createMediaSource());
        playerView.setPlayer(player);
        player.addListener(new Player.EventListener() {
            @Override
            public void onPositionDiscontinuity(int reason) {
                // When one video ends and playback rolls into the next window, playback pauses and
                // steps back to the video that just ended, so replay shows it again. For example,
                // index 0 after the main video, or index 1 after a round-one reaction. The round's
                // timer starts if rounds remain.
                if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
                    LvLog.d(TAG, "discontinuity" + player.getPlayWhenReady());
                    player.setPlayWhenReady(false);
                    player.seekTo(player.getPreviousWindowIndex(), C.TIME_UNSET);
                    updateUiPreRecording();
                    if (!hasAnsweredAll()) {
                        LvLog.d(TAG, "start waiting for record");
                        race();
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LvLog.d(TAG, "state " + playbackState + ", isPlaying " + playWhenReady);
                // The last playlist entry ends without an auto transition, so this covers the
                // final video while keeping the finished stage.
                if (playbackState == Player.STATE_ENDED) {
                    LvLog.d(TAG, "end" + player.getPlayWhenReady());
                    if (!checkStage(STAGE_FINISHED))
                        updateUiPreRecording();
                }
            }
        });
        // The window follows the answers so far, and the offset and play state come from
        // releasePlayer.
        player.seekTo(currentWindow(), lastProgress);
        player.setPlayWhenReady(lastPlayWhenReady);
    }

    private int currentWindow() {
        // Maps progress to a playlist index: answers {BAD, EMPTY} gives 1, the kept round-one
        // reaction, since pruning left it at index 1.
        if (answers[0] == ANS_EMPTY) return 0;
        if (answers[1] == ANS_EMPTY) return 1;
        return 2;
    }

    /**
     * Saves position and play state before the player goes back; clearing the field lets the next
     * initPlayer lend a new one.
     */
    private void releasePlayer() {
        if (player != null) {
            lastProgress = player.getCurrentPosition();
            lastPlayWhenReady = player.getPlayWhenReady();
            ExoSingleton.get().giveBack(player, this);
            player = null;
        }
    }

    /**
     * Replaces any previous timer; if the timeout wins the round's flag after 15000 ms, the round
     * is answered as ANS_TIME_OUT.
     */
    private void race() {
        if (pausableTimer != null)
            pausableTimer.cancel();
        pausableTimer = new PausableTimer(15000L, new PausableTimer.Callback() {
            @Override
            public void onFinish() {
                if (grabRaceFlag()) {
                    LvLog.d(TAG, "timeout on round " + currentRound());
                    onAnswer(ANS_TIME_OUT);
                }
            }
        });
        pausableTimer.start();
    }

    private void onAnswer(int ans) {
        // Before all rounds are decided, stores the answer for the current round and plays its
        // reaction video; afterwards an answer only brings up the finished buttons. A timeout
        // skips cancelling because its timer has already fired.
        if (!hasAnsweredAll()) {
            updateUiPlayingVideo();
            int currentRound = currentRound();
            if (ans != ANS_TIME_OUT) {
                if (pausableTimer != null)
                    pausableTimer.cancel();
            }
            answers[currentRound] = ans;
            LvLog.d(TAG, "round " + currentRound + ", ans " + ans);
            modifyMediaSource(ans, currentRound, true);
        } else {
            updateUiFinished();
        }
    }

    private void updateUiPlayingVideo() {
        currentStage = STAGE_PLAYING_VIDEO;
        playerView.setVisibility(View.VISIBLE);
        container_buttons.setVisibility(View.INVISIBLE);
    }

    private void updateUiFinished() {
        currentStage = STAGE_FINISHED;
        playerView.setVisibility(View.INVISIBLE);
        container_buttons.setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.VISIBLE);
        btnRecord.setVisibility(View.INVISIBLE);
        btnReplayVideo.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.VISIBLE);
    }

    private void updateUiPreRecording() {
        currentStage = STAGE_PRE_RECORDING;
        playerView.setVisibility(View.INVISIBLE);
        container_buttons.setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.INVISIBLE);
        btnRecord.setVisibility(View.VISIBLE);
        btnReplayVideo.setVisibility(View.VISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
    }

    private void updateUiPostRecording() {
        currentStage = STAGE_POST_RECORDING;
        playerView.setVisibility(View.INVISIBLE);
        container_buttons.setVisibility(View.VISIBLE);
    }

    private void updateUiRecording() {
        currentStage = STAGE_RECORDING;
        playerView.setVisibility(View.INVISIBLE);
        container_buttons.setVisibility(View.VISIBLE);
        btnRestart.setVisibility(View.INVISIBLE);
        btnRecord.setVisibility(View.VISIBLE);
        btnReplayVideo.setVisibility(View.INVISIBLE);
        btnNext.setVisibility(View.INVISIBLE);
    }

    private boolean hasAnsweredAll() {
        // Done when any round is GOOD or the last round holds an answer: {GOOD, EMPTY} and {BAD,
        // TIME_OUT} are done, while {BAD, EMPTY} is not.
        for (int ans : answers) {
            if (ans == ANS_GOOD) return true;
        }
        return answers[answers.length - 1] != ANS_EMPTY;
    }

    private int currentRound() {
        // Never exceeds 1, matching the two slots of answers and actionRaceFlags.
        return answers[0] != ANS_EMPTY ? 1 : 0;
    }

    private ConcatenatingMediaSource createMediaSource() {
        // Videos are fetched through OkHttp behind the short-video cache.
        OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(OkHttpSingleton.getClient(), Util.getUserAgent(activity, activity.getPackageName()));
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(ExoCache.getShortVideoCache(activity), okHttpDataSourceFactory);

        List<MediaSource> mediaSources = new ArrayList<>();
        // The order is main, then right/no/wrong for round one, then the same three for round two,
        // matching the answer-code offsets.
        for (String s : new String[]{dataBean.getMainVideo(), dataBean.getRightAnsOne(), dataBean.getNoAnsOne(), dataBean.getErrorAnsOne(), dataBean.getRightAnsTwo(), dataBean.getNoAnsTwo(), dataBean.getErrorAnsTwo()}) {
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory, new MpegExtractorsFactory())
                    .createMediaSource(Uri.parse(NetUrl.getVideoUrl(s)));
            mediaSources.add(mediaSource);
        }
        concatenatingMediaSource = new ConcatenatingMediaSource(mediaSources.toArray(new MediaSource[0]));

        //remove the unused answer videos of rounds already answered
        for (int round = 0; round < answers.length; round++) {
            if (answers[round] != ANS_EMPTY) {
                // No seek, because the player is not yet prepared with this source; pruning only
                // brings the indices in line with currentWindow.
                modifyMediaSource(answers[round], round, false);
            }
        }

        LvLog.d(TAG, "created media source of size " + concatenatingMediaSource.getSize());
        return concatenatingMediaSource;
    }

    /**
     * Remove the other answer videos of the round and, if asked, seek to the chosen one
     */
    private void modifyMediaSource(int ans, int round, boolean shouldSeek) {
        if (shouldSeek) {
            // Index round + 1 is where the kept video sits once the removals below are done.
            player.seekTo(round + 1, C.TIME_UNSET);
            player.setPlayWhenReady(true);
        }
        // Removing from the highest answer code down keeps lower indices valid: in round 0 with
        // BAD, index 2 and then index 1 go, leaving the wrong video at 1 and round two's videos at
        // 2 to 4.
        for (int i = ALL_ANSWERS.length - 1; i >= 0; i--) {
            int other = ALL_ANSWERS[i];
            if (other != ans) {
                concatenatingMediaSource.removeMediaSource(other + round);
            }
        }
    }

}
