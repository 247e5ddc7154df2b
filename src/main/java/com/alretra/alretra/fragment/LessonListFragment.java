/*
 * Lists levels from the activity-scoped LessonListViewModel, drawn with a dashed-line decoration
 * and expandable per level, and turns clicks into navigation. A unit whose lock is not 1 opens
 * CourseInfoActivity, but only after ThirdMainActivity reports its lesson bottom sheet fully
 * collapsed. Any other unit hides the sheet and posts its id to the shared view model's
 * courseIdLiveData. Because the view model belongs to the activity, the level list and the course
 * id are shared with the rest of the host. getAllLessonsDelayed asks that view model for all
 * lessons half a second later.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.CourseInfoActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.adapter.LearnLevelAdapter;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.LevelListUnitBean;
import com.alretra.alretra.recyclerview.decoration.DashLineDecoration;
import com.alretra.alretra.utiles.ComUtils;
import com.alretra.alretra.viewmodel.LessonListViewModel;

import java.util.ArrayList;
import java.util.List;

public class LessonListFragment extends Fragment {
    @BindView(R.id.learn_rv) RecyclerView learn_rv;

    private LearnLevelAdapter levelAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_learn_level, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Final because the level click listener below scrolls with it.
        final LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);

        learn_rv.setLayoutManager(manager);
        // Sizes are given in dp and converted to pixels for the screen density.
        learn_rv.addItemDecoration(new DashLineDecoration(learn_rv,
                ComUtils.dp2px(view.getContext(), 3.0f), ComUtils.dp2px(view.getContext(), 5.0f),
                ComUtils.dp2px(view.getContext(), 1.5f), ComUtils.dp2px(view.getContext(), 29.75f),
                ContextCompat.getColor(view.getContext(), R.color.lesson_dash_line), true
        ));

        // RecyclerView's default animator is a SimpleItemAnimator, so the cast holds unless
        // another animator is installed; null means animations are off.
        SimpleItemAnimator animator = (SimpleItemAnimator) learn_rv.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false); // 默认收起和展开都有过渡动画，屏蔽
        }

        levelAdapter = new LearnLevelAdapter(getContext());
        learn_rv.setAdapter(levelAdapter);

        levelAdapter.setOnUnitClickListener(new LearnLevelAdapter.OnUnitClickListener() {
            @Override
            public void onUnitClick(final LevelListUnitBean unitBean) {
                // The host must be a ThirdMainActivity or this cast throws; null means the
                // fragment is detached.
                final ThirdMainActivity activity = (ThirdMainActivity) getActivity();
                if (activity == null) return;

                if (unitBean.getLock() != 1) {
                    // Opening the course screen waits until the sheet reports it has really
                    // collapsed, not merely started hiding.
                    activity.hideLessonBottomSheet(new ThirdMainActivity.OnBottomSheetCollapsedListener() {
                        @Override
                        public void onBottomSheetReallyCollapsed() {
                            lockUnitClick(unitBean.getId());
                        }
                    });
                    return;
                }

                activity.hideLessonBottomSheet();

                // setValue must run on the main thread, where click callbacks run; observers of
                // courseIdLiveData elsewhere in the activity receive the pair.
                ViewModelProviders.of(getActivity()).get(LessonListViewModel.class)
                        .courseIdLiveData.setValue(new Pair<>(unitBean.getId(), -1));
            }
        });

        levelAdapter.setOnLevelClickListener(new LearnLevelAdapter.OnLevelClickListener() {
            @Override
            public void onLevelClicked(int position, LearnLevelBean levelBean) {
                // Offset 0 puts the level's top at the list's top edge; a collapsed level leaves
                // the scroll position unchanged.
                if (!levelBean.isCollapse()) {
                    // 展开时、滑动到指定位置的屏幕顶部
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        ViewModelProviders.of(getActivity()).get(LessonListViewModel.class).allLevelsLiveData
                .observe(getViewLifecycleOwner(), new Observer<List<LearnLevelBean>>() {
            @Override
            public void onChanged(@Nullable List<LearnLevelBean> levels) {
                // A fresh List<Object> copy is handed over on each change; a null list becomes
                // empty and clears the adapter.
                List<Object> levelList = new ArrayList<>();
                if (levels != null) {
                    levelList.addAll(levels);
                }
                levelAdapter.setList(levelList);
            }
        });
    }

    private void lockUnitClick(int unitId) {
        if (getActivity() != null) {
            CourseInfoActivity.start(getActivity(), unitId);
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructed the fragment.
     */
    Handler handler = new Handler();
    /**
     * Attachment is checked when scheduling and again when the runnable runs 500 ms later, because
     * the fragment may detach in between; each call schedules its own request.
     */
    public void getAllLessonsDelayed() {
        if (getActivity() != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ViewModelProviders.of(getActivity()).get(LessonListViewModel.class)
                                .getAllLessons();
                    }
                }
            }, 500);
        }
    }
}
