/*
 * Shows the course levels as swipeable pages. A shared list backs a FragmentStatePagerAdapter, and
 * an observer on CourseLevelViewModel's live data either replaces that list and notifies the
 * adapter on success, or shows the error text as a toast. The view model comes from
 * ViewModelProviders, so its data outlives a rotation.
 */
package com.alretra.alretra.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.CourseLevel;
import com.alretra.alretra.fragment.CourseLevelFragment;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.CourseLevelViewModel;
import com.alretra.alretra.viewmodel.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * The course levels (from CourseLevelViewModel) as pages of CourseLevelFragment cards; a card opens
 * that level's lessons.
 */
public class LessonIntroductionActivity extends BaseActivity {
    /**
     * getItem and getCount both read this list, so it must only change together with
     * notifyDataSetChanged. It starts empty, so the pager shows no page until the first success.
     */
    private final List<CourseLevel> levels = new ArrayList<>();

    @Override
    public View initView() {
        setContentView(R.layout.activity_lesson_introduction);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ViewPager pager = findViewById(R.id.view_pager);
        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return CourseLevelFragment.newInstance(levels.get(position));
            }

            @Override
            public int getCount() {
                return levels.size();
            }
        };
        pager.setAdapter(adapter);
        ViewModelProviders.of(this).get(CourseLevelViewModel.class).liveData.observe(this, new Observer<Result<List<CourseLevel>>>() {
            @Override
            public void onChanged(@Nullable Result<List<CourseLevel>> result) {
                if (result == null) return;
                switch (result.status) {
                    case SUCCESS:
                        levels.clear();
                        // A successful result with a null value empties the pager instead of
                        // keeping the old pages.
                        if (result.value != null) levels.addAll(result.value);
                        adapter.notifyDataSetChanged();
                        break;
                    case ERROR:
                        // Any status other than success or error, such as loading, falls through
                        // and changes nothing.
                        ToastUtils.showToast(context, result.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
        return null;
    }

    @Override
    public void initData() {
    }
}
