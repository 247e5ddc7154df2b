/*
 * Lists the homework groups of one exercise part, each with a done/sum bar. The unit, lesson and
 * part beans arrive as serializable extras, and the toolbar shows the part's title.
 * PracticeProgressViewModel fetches the groups by part id on start, on pull to refresh, and
 * whenever a practice started from here returns. The observer keeps the refresh spinner in step
 * with the loading state and replaces the shared group list on success.
 */
package com.alretra.alretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.PartBean;
import com.alretra.alretra.bean.PracticeProgressBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.utiles.Constant;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.PracticeProgressViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The homework groups of an exercise part with done/sum; a group opens PracticeActivity and the
 * list is fetched again on return.
 */
public class PracticeProgressActivity extends BaseActivity {
    private static final int REQ_PRACTICE = 1;
    private UnitBean unitBean;
    private LessonBean lessonBean;
    private PartBean partBean;
    private PracticeProgressViewModel viewModel;
    private SwipeRefreshLayout swipe;
    private final List<PracticeProgressBean> groups = new ArrayList<>();
    /**
     * Kept as a field so the observer in initData can notify it. initView must run first, which
     * BaseActivity's onCreate order ensures.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public static void start(Activity activity, UnitBean unitBean, LessonBean lessonBean, PartBean partBean) {
        Intent intent = new Intent(activity, PracticeProgressActivity.class);
        intent.putExtra(Constant.EXTRA_UNIT_BEAN, unitBean);
        intent.putExtra(Constant.EXTRA_LESSON_BEAN, lessonBean);
        intent.putExtra(Constant.EXTRA_PART_BEAN, partBean);
        activity.startActivity(intent);
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_practice_progress);
        // These extras are required: partBean is used right away for the title, and unitBean and
        // lessonBean are used when a group is opened.
        unitBean = (UnitBean) getIntent().getSerializableExtra(Constant.EXTRA_UNIT_BEAN);
        lessonBean = (LessonBean) getIntent().getSerializableExtra(Constant.EXTRA_LESSON_BEAN);
        partBean = (PartBean) getIntent().getSerializableExtra(Constant.EXTRA_PART_BEAN);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(partBean.getEng_title());
        toolbar.setNavigationOnClickListener(v -> finish());
        swipe = findViewById(R.id.swipe);
        swipe.setOnRefreshListener(this::refresh);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_practice_progress, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                PracticeProgressBean bean = groups.get(position);
                View v = holder.itemView;
                ((TextView) v.findViewById(R.id.tv_title)).setText(bean.title);
                ((TextView) v.findViewById(R.id.tv_done)).setText(getString(R.string.practice_done_sum, bean.done, bean.sum));
                ProgressBar bar = v.findViewById(R.id.progress);
                // A group with sum 0 gets a max of 1 so the bar stays valid. For example, done 3
                // of sum 5 fills three fifths of the bar.
                bar.setMax(Math.max(bean.sum, 1));
                bar.setProgress(bean.done);
                // The listener captures the bean bound at this position, and it is set again on
                // each bind because holders are reused.
                v.setOnClickListener(view -> openGroup(bean));
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        list.setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(PracticeProgressViewModel.class);
        return null;
    }

    @Override
    public void initData() {
        viewModel.liveData.observe(this, result -> {
            if (result == null) return;
            // The spinner follows the state both for pull to refresh and for the fetches started
            // in initData and on return.
            swipe.setRefreshing(result.status == com.alretra.alretra.viewmodel.Status.LOADING);
            switch (result.status) {
                case SUCCESS:
                    groups.clear();
                    // A null value on success empties the list.
                    if (result.value != null) groups.addAll(result.value);
                    adapter.notifyDataSetChanged();
                    break;
                case ERROR:
                    ToastUtils.showToast(this, result.throwable.getLocalizedMessage());
                    break;
            }
        });
        refresh();
    }

    private void refresh() {
        viewModel.fetchData(partBean.getPart_id());
    }

    /** EXTRA_OTHER_DONE: every other group is done, so finishing this one completes the part. */
    private void openGroup(PracticeProgressBean bean) {
        boolean otherDone = true;
        // Groups are compared by identity, so only the tapped group itself is skipped. For
        // example, groups at 5/5 and 2/4 plus the tapped one give false, since 2/4 is not done.
        // With only one group the flag is always true.
        for (PracticeProgressBean g : groups) {
            if (g != bean && g.done < g.sum) otherDone = false;
        }
        Intent intent = new Intent(this, PracticeActivity.class);
        intent.putExtra(Constant.EXTRA_COURSE_ID, unitBean.getCourse_id());
        intent.putExtra(Constant.EXTRA_LESSON_ID, lessonBean.getLesson_id());
        intent.putExtra(Constant.EXTRA_PART_ID, partBean.getPart_id());
        // The group's ids are joined with commas, so 7, 8 and 9 become "7,8,9". PracticeActivity
        // passes this string on to its view model.
        intent.putExtra(Constant.EXTRA_HOMEWORK_IDS, TextUtils.join(",", bean.homework_ids));
        // The done count lets the practice pager start at the first undone item.
        intent.putExtra(Constant.EXTRA_DONE_COUNT, bean.done);
        intent.putExtra(Constant.EXTRA_OTHER_DONE, otherDone);
        startActivityForResult(intent, REQ_PRACTICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, even a cancel, triggers a new fetch, so counts that changed during the
        // practice show up.
        if (requestCode == REQ_PRACTICE) refresh();
    }
}
