/*
 * Plays one course video chosen by a JSON string in the launch intent, overlays Chinese and
 * English subtitle tracks that follow the playback position, and reports viewing to a log
 * collector and to statistics and task endpoints. initData parses the JSON, sends the "open" log,
 * starts both subtitle downloads and calls playVideo, which borrows a player from ExoSingleton,
 * attaches it to the view and registers the end-of-video listener. A Handler tick every 500 ms
 * pushes the player position into both SubtitleViews; onPause stops it and saves position and play
 * state, onResume restarts it or rebuilds the player, and onDestroy hands the player back. The
 * buttons open a speed popup, cycle the subtitle languages and close the screen.
 */
package com.alretra.alretra.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.alretra.alretra.R;
import com.alretra.alretra.exoplayer.ClearableSimpleExoPlayer;
import com.alretra.alretra.exoplayer.ExoCache;
import com.alretra.alretra.exoplayer.ExoSingleton;
import com.alretra.alretra.exoplayer.ExoUtils;
import com.alretra.alretra.exoplayer.TouchControlPlayerView;
import com.alretra.alretra.retrofit.CarelessCallback;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.AliLogCollect;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.widget.subtitle.SubtitleView;
import com.alretra.alretra.widget.subtitle.SubtitlesCoding;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CourseVideoPlayerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private static final String TAG = CourseVideoPlayerActivity.class.getSimpleName();
    /**
     * The what value of the Handler message that drives the subtitle sync tick; it is used both to
     * post the tick and to remove pending ones.
     */
    private static final int UPDATA_VIDEO_NUM = 0;
    /**
     * Video path read from "video_path" in the JSON; playVideo turns it into the stream URL each
     * time it builds the player.
     */
    private String currentPlatVideo;
    /**
     * Snapshot taken in onPause so that playVideo(true) can restore the play state and the
     * position on a newly borrowed player.
     */
    private boolean lastPlayWhenReady;
    private long lastPosition;
    @BindView(R.id.videoView)
    TouchControlPlayerView videoView;
    /**
     * Borrowed from ExoSingleton in playVideo and handed back in onDestroy, which also nulls it so
     * the subtitle tick stops posting itself.
     */
    ClearableSimpleExoPlayer simpleExoPlayer;

    /**
     * Holds the speed popup created most recently, so that both the outside tap and a speed choice
     * can dismiss it.
     */
    private PopupWindow popupWindow;

    @BindView(R.id.tv_video_multiple)
    Button tvVideoMultiple;
    @BindView(R.id.tv_video_language)
    Button tvVideoLanguage;
    @BindView(R.id.subtitleview_eng)
    SubtitleView engSubtitleview;
    @BindView(R.id.subtitleview)
    SubtitleView chSubtitleview;

    private int switchLangueNum;//计算点击切换语言按钮的次数,用来显示切换语言按钮的名称
    @BindView(R.id.ll_subtitle)
    View ll_subtitle;
    private String subtitleCh;
    private String subtitleEn;
    /**
     * True only when the JSON has a non-empty "subtitle_ch"; it selects lesson versus work
     * reporting and gates the language button.
     */
    private boolean hasSubtitle;
    private int mCommodId;
    private int mClassId;
    private int mVideoId;//视频资源id
    private String mToken;
    private JSONObject jsonObject;
    /**
     * A single log object is shared by the "open" and "over" events; the end event overwrites
     * log_type and keeps the uid, video and path fields set in initData.
     */
    private JSONObject logJson = new JSONObject();
    private AliLogCollect aliLogCollect;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                //更新播放进度
                case UPDATA_VIDEO_NUM:
                    // The chain ends once onDestroy has set the player to null, because no further
                    // message is posted after that.
                    if (simpleExoPlayer != null) {
                        long currentPosition = simpleExoPlayer.getCurrentPosition();
                        // The cast to int is exact for positions up to 2,147,483,647 ms, which is
                        // about 24.8 days; for example, 12,345 ms is passed as 12345.
                        chSubtitleview.seekTo((int) currentPosition);
                        engSubtitleview.seekTo((int) currentPosition);
                        handler.sendEmptyMessageDelayed(UPDATA_VIDEO_NUM, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View initView() {
        // The bars are hidden here for the first layout; onWindowFocusChanged repeats this
        // whenever focus returns.
        hideSystemBarsImmersive();
        setContentView(R.layout.activity_course_video_player);
        ButterKnife.bind(this);

        // Controller visibility changes move the subtitle block up or down so the controls do not
        // cover it.
        videoView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                updateSubtitleLayoutParams(visibility);
            }
        });
        return null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hiding the bars again each time the window regains focus restores immersive mode after
        // focus has been lost.
        if (hasFocus) {
            hideSystemBarsImmersive();
        }
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the window; only the player state listener calls this.
     */
    private void setKeepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void initData() {
        aliLogCollect = new AliLogCollect(context, "joy-video", "video_log");
        //设置视频语言默认为中&英
        tvVideoLanguage.setText("中＆英");

        //获取课程id
        mToken = (String) AllSPUtils.get(context, "accessToken", "");
        // Course and class ids come from shared preferences with 0 as the default; only
        // staticsVideo sends them.
        mCommodId = (int) AllSPUtils.get(context, "CommoditId", 0);
        mClassId = (int) AllSPUtils.get(context, "classId", 0);

        Bundle extras = getIntent().getExtras();
        // Without extras nothing is parsed and playVideo is never called, so simpleExoPlayer stays
        // null and the lifecycle methods skip all player work.
        if (extras == null) {
            return;
        }
        String videoObject = extras.getString("videoObject");
        LogUtils.e("videoObject:" + videoObject);

        try {
            // A JSONException stops parsing at that point; the subtitle fetches and playVideo
            // below still run with whatever fields were already set.
            jsonObject = new JSONObject(videoObject);
            currentPlatVideo = jsonObject.getString("video_path");
            mVideoId = jsonObject.getInt("id");

            String videoPath = jsonObject.getString("video_path");//播放视频路径
            int userId = (int) AllSPUtils.get(context, "userId", 0);
            logJson.put("log_type", "open");
            logJson.put("uid", userId);
            // When "comm_id" is missing, org.json's put with a null value removes the key, so the
            // log carries no commodity_id.
            logJson.put("commodity_id", jsonObject.has("comm_id") ? jsonObject.getString("comm_id") : null);
            logJson.put("video_id", mVideoId);
            logJson.put("video_path", videoPath);

            aliLogCollect.asyncUploadLog(logJson);
            // The key must exist. An empty value means a lesson video (task 1) and a non-empty one
            // a work video (task 2). When the key is absent, hasSubtitle stays false and neither
            // the stat nor the task is sent.
            if (jsonObject.has("subtitle_ch")) {
                if (TextUtils.isEmpty(jsonObject.getString("subtitle_ch"))) {
                    tvVideoLanguage.setText("无字幕");
                    hasSubtitle = false;
                    staticsVideo("watchVideo", mVideoId, "lesson");
                    doneTask(1);//课程视频播放任务
                } else {
                    hasSubtitle = true;//该视频有字幕
                    staticsVideo("watchVideo", mVideoId, "work");
                    doneTask(2);//作业视频播放任务
                }
            }
            LogUtils.e("has_ch:" + jsonObject.has("subtitle_ch"));
            if (jsonObject.has("subtitle_ch")) {
                subtitleCh = jsonObject.getString("subtitle_ch");
                LogUtils.e("subtitleCh;" + subtitleCh);
            }
            if (jsonObject.has("subtitle_en")) {
                subtitleEn = jsonObject.getString("subtitle_en");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each subtitle file is fetched on its own. Retrofit on Android delivers the callback on
        // the main thread, so setData can touch the view directly. A failed or unsuccessful
        // response leaves that view without data.
        if (!TextUtils.isEmpty(subtitleCh)) {
            RetrofitSingleton.get().subtitle("https://s.subtitles.example/" + subtitleCh).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        chSubtitleview.setData(SubtitlesCoding.read(body.charStream()));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });
        }

        if (!TextUtils.isEmpty(subtitleEn)) {
            RetrofitSingleton.get().subtitle("https://s.subtitles.example/" + subtitleEn).enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body == null) {
                            return;
                        }
                        engSubtitleview.setData(SubtitlesCoding.read(body.charStream()));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                }
            });
        }
        // With isReset false, playback starts from the beginning and plays at once.
        playVideo(false);
    }

    private void playVideo(boolean isReset) {
        // Each call borrows a player and adds its own listener to it.
        simpleExoPlayer = ExoSingleton.get().lend(this, this);
        videoView.setPlayer(simpleExoPlayer);
        // The source is built with the cache returned by ExoCache.getVideoCache and prepared once
        // per borrowed player.
        MediaSource mediaSource = ExoUtils.createMediaSource(this,
                NetUrl.getVideoUrl(currentPlatVideo), ExoCache.getVideoCache(this));
        simpleExoPlayer.prepare(mediaSource);

        simpleExoPlayer.addListener(new Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The screen stays on only while the player means to play and is ready or
                // buffering; pausing, going idle or ending clears the flag.
                setKeepScreenOn(playWhenReady && (playbackState == Player.STATE_READY || playbackState == Player.STATE_BUFFERING));
                // Pausing an ended player reports STATE_ENDED again; the end counts once, before
                // finish().
                if (playbackState == Player.STATE_ENDED && !isFinishing()) {
                    //播放完成时发送埋点
                    try {
                        logJson.put("log_type", "over");
                        aliLogCollect.asyncUploadLog(logJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Classified as in initData: without Chinese subtitles it is a lesson video.
                    if (!hasSubtitle) {
                        staticsVideo("watchVideoSuccess", mVideoId, "lesson");
                    } else {
                        staticsVideo("watchVideoSuccess", mVideoId, "work");
                    }
                    finish();
                }
            }

        });
        // When the player is rebuilt, the position and play state come from the onPause snapshot;
        // the first call always starts playing.
        if (isReset) {
            simpleExoPlayer.seekTo(lastPosition);
            simpleExoPlayer.setPlayWhenReady(lastPlayWhenReady);
        } else {
            simpleExoPlayer.setPlayWhenReady(true);
        }
        // Removing pending ticks first keeps a single chain; sending without it would start a
        // second 500 ms loop.
        handler.removeMessages(UPDATA_VIDEO_NUM);
        handler.sendEmptyMessage(UPDATA_VIDEO_NUM);
    }

    @OnClick({R.id.tv_video_multiple, R.id.tv_video_language, R.id.iv_video_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //倍数选择Popu
            case R.id.tv_video_multiple:
                // A fresh full-screen popup is built on each tap; its backdrop rl_out routes back
                // to this method to close it.
                View popupView = View.inflate(this, R.layout.popwindow_multiple, null);
                popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                popupWindow.setContentView(popupView);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
                popupWindow.setTouchable(true);
                popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                popupWindow.setClippingEnabled(true);
                RelativeLayout rlOut = popupView.findViewById(R.id.rl_out);
                rlOut.setOnClickListener(this::onViewClicked);
                RadioGroup rgPopMultiple = popupView.findViewById(R.id.rg_pop_multiple);
                rgPopMultiple.setOnCheckedChangeListener(this);

                PlaybackParameters pp = simpleExoPlayer.getPlaybackParameters();
                float currentSpeed = pp != null ? pp.speed : 1f;
                // The speed maps to a radio index by (speed − 0.5) × 4: 0.5→0, 0.75→1, 1.0→2,
                // 1.25→3, 1.5→4. The group's children must follow that order.
                View rbSelect = rgPopMultiple.getChildAt((int) Math.round((currentSpeed - 0.5) * 4));
                rgPopMultiple.check(rbSelect.getId());

                popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
                break;

            //隐藏multiple_player_popup
            case R.id.rl_out:
                // Tapping outside dismisses the popup without changing the speed and refreshes the
                // button label from the player's current speed.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    pp = simpleExoPlayer.getPlaybackParameters();
                    currentSpeed = pp != null ? pp.speed : 1f;
                    tvVideoMultiple.setText(speedStr(currentSpeed));
                }
                break;
            //视频语言选择
            case R.id.tv_video_language:
                if (!hasSubtitle) {
                    ToastUtils.LvToastView(context, "此视频无字幕");
                    return;
                }
                // The counter starts at 0, so the first tap gives 1 (English only), then 2
                // (Chinese only), then 3 (neither), then 4 % 4 = 0 (both again, matching the
                // default label set in initData).
                switchLangueNum++;
                int typeLangue = switchLangueNum % 4;
                LogUtils.e("typeLangue:" + typeLangue);
                switch (typeLangue) {
                    case 0://中英文都显示
                        tvVideoLanguage.setText("中＆英");
                        chSubtitleview.setVisibility(View.VISIBLE);
                        engSubtitleview.setVisibility(View.VISIBLE);
                        break;
                    case 1://显示英文，隐藏中文
                        tvVideoLanguage.setText("英");
                        chSubtitleview.setVisibility(View.GONE);
                        engSubtitleview.setVisibility(View.VISIBLE);
                        break;
                    case 2://显示中文，隐藏英文
                        tvVideoLanguage.setText("中");
                        chSubtitleview.setVisibility(View.VISIBLE);
                        engSubtitleview.setVisibility(View.GONE);
                        break;
                    case 3://隐藏英文，隐藏中文
                        tvVideoLanguage.setText("无字幕");
                        chSubtitleview.setVisibility(View.INVISIBLE);
                        engSubtitleview.setVisibility(View.INVISIBLE);
                        break;
                }
                break;
            case R.id.iv_video_close:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 根据ExoPlayer是否显示,动态改变字幕的margin
     */
    private void updateSubtitleLayoutParams(int visibility) {
        // Requires ll_subtitle's parent to use margin layout params. While the controller shows,
        // the bottom margin lifts the subtitles by subtitle_margin_positive; when it hides, the
        // margin drops to 0.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ll_subtitle.getLayoutParams();

        if (visibility == View.VISIBLE) {
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.subtitle_margin_positive);
        } else {
            params.bottomMargin = 0;
        }
        ll_subtitle.setLayoutParams(params);
    }

    /**
     * 统计看视频情况
     */
    private void staticsVideo(String type, int videoId, String videoType) {
        LvLog.e("课程id：" + mCommodId + ";课程id：" + mClassId + ";type:" + type + ";videoid:" + videoId + ";videoType:" + videoType);

        // All values are sent as strings; ids missing from preferences go out as "0".
        final Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("commodity_id", mCommodId + "");
        param.put("team_id", mClassId + "");
        param.put("video_id", videoId + "");
        param.put("video_type", videoType);

        // Only successful bodies are logged here; failures are left to CarelessCallback.
        RetrofitSingleton.get().statistics(param).enqueue(new CarelessCallback<ResponseBody>() {
            @Override
            protected void onResult(@NonNull ResponseBody body) {
                try {
                    LvLog.d(TAG, "观看视频统计数据 " + body.string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 完成课程视频或作业视频的首次播放任务
     */
    private void doneTask(int taskType) {
        // taskType 1 or 2 comes from initData; a failure is logged after CarelessCallback's own
        // handling.
        RetrofitSingleton.get().finishUserTask(taskType).enqueue(new CarelessCallback<ResponseBody>() {
            @Override
            protected void onResult(@NonNull ResponseBody body) {
                try {
                    LogUtils.e("完成任务；doneTask" + body.string());
                } catch (IOException e) {

                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                super.onFailure(call, t);
                LvLog.e(t);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeMessages(UPDATA_VIDEO_NUM);
        }
        if (simpleExoPlayer != null) {
            // Position and play state are saved before pausing so onResume can restore them on a
            // new player.
            lastPosition = simpleExoPlayer.getCurrentPosition();
            lastPlayWhenReady = simpleExoPlayer.getPlayWhenReady();
            simpleExoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (simpleExoPlayer != null) {
            // A released player means the pool took it back, so a new one is borrowed and
            // restored. Otherwise playback always resumes, even if it had been paused before
            // onPause, and the subtitle tick that onPause removed starts again.
            if (simpleExoPlayer.isReleased()) {
                playVideo(true);
            } else {
                simpleExoPlayer.setPlayWhenReady(true);
                handler.removeMessages(UPDATA_VIDEO_NUM);
                handler.sendEmptyMessage(UPDATA_VIDEO_NUM);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (simpleExoPlayer != null) {
            // Giving the player back lets ExoSingleton reuse it; nulling the field also ends the
            // handler's tick chain if a message is still queued.
            ExoSingleton.get().giveBack(simpleExoPlayer, this);
            simpleExoPlayer = null;
        }
        if (handler != null) {
            handler.removeMessages(UPDATA_VIDEO_NUM);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The four radio ids map to 0.5, 0.75, 1.25 and 1.5; any other id gives 1.0.
        float speed;
        switch (checkedId) {
            case R.id.rb_pop_multiple_one:
                speed = 0.5f;
                break;
            case R.id.rb_pop_multiple_two:
                speed = 0.75f;
                break;
            case R.id.rb_pop_multiple_four:
                speed = 1.25f;
                break;
            case R.id.rb_pop_multiple_five:
                speed = 1.5f;
                break;
            default:
                speed = 1f;
                break;
        }
        // Applying the speed also dismisses the popup and sets the label, so a single tap both
        // chooses the speed and closes the popup.
        simpleExoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        tvVideoMultiple.setText(speedStr(speed));
    }

    /**
     * Compares exactly against the preset speeds: 1.25 gives "1.25×", 0.5 gives "0.5×", and 1.0 or
     * any other value gives "倍速".
     */
    private String speedStr(float speed) {
        String content;
        if (speed == 1.25f || speed == 0.75f) {
            content = String.format(Locale.US, "%.2f×", speed);
        } else if (speed == 1.5f || speed == 0.5) {
            content = String.format(Locale.US, "%.1f×", speed);
        } else {
            content = "倍速";
        }
        return content;
    }
}
