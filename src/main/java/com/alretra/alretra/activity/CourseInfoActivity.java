/*
 * Shows a course's detail page: a video player on top of a preview image, with the title,
 * description and difficulty rating below it, and a full-screen mode that rotates to landscape and
 * leaves only the player. initView must run before initData, because initLiveData creates the view
 * model that initData asks to load the course. The loaded bean fills the texts and, when the
 * intent brought no video URL, supplies one and starts playback. A player is lent from
 * ExoSingleton in startVideo on resume and given back in releaseVideo on pause. Position, the
 * play-when-ready flag and a captured last frame are kept in fields between the two, so playback
 * resumes where it stopped.
 */
package com.alretra.alretra.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.material.appbar.AppBarLayout;
import com.hedgehog.ratingbar.RatingBar;
import com.alretra.alretra.R;
import com.alretra.alretra.bean.CursonInfoBean;
import com.alretra.alretra.exoplayer.ClearableSimpleExoPlayer;
import com.alretra.alretra.exoplayer.ExoCache;
import com.alretra.alretra.exoplayer.ExoSingleton;
import com.alretra.alretra.exoplayer.ExoUtils;
import com.alretra.alretra.exoplayer.MyPlayerView;
import com.alretra.alretra.exoplayer.SimpleErrorMessageProvider;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.viewmodel.CourseInfoViewModel;
import com.tencent.bugly.crashreport.CrashReport;

public class CourseInfoActivity extends BaseActivity {

    // 全屏介绍视频
    private static final int TYPE_INTRO = 2;

    private static final String TAG = CourseInfoActivity.class.getSimpleName();

    /**
     * Intent extra keys. start() sets only the course id; the others are read in initView,
     * initData and isIntroVideo when a caller supplies them.
     */
    public static final String EXTRA_COURSE_ID = "EXTRA_COURSE_ID";

    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final String EXTRA_VIDEO_URL = "EXTRA_VIDEO_URL";

    public static final String EXTRA_PROGRESS = "EXTRA_PROGRESS";

    public static final String EXTRA_TITLE = "EXTRA_TITLE";

    public static final String EXTRA_DESC = "EXTRA_DESC";

    CourseInfoViewModel courseInfoViewModel;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_desc)
    TextView tv_desc;

    @BindView(R.id.container_rating)
    View container_rating;

    @BindView(R.id.rating_star)
    RatingBar rating_star;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btn_learning_plan)
    View btn_learning_plan;

    /**
     * Found by id in initView rather than bound. Its icon is switched in onConfigurationChanged,
     * and onBackPressed passes it to onViewClicked to leave landscape.
     */
    ImageButton fullscreenButton;

    /**
     * Non-null only between startVideo and releaseVideo; startVideo treats a non-null value as a
     * reason not to lend a second player.
     */
    ClearableSimpleExoPlayer simpleExoPlayer;

    MyPlayerView playerView;

    @BindView(R.id.scroll_view)
    NestedScrollView nestedScrollView;

    /**
     * Shows the course background image or the frame captured on pause, and covers the player
     * until the player reports ready or renders its first frame.
     */
    ImageView previewImageView;

    /**
     * 课程Id
     */
    private int courseId;

    private RequestManager requestManager;

    /**
     * Stays true until releaseVideo copies the player's flag, so the first start autoplays and
     * later starts keep a pause the user made.
     */
    boolean isPlayWhenReady = true;

    /**
     * Playback position in milliseconds that prepareMedia seeks to. It is seeded from
     * EXTRA_PROGRESS (C.TIME_UNSET if absent) and saved in releaseVideo and whenever the player
     * goes idle.
     */
    long progress;

    private String videoUrl;

    /**
     * Set when the first rendered frame hides the preview and never reset, so later first-frame
     * callbacks leave the preview alone.
     */
    private boolean isFirstFrameRendered;

    /**
     * Set by the full-screen toggle when it requests the new orientation. onConfigurationChanged,
     * onWindowFocusChanged and onBackPressed read it instead of the current configuration.
     */
    private boolean isLand = false;

    AppBarLayout appBarLayout;

    ConstraintLayout constraintLayout;

    ViewGroup root;

    private TextureView textureView;

    /**
     * Last video frame grabbed on pause. It is reused as the buffer for the next capture and shown
     * in the preview on resume.
     */
    Bitmap cache;

    /**
     * Copies the texture view's current frame into cache, allocating the bitmap only on the first
     * call. Any failure is logged and posted through CrashReport instead of escaping from onPause.
     */
    private void captureFrame() {
        try {
            if (cache != null) {
                textureView.getBitmap(cache);
            } else {
                cache = textureView.getBitmap();
            }
        } catch (Exception e) {
            LvLog.e(e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * Opens the page with only a course id, so no video URL or type extra is set and the video
     * comes from the loaded course data.
     */
    public static void start(Context context, int courseId) {
        Intent intent = new Intent(context, CourseInfoActivity.class);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the last captured frame, so the preview shows where playback paused while the
        // new player prepares.
        if (cache != null) {
            previewImageView.setImageBitmap(cache);
        }
        startVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The frame is captured while this activity's player is still attached, before
        // releaseVideo gives the player back.
        captureFrame();
        releaseVideo();
        LvLog.d(TAG, "onStop");
    }

    void startVideo() {
        startVideo(false);
    }

    /**
     * Passing true forces autoplay; otherwise isPlayWhenReady decides. The method returns early
     * when a player is already held or no URL is known yet, so calls from onResume, the playback
     * preparer and the data observer start at most one player.
     */
    void startVideo(boolean playWhenReady) {
        if (simpleExoPlayer != null) return;
        if (videoUrl == null) return;
        LvLog.d(TAG, "creating player for course " + courseId);
        // The activity is passed to lend here and again to giveBack in releaseVideo when the
        // player is returned.
        simpleExoPlayer = ExoSingleton.get().lend(this, this);
        simpleExoPlayer.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_OFF);

        prepareMedia(simpleExoPlayer, videoUrl);
        //自动播放 isPlayWhenReady(默认是true) 表示之前已经开始播放过
        simpleExoPlayer.setPlayWhenReady(playWhenReady || isPlayWhenReady);

        simpleExoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean ready, int state) {
                LvLog.d(TAG, "stateChanged" + System.currentTimeMillis() + " ready?" + ready + ", state" + state);
                final boolean isPreviewVisible = previewImageView.getVisibility() == View.VISIBLE;
                // Fades the preview out once playback is ready, but only while it is still
                // showing; root is the scene for the transition.
                if (isPreviewVisible && ready && state == Player.STATE_READY) {
                    TransitionManager.beginDelayedTransition(root);
                    previewImageView.setVisibility(View.INVISIBLE);
                }

                // Keeps the position when the player goes idle, so a later re-prepare through the
                // playback preparer seeks back to it.
                if (state == Player.STATE_IDLE) {
                    progress = simpleExoPlayer.getCurrentPosition();
                }
            }
        });

        simpleExoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame() {
                LvLog.d(TAG, "onRenderedFirstFrame state "
                        + ExoUtils.stateString(simpleExoPlayer.getPlaybackState()));
                if (isFirstFrameRendered) return;
                if (previewImageView.getVisibility() == View.VISIBLE) {
                    isFirstFrameRendered = true;
                    TransitionManager.beginDelayedTransition(root);
                    previewImageView.setVisibility(View.INVISIBLE);
                }
            }
        });
        playerView.setPlayer(simpleExoPlayer);
        // The preview is made visible on every start, so the captured frame or background covers
        // the surface until one of the listeners above hides it.
        previewImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the source with the short-video cache and seeks to the saved progress. A fresh start
     * and a retry from the player view's preparer therefore resume at the same point.
     */
    private void prepareMedia(SimpleExoPlayer player, @NonNull String videoUrl) {
        player.prepare(ExoUtils.createMediaSource(this, videoUrl,
                ExoCache.getShortVideoCache(this)));
        player.seekTo(progress);
    }

    void releaseVideo() {
        if (simpleExoPlayer == null) return;
        LvLog.d(TAG, "release player for course " + courseId);
        // State is read from the player before giveBack, and nulling the field afterwards lets the
        // next startVideo lend a player again.
        isPlayWhenReady = simpleExoPlayer.getPlayWhenReady();
        progress = simpleExoPlayer.getCurrentPosition();
        ExoSingleton.get().giveBack(simpleExoPlayer, this);
        simpleExoPlayer = null;
    }

    /**
     * -1 marks a missing type, so only an explicit TYPE_INTRO extra counts as an intro video.
     */
    private boolean isIntroVideo() {
        int type = getIntent().getIntExtra(EXTRA_TYPE, -1 /** undefined */);
        return type == TYPE_INTRO;
    }

    /**
     * Lays the screen out from isLand. Landscape makes the app bar and its container fill the
     * screen with scrolling off, drops the player's 16:9 ratio and hides the scroll content and
     * the learning plan button. Portrait restores wrap-content sizes, the scroll and enter-always
     * flags and the 16:9 ratio.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (isLand) {
            hideSystemBarsImmersive();
            nestedScrollView.setVisibility(View.GONE);
            btn_learning_plan.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            appBarLayout.setLayoutParams(params);

            AppBarLayout.LayoutParams containerParams= (AppBarLayout.LayoutParams) constraintLayout.getLayoutParams();
            containerParams.height=ViewGroup.LayoutParams.MATCH_PARENT;
            containerParams.setScrollFlags(0);
            constraintLayout.setLayoutParams(containerParams);

            ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            playerParams.dimensionRatio = null;
            playerView.setLayoutParams(playerParams);
            //改变player ui的fullscreenButton 切换image
            fullscreenButton.setImageResource(R.mipmap.ic_video_small_screen);
        } else {
            showSystemBars();
            nestedScrollView.setVisibility(View.VISIBLE);
            btn_learning_plan.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            appBarLayout.setLayoutParams(params);
            AppBarLayout.LayoutParams containerParams= (AppBarLayout.LayoutParams) constraintLayout.getLayoutParams();
            containerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL| AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            containerParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            constraintLayout.setLayoutParams(containerParams);
            ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
            playerParams.dimensionRatio = "16:9";
            playerView.setLayoutParams(playerParams);
            //改变player ui的fullscreenButton 切换image
            fullscreenButton.setImageResource(R.mipmap.ic_video_fullscreen);
        }
    }

    /**
     * Each time the window regains focus, the system bars are set again for the current mode.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (isLand) {
                hideSystemBarsImmersive();
            } else {
                showSystemBars();
            }
        }
    }

    /**
     * In landscape the back key first returns to portrait through the full-screen toggle.
     * Otherwise, when the caller passed EXTRA_VIDEO_POSITION, the page finishes with RESULT_OK
     * carrying that position, the course id and the playback position. The playback position comes
     * from the live player or, once the player is released, from progress.
     */
    @Override
    public void onBackPressed() {
        if (isLand) {
            onViewClicked(fullscreenButton);
        } else {
            if (getIntent().hasExtra("EXTRA_VIDEO_POSITION")) {
                Intent intent = new Intent();
                int position = getIntent().getIntExtra("EXTRA_VIDEO_POSITION", -1);
                intent.putExtra("EXTRA_VIDEO_POSITION", position);
                intent.putExtra(EXTRA_COURSE_ID, courseId);
                intent.putExtra(EXTRA_PROGRESS,
                        simpleExoPlayer != null ? simpleExoPlayer.getCurrentPosition() : progress);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds the layout, reads the intent extras and sets up the player view and the data observer;
     * it returns null.
     */
    @Override
    public View initView() {
        setContentView(R.layout.activity_course_info);
        ButterKnife.bind(this);

        requestManager = Glide.with(this);

        Intent intent = getIntent();

        videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        progress = intent.getLongExtra(EXTRA_PROGRESS, C.TIME_UNSET);
        courseId = intent.getIntExtra(EXTRA_COURSE_ID, 0);
        // Intro videos have no rating, so the rating row is hidden.
        if (isIntroVideo()) container_rating.setVisibility(View.GONE);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init views
        fullscreenButton = findViewById(R.id.btn_exo_fullscreen);
        playerView = findViewById(R.id.player_view);
        playerView.setErrorMessageProvider(new SimpleErrorMessageProvider());
        // Called by the player view to retry playback: it re-prepares the held player or, if none
        // is held, starts a new one.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                if (simpleExoPlayer != null) {
                    prepareMedia(simpleExoPlayer, videoUrl);
                } else {
                    startVideo();
                }
            }
        });
        // The toolbar shows and hides together with the playback controls.
        playerView.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                toolbar.setVisibility(visibility);
            }

        });
        previewImageView = findViewById(R.id.img_preview);
        appBarLayout = findViewById(R.id.appbar);
        constraintLayout = findViewById(R.id.container);
        nestedScrollView = findViewById(R.id.scroll_view);
        root = findViewById(R.id.root);

        // The cast requires the player view's surface to be a TextureView; captureFrame reads
        // frames from it.
        textureView = (TextureView) playerView.getVideoSurfaceView();

        //live data
        initLiveData();
        return null;
    }

    /**
     * Fills the page each time the view model publishes course data; a null bean is ignored.
     */
    void initLiveData() {
        courseInfoViewModel = ViewModelProviders.of(this)
                .get(CourseInfoViewModel.class);
        courseInfoViewModel.liveData.observe(this, new Observer<CursonInfoBean>() {
            @Override
            public void onChanged(@Nullable CursonInfoBean bean) {
                if (bean == null) return;
                //设置视频背景
                requestManager.load(NetUrl.getImageUrl(bean.getData().getSale_bg_pic()))
                        .placeholder(R.drawable.placeholder_gray)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(previewImageView);

                tv_title.setText(bean.getData().getTitle() + "");
                // Difficulty is shifted by one, so difficulty 0 shows one star and 2 shows three.
                rating_star.setStar(bean.getData().getDifficulty() + 1);
                tv_desc.setText(bean.getData().getDescription());
                // The notice field is turned into the video URL through NetUrl.getImageUrl. This
                // local shadows the field, hence the qualified access below.
                String videoUrl = NetUrl.getImageUrl(bean.getData().getNotice());
                // A loaded URL is used only when the field is still null or empty, and it then
                // starts with autoplay forced.
                if (TextUtils.isEmpty(CourseInfoActivity.this.videoUrl)) {
                    CourseInfoActivity.this.videoUrl = videoUrl;
                    startVideo(true);
                }
            }
        });


    }

    /**
     * Intro videos take their title and description from the intent and load nothing. Any other
     * type asks the view model to load the course, and the result reaches the observer set up in
     * initLiveData.
     */
    @Override
    public void initData() {
        LogUtils.e("modeData id:" + courseId);

        if (isIntroVideo()) {
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            String desc = getIntent().getStringExtra(EXTRA_DESC);
            tv_title.setText(title);
            tv_desc.setText(desc);
        } else {
            // user specified course
            courseInfoViewModel.initData(courseId);
        }
    }

    /**
     * The full-screen button reads the current orientation, requests the opposite one and records
     * it in isLand. onConfigurationChanged then applies the matching layout.
     */
    @OnClick({R.id.btn_learning_plan, R.id.btn_exo_fullscreen})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_learning_plan) {
            gotoActivity(LessonIntroductionActivity.class, false);
        } else if (view.getId() == R.id.btn_exo_fullscreen) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                isLand = true;
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                isLand = false;

            }
        }
    }
}
