/*
 * Switches three tabs in one container. The lessons fragment is added up front and the profile
 * fragment on its first selection. The short-video feed is a plain view whose list, adapter and
 * view model are built when its tab is first chosen. A level list fragment sits in a bottom sheet
 * that is only ever expanded or hidden, with a scrim behind it, and callers can be told once it
 * has really gone. The feed gets its own lifecycle that trails the activity's but is held at
 * CREATED while the feed is hidden.
 */
package com.alretra.alretra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.alretra.alretra.R;
import com.alretra.alretra.adapter.ExoAdapter;
import com.alretra.alretra.bean.HomeShortVideo;
import com.alretra.alretra.fragment.LearnIndexPageFragment;
import com.alretra.alretra.fragment.LessonListFragment;
import com.alretra.alretra.fragment.ThirdMyFragment;
import com.alretra.alretra.utiles.Constant;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;
import com.alretra.alretra.viewmodel.LessonListViewModel;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.viewmodel.Status;
import com.alretra.alretra.viewmodel.VideoListViewModel;

import java.util.List;

/**
 * Main screen: the lessons tab (LearnIndexPageFragment), the short-video feed and the profile tab
 * (ThirdMyFragment), with the level/unit list (LessonListFragment) in a bottom sheet.
 */
public class ThirdMainActivity extends BaseActivity {

    /**
     * Callback for hideLessonBottomSheet(listener); each registration is invoked at most once,
     * when the sheet reaches HIDDEN or COLLAPSED.
     */
    public interface OnBottomSheetCollapsedListener {
        void onBottomSheetReallyCollapsed();
    }

    /**
     * Fragment tags; they let existing fragments be found again instead of being added twice.
     */
    private static final String TAG_LEARN = "TAG_LEARN", TAG_MY = "TAG_MY", TAG_LESSON_LIST = "TAG_LESSON_LIST";
    /**
     * Request code for the course screen opened from the feed; its result carries the playback
     * position back.
     */
    private static final int REQ_SHORT_VIDEO = 200;

    private RadioGroup tabs;
    private View sheet, scrim, feedPage;
    private BottomSheetBehavior<View> sheetBehavior;
    /**
     * Only one pending listener is held, so a second registration before the sheet hides replaces
     * the first.
     */
    private OnBottomSheetCollapsedListener collapsedListener;
    /**
     * Time of the last back press that did not exit, in epoch milliseconds; it is zero until the
     * first press.
     */
    private long lastBackPressed;

    private SwipeRefreshLayout feedRefresh;
    private RecyclerView feedList;
    private ExoAdapter exoAdapter;
    private VideoListViewModel videoListViewModel;
    /**
     * Cleared when a load-more page comes back empty and set again by a successful refresh; it
     * gates the scroll-triggered load-more.
     */
    private boolean feedHasMore = true;
    /** Follows the activity but stays below STARTED while the feed is hidden, so its video pauses. */
    private LifecycleRegistry feedLifecycle;

    @Override
    public View initView() {
        setContentView(R.layout.activity_third_main);
        // The tabs pad themselves by the status bar height (HomeBaseFragment), so draw under it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        tabs = findViewById(R.id.main_tabs);
        sheet = findViewById(R.id.lesson_sheet);
        scrim = findViewById(R.id.sheet_scrim);
        feedPage = findViewById(R.id.feed_refresh);

        FragmentManager fm = getSupportFragmentManager();
        // After a recreation the fragment manager restores these fragments itself, so they are
        // added only when none is found.
        if (fm.findFragmentByTag(TAG_LEARN) == null) {
            // commitNow makes the fragments findable by tag as soon as this returns, which showTab
            // and showLessonBottomSheet rely on.
            fm.beginTransaction()
                    .add(R.id.main_container, new LearnIndexPageFragment(), TAG_LEARN)
                    .add(R.id.lesson_sheet, new LessonListFragment(), TAG_LESSON_LIST)
                    .commitNow();
        }

        sheetBehavior = BottomSheetBehavior.from(sheet);
        // Hideable plus skip-collapsed lets the sheet move between expanded and hidden only, and
        // it starts hidden.
        sheetBehavior.setHideable(true);
        sheetBehavior.setSkipCollapsed(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        sheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // COLLAPSED is handled as well, so a pending listener still fires if the sheet
                // settles there.
                if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    scrim.setVisibility(View.GONE);
                    notifyCollapsed();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        scrim.setOnClickListener(v -> hideLessonBottomSheet());

        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId));
        return null;
    }

    @Override
    public void initData() {
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * ACTION_JUMP_TO_LESSON and WXPayEntryActivity's "sign" (2 after a payment) both lead back to
     * the lessons; after a payment the unit list is reloaded, since units may have been unlocked.
     */
    private void handleIntent(Intent intent) {
        // Any "sign" extra, whatever its value, switches to the lessons tab; only the value 2 also
        // reloads the lessons.
        if (Constant.ACTION_JUMP_TO_LESSON.equals(intent.getAction()) || intent.hasExtra("sign")) {
            goToLessonsPage();
        }
        if (intent.getIntExtra("sign", 0) == 2) {
            ViewModelProviders.of(this).get(LessonListViewModel.class).getAllLessons();
        }
    }

    private void showTab(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment learn = fm.findFragmentByTag(TAG_LEARN);
        Fragment my = fm.findFragmentByTag(TAG_MY);
        if (learn != null) {
            if (checkedId == R.id.tab_learn) ft.show(learn); else ft.hide(learn);
        }
        if (checkedId == R.id.tab_my) {
            // The profile fragment is created on its first selection and afterwards only shown or
            // hidden, so its state survives tab switches.
            if (my == null) ft.add(R.id.main_container, new ThirdMyFragment(), TAG_MY);
            else ft.show(my);
        } else if (my != null) {
            ft.hide(my);
        }
        // commitNow applies the show and hide at once, before the feed visibility changes below.
        ft.commitNow();
        feedPage.setVisibility(checkedId == R.id.tab_video ? View.VISIBLE : View.GONE);
        // The feed is built lazily, and exoAdapter doubles as the flag that it already exists.
        if (checkedId == R.id.tab_video && exoAdapter == null) initFeed();
        // This runs after the visibility change because syncFeedLifecycle reads feedPage's
        // visibility.
        syncFeedLifecycle();
    }

    public void goToLessonsPage() {
        tabs.check(R.id.tab_learn);
    }

    public void showLessonBottomSheet() {
        // The scrim is shown before expanding, so it is already in place while the sheet slides
        // up.
        scrim.setVisibility(View.VISIBLE);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        LessonListFragment list = (LessonListFragment) getSupportFragmentManager().findFragmentByTag(TAG_LESSON_LIST);
        // Each opening asks the list fragment to load its lessons again.
        if (list != null) list.getAllLessonsDelayed();
    }

    public void hideLessonBottomSheet() {
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * The listener runs once the sheet has really collapsed (at once if it already is).
     */
    public void hideLessonBottomSheet(OnBottomSheetCollapsedListener listener) {
        collapsedListener = listener;
        // A sheet that is already hidden emits no further state change, so its listener would
        // never fire; it is notified directly instead.
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            scrim.setVisibility(View.GONE);
            notifyCollapsed();
        } else {
            hideLessonBottomSheet();
        }
    }

    private void notifyCollapsed() {
        // The field is cleared before the call, so each listener runs once, even if it registers a
        // new one or another collapse follows.
        OnBottomSheetCollapsedListener l = collapsedListener;
        collapsedListener = null;
        if (l != null) l.onBottomSheetReallyCollapsed();
    }

    private void initFeed() {
        feedRefresh = findViewById(R.id.feed_refresh);
        feedList = findViewById(R.id.feed_list);
        feedList.setLayoutManager(new LinearLayoutManager(this));
        // The anonymous owner reads feedLifecycle only when asked, so the field must be assigned
        // before the adapter is constructed with this owner, as it is below.
        LifecycleOwner feedOwner = new LifecycleOwner() {
            @NonNull
            @Override
            public Lifecycle getLifecycle() {
                return feedLifecycle;
            }
        };
        feedLifecycle = new LifecycleRegistry(feedOwner);
        // Every activity lifecycle event re-derives the feed state, so the feed follows the
        // activity down to DESTROYED.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> syncFeedLifecycle());
        exoAdapter = new ExoAdapter(this, feedOwner, feedList, Glide.with(this),
                AppSPUtils.getBoolean(this, AppSPUtils.KEY_SHORT_VIDEO_VOLUME_ENABLED));
        feedList.setAdapter(exoAdapter);
        exoAdapter.setListener(new ExoAdapter.OnClickShortVideoListener() {
            @Override
            public void onClickShortVideo(HomeShortVideo shortVideo, int pos, long seekPosition) {
                Intent intent = new Intent(context, CourseInfoActivity.class);
                intent.putExtra(CourseInfoActivity.EXTRA_COURSE_ID, shortVideo.getCourseId());
                intent.putExtra(CourseInfoActivity.EXTRA_VIDEO_URL, NetUrl.getVideoUrl(shortVideo.getVideoPath()));
                intent.putExtra(CourseInfoActivity.EXTRA_PROGRESS, seekPosition);
                intent.putExtra(CourseInfoActivity.EXTRA_TYPE, shortVideo.getType());
                // The list position is read back from the result in onActivityResult to find the
                // item to update.
                intent.putExtra("EXTRA_VIDEO_POSITION", pos);
                startActivityForResult(intent, REQ_SHORT_VIDEO);
            }
        });
        feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                // More items load when the user scrolls down and the last visible item is within
                // two of the end: with 20 items, reaching position 18 triggers a load.
                if (feedHasMore && dy > 0 && lm != null && lm.findLastVisibleItemPosition() >= exoAdapter.getItemCount() - 2) {
                    videoListViewModel.loadMore();
                }
            }
        });

        videoListViewModel = ViewModelProviders.of(this).get(VideoListViewModel.class);
        // A pull-to-refresh passes true; the first load at the end of this method passes false.
        feedRefresh.setOnRefreshListener(() -> videoListViewModel.refresh(true));
        videoListViewModel.refreshVideoLiveData.observe(this, new Observer<Result<List<HomeShortVideo>>>() {
            @Override
            public void onChanged(@Nullable Result<List<HomeShortVideo>> result) {
                if (result == null) return;
                // The spinner is on exactly while the latest refresh result is LOADING.
                feedRefresh.setRefreshing(result.status == Status.LOADING);
                switch (result.status) {
                    case SUCCESS:
                        // A fresh first page turns load-more back on after an earlier empty page
                        // had stopped it.
                        feedHasMore = true;
                        exoAdapter.setData(result.value);
                        break;
                    case ERROR:
                        ToastUtils.showToast(context, result.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
        videoListViewModel.moreVideoLiveData.observe(this, new Observer<Result<List<HomeShortVideo>>>() {
            @Override
            public void onChanged(@Nullable Result<List<HomeShortVideo>> result) {
                if (result == null) return;
                switch (result.status) {
                    case SUCCESS:
                        // An empty or null page ends paging until the next successful refresh.
                        feedHasMore = result.value != null && !result.value.isEmpty();
                        exoAdapter.addData(result.value);
                        break;
                    case ERROR:
                        ToastUtils.showToast(context, result.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
        // First load of the feed, started when the video tab is opened for the first time.
        videoListViewModel.refresh(false);
    }

    private void syncFeedLifecycle() {
        // There is nothing to sync until initFeed has created the registry.
        if (feedLifecycle == null) return;
        Lifecycle.State state = getLifecycle().getCurrentState();
        if (feedPage.getVisibility() != View.VISIBLE && state.isAtLeast(Lifecycle.State.STARTED)) {
            // Example: with the activity RESUMED and the feed hidden, the feed gets CREATED; an
            // activity at CREATED or DESTROYED is passed through unchanged.
            state = Lifecycle.State.CREATED;
        }
        feedLifecycle.setCurrentState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is ignored unless the feed exists and the course screen returned OK with data; a
        // missing position arrives as -1.
        if (requestCode == REQ_SHORT_VIDEO && resultCode == RESULT_OK && data != null && exoAdapter != null) {
            exoAdapter.setCourseVideoProgress(data.getIntExtra(CourseInfoActivity.EXTRA_COURSE_ID, 0),
                    data.getIntExtra("EXTRA_VIDEO_POSITION", -1),
                    data.getLongExtra(CourseInfoActivity.EXTRA_PROGRESS, 0));
        }
    }

    @Override
    public void onBackPressed() {
        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            hideLessonBottomSheet();
            return;
        }
        // DebugActivity's switch: back exits at once, otherwise it takes two presses within 2 s.
        long now = System.currentTimeMillis();
        // Example: presses at 10 000 ms and 11 500 ms exit; presses 2 500 ms apart only show the
        // hint again and restart the window.
        if (AppSPUtils.getBoolean(this, AppSPUtils.KEY_EXIT_DIRECTLY) || now - lastBackPressed < 2000) {
            super.onBackPressed();
        } else {
            lastBackPressed = now;
            ToastUtils.showToast(this, getString(R.string.main_press_back_again));
        }
    }
}
