/*
 * Shows one CourseLevel as a tappable card. newInstance packs the level into the fragment
 * arguments, and onViewCreated binds the views, reads the level back, writes its texts and turns
 * its rgb string into a background color. setupStyle lays a ripple over that color and picks dark
 * text on white or white text otherwise. A tap parses the level number from the level text and
 * opens LevelLessonActivity with it.
 */
package com.alretra.alretra.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.LevelLessonActivity;
import com.alretra.alretra.bean.CourseLevel;
import com.alretra.alretra.utiles.LvLog;

public class CourseLevelFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and initArgs.
     */
    private static final String EXTRA_COURSE_LEVEL = "EXTRA_COURSE_LEVEL";

    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_word_count)
    TextView tvWordCount;
    @BindView(R.id.tv_sentence_count)
    TextView tvSentenceCount;
    @BindView(R.id.tv_word_label)
    TextView tvWordLabel;
    @BindView(R.id.tv_sentence_label)
    TextView tvSentenceLabel;
    @BindView(R.id.container)
    ConstraintLayout container;

    /**
     * onViewCreated and onClick read its fields, so the fragment must be created through
     * newInstance.
     */
    private CourseLevel courseLevel;

    /**
     * Passing the level through arguments rather than a field lets the framework restore it when
     * it recreates the fragment.
     */
    public static CourseLevelFragment newInstance(CourseLevel courseLevel) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_COURSE_LEVEL, courseLevel);
        CourseLevelFragment fragment = new CourseLevelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initArgs() {
        if (getArguments() != null) {
            courseLevel = (CourseLevel) getArguments().getSerializable(EXTRA_COURSE_LEVEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_level, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the setText calls below, which use the bound views.
        ButterKnife.bind(this, view);
        initArgs();

        tvLevel.setText(courseLevel.level);
        tvTitle.setText(courseLevel.description);
        tvWordCount.setText(courseLevel.word_num);
        tvSentenceCount.setText(courseLevel.sentence_num);

        // Normalizes the color: a three-digit form such as f0a becomes ff00aa, and a missing
        // leading # is added, giving #ff00aa.
        String rgbStr = courseLevel.rgb;
        if (rgbStr != null && rgbStr.length() == 3) {
            rgbStr = rgbToRRGGBB(rgbStr);
        }
        if (rgbStr != null && !rgbStr.startsWith("#")) {
            rgbStr = "#" + rgbStr;
        }
        int diyColor;
        // Any string that Color.parseColor rejects is logged and falls back to white, which
        // setupStyle also treats as the dark-text case.
        try {
            diyColor = Color.parseColor(rgbStr);
        } catch (Exception e) {
            LvLog.e(e);
            diyColor = Color.WHITE;
        }
        setupStyle(view.getContext(), diyColor);
    }

    /**
     * Doubles each character of a three-character string; other lengths come back unchanged.
     */
    private String rgbToRRGGBB(@NonNull String rgbStr) {
        if (rgbStr.length() != 3) {
            return rgbStr;
        }
        StringBuilder rrggbb = new StringBuilder();
        for (int i = 0; i < rgbStr.length(); i++) {
            char c = rgbStr.charAt(i);
            rrggbb.append(c);
            rrggbb.append(c);
        }
        return rrggbb.toString();
    }

    private void setupStyle(@NonNull Context context, int diyColor) {
        // Uses the theme's colorControlHighlight as the ripple color; the TypedArray is recycled
        // once read, and without a color the background is left unchanged.
        TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.colorControlHighlight});
        ColorStateList csl = ta.getColorStateList(0);
        ta.recycle();
        if (csl != null) {
            container.setBackground(new RippleDrawable(csl, new ColorDrawable(diyColor), null));
        }

        // Only an exact white gets dark text, since white text would not show on it; any other
        // color gets white text.
        if (diyColor == Color.WHITE) {
            tvSentenceCount.setTextColor(ContextCompat.getColor(context, R.color.color333));
            tvSentenceLabel.setTextColor(ContextCompat.getColor(context, R.color.color999));

            tvWordCount.setTextColor(ContextCompat.getColor(context, R.color.color333));
            tvWordLabel.setTextColor(ContextCompat.getColor(context, R.color.color999));

            tvLevel.setTextColor(ContextCompat.getColor(context, R.color.color999));
            tvTitle.setTextColor(ContextCompat.getColor(context, R.color.color333));
        } else {
            tvSentenceCount.setTextColor(Color.WHITE);
            tvSentenceLabel.setTextColor(Color.WHITE);

            tvWordCount.setTextColor(Color.WHITE);
            tvWordLabel.setTextColor(Color.WHITE);

            tvLevel.setTextColor(Color.WHITE);
            tvTitle.setTextColor(Color.WHITE);
        }
    }

    @OnClick(R.id.container)
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.container) {
            // The last space-separated word of level must be an integer, so a level of Level 3
            // opens lessons for level 3.
            String[] split = courseLevel.level.split(" ");
            int level = Integer.parseInt(split[split.length - 1]);
            LevelLessonActivity.start(getContext(), level);
        }

    }
}
