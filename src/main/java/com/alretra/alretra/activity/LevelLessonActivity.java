/*
 * Lists the lessons of one course level. start passes the level number, and initView titles the
 * toolbar with it and binds a RecyclerView to a local lesson list. It then watches
 * LevelLessonViewModel, whose successful result replaces that list and refreshes the rows. The
 * fetch for the level is started through refresh(level), and all the work is done in initView,
 * leaving initData empty.
 */
package com.alretra.alretra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.Lesson;
import com.alretra.alretra.bean.LevelLesson;
import com.alretra.alretra.utiles.ToastUtils;
import com.alretra.alretra.viewmodel.LevelLessonViewModel;
import com.alretra.alretra.viewmodel.Result;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain list of one course level's lessons (LevelLessonViewModel).
 */
public class LevelLessonActivity extends BaseActivity {
    private static final String EXTRA_LEVEL = "EXTRA_LEVEL";
    /**
     * The adapter reads this list directly. It is only replaced as a whole on a successful result,
     * and each replacement is followed by notifyDataSetChanged.
     */
    private final List<Lesson> lessons = new ArrayList<>();

    public static void start(Context context, int level) {
        Intent intent = new Intent(context, LevelLessonActivity.class);
        intent.putExtra(EXTRA_LEVEL, level);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_level_lesson);
        // Without the extra the screen uses level 1, and that same number goes into both the title
        // and the fetch.
        int level = getIntent().getIntExtra(EXTRA_LEVEL, 1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.level_lessons_title, level));
        toolbar.setNavigationOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An anonymous ViewHolder is enough here because each bind looks up its three text
                // views by id on the item view.
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_level_lesson, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Each row shows unit_level, eng_title and chn_title straight from the Lesson. No
                // click listener is set, so rows are display only.
                Lesson lesson = lessons.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_unit_level)).setText(lesson.unit_level);
                ((TextView) holder.itemView.findViewById(R.id.tv_eng_title)).setText(lesson.eng_title);
                ((TextView) holder.itemView.findViewById(R.id.tv_chn_title)).setText(lesson.chn_title);
            }

            @Override
            public int getItemCount() {
                return lessons.size();
            }
        };
        list.setAdapter(adapter);
        LevelLessonViewModel viewModel = ViewModelProviders.of(this).get(LevelLessonViewModel.class);
        viewModel.liveData.observe(this, new Observer<Result<LevelLesson>>() {
            @Override
            public void onChanged(@Nullable Result<LevelLesson> result) {
                if (result == null) return;
                switch (result.status) {
                    case SUCCESS:
                        lessons.clear();
                        // A success with no value or with no lessons clears the list rather than
                        // keeping the old rows.
                        if (result.value != null && result.value.lessons != null) lessons.addAll(result.value.lessons);
                        adapter.notifyDataSetChanged();
                        break;
                    case ERROR:
                        // An error only shows a toast and leaves the current rows in place; a
                        // loading result matches no case and changes nothing.
                        ToastUtils.showToast(context, result.throwable.getLocalizedMessage());
                        break;
                }
            }
        });
        // Only the initial load; the view model keeps its result across rotation.
        if (viewModel.liveData.getValue() == null) viewModel.refresh(level);
        return null;
    }

    @Override
    public void initData() {
    }
}
