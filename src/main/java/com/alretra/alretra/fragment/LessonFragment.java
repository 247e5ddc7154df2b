/*
 * Shows one pager page listing a lesson of a unit, and opens that lesson's detail screen on click.
 * The page index, unit and lesson come from the arguments, and the index is tagged on the root
 * view. The index plus one is the number given both to the adapter and to LessonDetailActivity.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alretra.alretra.R;
import com.alretra.alretra.activity.LessonDetailActivity;
import com.alretra.alretra.adapter.LessonAdapter;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;

public class LessonFragment extends LessonBaseFragment {

    /**
     * Zero-based page index, set in onViewCreated; clicks come only from the adapter created
     * there, so it is set before onLessonClick can run.
     */
    private int position;

    public static LessonFragment newInstance(int position, UnitBean unitBean, LessonBean bean) {
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_POSITION", position);
        bundle.putSerializable("EXTRA_UNIT_BEAN", unitBean);
        bundle.putSerializable("EXTRA_LESSON", bean);

        LessonFragment fragment = new LessonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lesson, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 记录本页在 ViewPager 中的位置
        if (getArguments() != null) {
            view.setTag(R.id.tag_view_pager_position, getArguments().getInt("EXTRA_POSITION", 0));
        }

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list does not take part in nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        position = getArguments().getInt("EXTRA_POSITION");

        // For example, page index 2 gives the adapter lesson number 3; the Glide manager follows
        // this fragment's lifecycle.
        LessonAdapter adapter = new LessonAdapter(Glide.with(this), position + 1, lessonBean, unitBean);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onLessonClick(UnitBean unitBean, LessonBean lessonBean) {
        // getContext is null once the fragment is detached, and the click is then dropped.
        if (getContext() != null) {
            LessonDetailActivity.start(getContext(), unitBean, lessonBean, position + 1);
        }
    }
}
