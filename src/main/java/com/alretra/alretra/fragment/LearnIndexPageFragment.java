/*
 * Shows one unit's lessons as pages in a ViewPager and keeps the title and the "unit  n / total"
 * label in step with the page selected. Lessons are requested through
 * LearnIndexViewModel.requestLesson, and its SUCCESS result sets unitBean and currentCid and then
 * calls updateUI. A request can come from initData, a non-empty login token, the activity-scoped
 * LessonListViewModel's course-id and unit LiveData, a push Event of type "1", or the debug
 * refresh button. Dragging past either edge sends a DragInfo built from currentCid to
 * LessonListViewModel, and the answer comes back on unitLiveData. currentCid is the state all
 * these paths share.
 */
package com.alretra.alretra.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.LessonIntroductionActivity;
import com.alretra.alretra.activity.RankingWebviewActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.WordBookActivity;
import com.alretra.alretra.adapter.LessonFragmentPagerAdapter;
import com.alretra.alretra.application.AccountManager;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.LevelListUnitBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;
import com.alretra.alretra.viewmodel.LearnIndexViewModel;
import com.alretra.alretra.viewmodel.LessonListViewModel;
import com.alretra.alretra.viewmodel.Result;
import com.alretra.alretra.widget.HorizontalDragRefreshLayout;
import com.alretra.alretra.widget.LvAlertDialog;
import com.alretra.alretra.widget.viewpager.TranslationTransformer;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LearnIndexPageFragment extends HomeBaseFragment {
    private static final String TAG = LearnIndexPageFragment.class.getSimpleName();
    @BindView(R.id.learnVP)
    ViewPager learnVP;
    @BindView(R.id.drag_container)
    HorizontalDragRefreshLayout drag_container;
    @BindView(R.id.wordIV)
    View wordIV;
    @BindView(R.id.rankIV)
    View rankIV;
    @BindView(R.id.listIV)
    View listIV;
    @BindView(R.id.learn_title_tv)
    TextView learn_title_tv;
    @BindView(R.id.learn_desc_tv)
    TextView learn_desc_tv;

    /**
     * Holds the manual-refresh and log buttons, shown only when the KEY_DEVELOPER preference is
     * true.
     */
    @BindViews({R.id.btn_manual_refresh, R.id.btn_log})
    List<View> debugViews;
    /**
     * Unit from the latest successful lesson request; updateUI returns early while it is null.
     */
    UnitBean unitBean;
    LessonFragmentPagerAdapter adapter;
    TranslationTransformer pageTransformer;
    /**
     * Course id used for drags, manual refresh and type-"1" push events; it is 0 until a LiveData
     * update or a successful result sets it.
     */
    int currentCid;


    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.fragment_learn_indexpage, null);
        ButterKnife.bind(this, view);
        adapter = new LessonFragmentPagerAdapter(getChildFragmentManager());
        learnVP.setAdapter(adapter);
        // The 18dp page margin and the 27dp offset given to the transformer set how far apart the
        // lesson cards sit and how they shift while swiping.
        learnVP.setPageMargin(ComUtils.dp2px(context, 18));
        learnVP.addOnPageChangeListener(listener);
        // Keeps up to two pages on each side of the current one alive in the child
        // FragmentManager.
        learnVP.setOffscreenPageLimit(2);
        pageTransformer = new TranslationTransformer(0, ComUtils.dp2px(context, 27));
        learnVP.setPageTransformer(false, pageTransformer);
        subscribe();
        initViewPagerDrag();
        // The preference is read only when the view is built, so a change shows the next time the
        // view is made.
        boolean developer = AppSPUtils.getBoolean(context, "KEY_DEVELOPER");
        for (View debugView : debugViews) {
            debugView.setVisibility(developer ? View.VISIBLE : View.GONE);
        }
        return view;
    }

    private void subscribe() {
        // Without an activity, nothing is registered at all, not even EventBus; onDestroy still
        // unregisters unconditionally. A view made again for the same fragment finds it registered,
        // and its observers end with the view.
        if (getActivity() == null) return;
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).courseIdLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(@Nullable Pair<Integer, Integer> cid) {
                // first is the course id and second the lesson id; the lesson id goes on to
                // updateUI so that lesson's page can be selected.
                if (cid != null) {
                    LearnIndexPageFragment.this.currentCid = cid.first;
                    requestDefaultLesson(LearnIndexPageFragment.this.currentCid, cid.second);
                }
            }
        });
        ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).unitLiveData.observe(getViewLifecycleOwner(), new Observer<Pair<LevelListUnitBean, LessonListViewModel.DragInfo>>() {
            @Override
            public void onChanged(@Nullable Pair<LevelListUnitBean, LessonListViewModel.DragInfo> info) {
                // Updates with no DragInfo are ignored, because the drag direction is needed to
                // pick a message.
                if (info == null || info.second == null) return;
                // A null unit means there is no unit in the drag direction: direction 0 (a left
                // drag) and direction 1 get different toasts, and currentCid stays unchanged.
                if (info.first == null) {
                    if (info.second.direction == 0) {
                        ToastUtils.LvToastView(getContext(),"已经到头了");
                    } else {
                        ToastUtils.LvToastView(getContext(),"更多精彩课程测试中...");
                    }
                    return;
                }
                // A locked unit opens a purchase dialog whose positive button starts
                // LessonIntroductionActivity; currentCid is not moved, so the next drag starts
                // from the same course.
                if (info.first.isLocked()) {
                    String text = info.second.direction == 0 ? "上一单元" : "下一单元";
                    if(getActivity() != null){
                        new LvAlertDialog(getActivity())
                                .builder()
                                .setTitle(text+"课程还未购买")
                                .setMsg("请先购买课程")
                                .setPositiveButton("去购买", v -> startActivity(new Intent(context, LessonIntroductionActivity.class)))
                                .setNegativeButton("暂不购买", null).show();
                    }
                    return;
                }
                // The new course becomes current before the request, and lesson id -1 makes
                // updateUI fall back to the unit's current index.
                currentCid = info.first.getId();
                requestDefaultLesson(currentCid);
            }
        });

        AccountManager.get(context).tokenLiveData.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null or empty token is ignored; a non-empty one reloads the default lesson and
                // the full lesson list.
                if (!TextUtils.isEmpty(s)) {
                    checkUpdateLesson();
                    if(getActivity() != null)
                        ViewModelProviders.of(getActivity())
                            .get(LessonListViewModel.class)
                            .getAllLessons();
                }
            }
        });

        ViewModelProviders.of(this).get(LearnIndexViewModel.class).liveData.observe(getViewLifecycleOwner(), new Observer<Result<Pair<UnitBean, Integer>>>() {
            @Override
            public void onChanged(Result<Pair<UnitBean, Integer>> result) {
                if (result == null) return;
                switch (result.status) {
                    case ERROR:
                        // The toast needs an attached context, but the error is logged either way.
                        if (getContext() != null)
                            ToastUtils.showToast(getContext(), result.throwable.getLocalizedMessage());
                        LvLog.e(TAG, result.throwable);
                        break;
                    case SUCCESS:
                        // value.second is passed to updateUI as the lesson id to select.
                        unitBean = result.value.first;
                        currentCid = unitBean.getCourse_id();
                        updateUI(result.value.second);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViewPagerDrag() {
        drag_container.setOnDragListener(new HorizontalDragRefreshLayout.OnDragListener() {
            @Override
            public void onLeftDragTriggered() {
                // The trigger callbacks only give a toast and a haptic tick; the request is sent
                // once the drag animation finishes.
                ToastUtils.showToast(getContext(), "松开加载上一课");
                vibrate();
            }

            @Override
            public void onRightDragTriggered() {
                ToastUtils.showToast(getContext(), "松开加载下一课");
                vibrate();
            }

            @Override
            public void onLeftDragAnimationFinished() {
                // Direction 0 is sent for a left drag and 1 for a right drag, matching the
                // direction == 0 check in the unitLiveData observer.
                if(getActivity() != null)
                    ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).onDragGesture(new LessonListViewModel.DragInfo(currentCid, 0));
            }

            @Override
            public void onRightDragAnimationFinished() {
                if(getActivity() != null)
                    ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).onDragGesture(new LessonListViewModel.DragInfo(currentCid, 1));
            }
        });
    }

    /**
     * Only onPageSelected does work: it rewrites the position label for the page the user lands
     * on.
     */
    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            updateIndex(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    public void initData() {
        // Course id 0 with lesson id -1 asks for the default lesson.
        checkUpdateLesson();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same listener instance added in initView and ends the EventBus registration
        // made in subscribe.
        learnVP.removeOnPageChangeListener(listener);
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.wordIV, R.id.rankIV, R.id.listIV, R.id.btn_log, R.id.btn_manual_refresh})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.wordIV: {
                gotoActivity(WordBookActivity.class, false);
                break;
            }
            case R.id.rankIV: {
                startActivity(new Intent(context, RankingWebviewActivity.class));
                break;
            }
            case R.id.listIV: {
                showLessonList();
                break;
            }
            case R.id.btn_log: {
                Log.d(TAG, "log stuff");
                break;
            }
            // Reloads the current course with lesson id -1, so the unit's current index decides
            // the page.
            case R.id.btn_manual_refresh: {
                requestDefaultLesson(currentCid);
                break;
            }
        }
    }

    private void showLessonList() {
        // The host activity must be a ThirdMainActivity, or the cast throws ClassCastException.
        ThirdMainActivity activity = (ThirdMainActivity) getActivity();
        if (activity != null) {
            activity.showLessonBottomSheet();
        }
    }

    /**
     * 根据单元数据刷新界面
     */
    private void updateUI(int lessonId) {
        if (unitBean == null) return;
        learn_title_tv.setText(unitBean.getTitle());
        // The page count goes to the transformer before the adapter gets the new lessons.
        pageTransformer.setTotal(unitBean.getLessons().size());
        adapter.setLessons(unitBean);
        // Example: lessons with ids 11, 12 and 13 and lessonId 12 give index 1, so the label reads
        // "…  2 / 3" and the pager moves to page 1. A lessonId of 0 or less skips the search.
        int index = -1;
        if (lessonId > 0) {
            for (int i = 0; i < unitBean.getLessons().size(); i++) {
                if (unitBean.getLessons().get(i).getLesson_id() == lessonId) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            index = unitBean.getCurrentIndex();
        }
        // If neither the lesson id nor getCurrentIndex yields a position, the title and adapter
        // are updated but the label and page stay as they were.
        if (index == -1) return;
        updateIndex(index);
        final int finalIndex = index;
        // setCurrentItem is posted to the view's queue, so the page switch runs after this call
        // and the adapter update have returned.
        learnVP.post(new Runnable() {
            @Override
            public void run() {
                learnVP.setCurrentItem(finalIndex);
            }
        });
    }

    private void updateIndex(int position) {
        // Needs a non-null unitBean; for position 0 of 5 lessons the label becomes level_unit, two
        // spaces, then "1 / 5".
        learn_desc_tv.setText(unitBean.getLevel_unit() + "  " + (position + 1) + " / " + unitBean.getLessons().size());
    }

    /**
     * 请求当前课
     */
    private void requestDefaultLesson(Integer cid) {
        // Lesson id -1 means no particular lesson is asked for.
        requestDefaultLesson(cid, -1);
    }

    private void requestDefaultLesson(Integer cid, int lessonId) {
        ViewModelProviders.of(this).get(LearnIndexViewModel.class).requestLesson(cid, lessonId);
    }

    /**
     * 请求默认课程
     */
    private void checkUpdateLesson() {
        // Skips the request while the fragment has no context.
        if (context != null) {
            requestDefaultLesson(0);
        }
    }

    @Subscribe
    public void receiverPush(Event event) {
        // Type "1" is posted by LessonBaseFragment after a study record is saved, and it reloads
        // the current course so progress shows. A redeem-code event reloads the whole lesson list.
        if ("1".equals(event.getType())) {
            requestDefaultLesson(currentCid, -1);
        } else if ("TYPE_REDEEM_CODE".equals(event.getType()) && getActivity() != null) {
            ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).getAllLessons();
        }
    }

    private void vibrate() {
        // These flags make the haptic tick play even when haptics are turned off globally or on
        // the view.
        drag_container.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
    }

}
