/*
 * Opens one lesson of a unit by passing the unit, the lesson and its number through intent extras
 * into a LessonDetailFragment placed in the container view. initView sets the layout itself and
 * returns null, so BaseActivity skips setContentView and initData has nothing to do.
 */
package com.alretra.alretra.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alretra.alretra.R;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.fragment.LessonDetailFragment;
import com.alretra.alretra.utiles.Constant;

/**
 * Hosts LessonDetailFragment, which brings its own toolbar, for one lesson of a unit.
 */
public class LessonDetailActivity extends BaseActivity {
    private static final String EXTRA_POSITION = "EXTRA_POSITION";

    /**
     * position is the 1-based lesson number shown in the title.
     */
    public static void start(Context context, UnitBean unitBean, LessonBean lessonBean, int position) {
        Intent intent = new Intent(context, LessonDetailActivity.class);
        intent.putExtra(Constant.EXTRA_UNIT_BEAN, unitBean);
        intent.putExtra(Constant.EXTRA_LESSON_BEAN, lessonBean);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_lesson_detail);
        // After a recreation such as rotation, the fragment manager has already restored the
        // fragment, and adding again would stack a second copy; the check adds it only on first
        // creation.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, LessonDetailFragment.newInstance(
                            (UnitBean) intent.getSerializableExtra(Constant.EXTRA_UNIT_BEAN),
                            (LessonBean) intent.getSerializableExtra(Constant.EXTRA_LESSON_BEAN),
                            intent.getIntExtra(EXTRA_POSITION, 1)))
                    .commit();
        }
        return null;
    }

    @Override
    public void initData() {
    }
}
