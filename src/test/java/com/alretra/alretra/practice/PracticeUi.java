package com.alretra.alretra.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.LessonDetailActivity;
import com.alretra.alretra.activity.PracticeActivity;
import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the practice tests: waiting with the clock running, finding text, opening a lesson's part. */
final class PracticeUi {
    private PracticeUi() {
    }

    /** A click, then the main looper runs (ButterKnife's @OnClick ignores a second click until it has). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the pager that shows the given text. */
    static View page(ViewGroup pager, String text) {
        View v = TestSupport.find(pager, text);
        while (v.getParent() != pager) v = (View) v.getParent();
        return v;
    }

    /** The view of the pager's current page (a FragmentPagerAdapter's fragment). */
    static View current(FragmentActivity activity, ViewPager pager) {
        return currentFragment(activity, pager).getView();
    }

    static Fragment currentFragment(FragmentActivity activity, ViewPager pager) {
        // FragmentPagerAdapter tags its fragments as "android:switcher:<pager id>:<item id>", and
        // with the default item id that is the position. The result is null until the page has
        // been made.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":" + pager.getCurrentItem());
    }

    /** PracticeActivity for the given homework groups of a part, as the progress screen starts it. */
    static Intent practice(int courseId, int lessonId, int partId, String homeworkIds, boolean otherDone) {
        return new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra(Constant.EXTRA_COURSE_ID, courseId).putExtra(Constant.EXTRA_LESSON_ID, lessonId)
                .putExtra(Constant.EXTRA_PART_ID, partId).putExtra(Constant.EXTRA_HOMEWORK_IDS, homeworkIds)
                .putExtra(Constant.EXTRA_DONE_COUNT, 0).putExtra(Constant.EXTRA_OTHER_DONE, otherDone);
    }

    static UnitBean unit(int unitId) throws IOException {
        // execute() runs on the test thread, so the unit is complete when this returns. Its read
        // status is updated before use.
        return RetrofitSingleton.get().unit(unitId).execute().body().data.updateReadStatus();
    }

    /** Opens the lesson's detail screen and taps the part with the given title; returns the screen it starts. */
    static Intent tapPart(UnitBean unit, int lessonIndex, String partTitle) {
        // A plain activity acts as the caller, and its started-activity queue then holds the
        // detail intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonBean lesson = unit.getLessons().get(lessonIndex);
        // The lesson goes in as index + 1, so lesson 0 is passed as 1.
        LessonDetailActivity.start(host, unit, lesson, lessonIndex + 1);
        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // A part that never shows up fails here, naming its title, rather than at the click.
        if (!TestSupport.waitFor(() -> TestSupport.find(list, partTitle) != null, 10000)) throw new AssertionError("no part " + partTitle);
        TestSupport.click(list, partTitle);
        // This is the intent of the screen the part opens, taken from the detail's queue. It is
        // null if the tap started nothing.
        return shadowOf(detail).getNextStartedActivity();
    }
}
