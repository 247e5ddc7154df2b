/*
 * Tests lesson screens against the stub server with a logged-in user. One test opens the main
 * screen's current lesson and detaches and reattaches the detail fragment, so its view is made
 * again. It then checks that parts open in order: a locked part only shows a toast, and opening
 * the video records a study call, after which the next part turns current. The other test walks
 * from the course-level pager to one level's lesson list. status finds a part's row and reports
 * which drawable resource made its icon.
 */
package com.alretra.alretra.home;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.LessonDetailActivity;
import com.alretra.alretra.activity.LessonIntroductionActivity;
import com.alretra.alretra.activity.LevelLessonActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.viewmodel.LessonDetailViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson's parts with their lock order, and the course levels with a level's lessons. */
@RunWith(RobolectricTestRunner.class)
public class LessonScreensTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication(), "13800000017");
    }

    /** The status icon of the part row showing the given title. */
    private static int status(RecyclerView list, String part) {
        // find returns the view showing the text, which may be nested; climbing parents to the
        // list's direct child gives the row, so img_status is looked up in that row only.
        View row = TestSupport.find(list, part);
        while (row.getParent() != list) row = (View) row.getParent();
        return shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }

    @After
    public void tearDown() {
        // Runs whatever the test left queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lessonPartsOpenInOrder() {
        ThirdMainActivity main = Robolectric.buildActivity(ThirdMainActivity.class).setup().get();
        TestSupport.idle();
        main.findViewById(R.id.img_container).performClick();
        // The click's intent is taken from the main activity's shadow and used to build the detail
        // screen, as the system would.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), intent.getComponent().getClassName());

        LessonDetailActivity detail = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        TestSupport.idle();
        // Back from the back stack: the fragment lives on while its view is made again, and the
        // observers of the old view end with it.
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        detail.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // Checked between detach and attach: no observers remain while the fragment and its view
        // model live on. After attach the list must still fill, so the new view observes again.
        assertFalse(ViewModelProviders.of(fragment).get(LessonDetailViewModel.class).liveData.hasObservers());
        detail.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        TestSupport.idle();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertNotNull(TestSupport.find(list, "Hi there"));
        // Order decides the icons: the video is current and the preview after it is locked.
        assertEquals(R.drawable.ic_lesson_current, status(list, "课程视频"));
        assertEquals(R.drawable.ic_lesson_locked, status(list, "预习"));

        TestSupport.click(list, "预习");
        TestSupport.idle();
        // Tapping a locked part only shows this toast.
        assertEquals("请先完成前面的练习噢", ShadowToast.getTextOfLatestToast());

        // Opening the video records the part; the refreshed list then lets the preview open.
        TestSupport.click(list, "课程视频");
        // The clock runs up to 5000 ms until the preview turns current. Then exactly one
        // study/record call was made, and the video shows completed.
        assertTrue(TestSupport.waitFor(() -> status(list, "预习") == R.drawable.ic_lesson_current, 5000));
        assertEquals(1, server.calls("study/record").size());
        assertEquals(R.drawable.ic_lesson_completed, status(list, "课程视频"));
    }

    @Test
    public void courseLevelsLeadToALevelsLessons() {
        LessonIntroductionActivity intro = Robolectric.buildActivity(LessonIntroductionActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // Waits until the pager has both level pages and "Level 1" is drawn, so the click below
        // finds it.
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter().getCount() == 2 && TestSupport.find(pager, "Level 1") != null, 5000));
        TestSupport.click(pager, "Level 1");
        Intent intent = shadowOf(intro).getNextStartedActivity();
        assertEquals(LevelLessonActivity.class.getName(), intent.getComponent().getClassName());

        LevelLessonActivity level = Robolectric.buildActivity(LevelLessonActivity.class, intent).setup().get();
        RecyclerView list = level.findViewById(R.id.recycler_view);
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(list, "Mum and Dad") != null, 5000));
        assertNotNull(TestSupport.find(list, "Hi there"));
        assertNotNull(TestSupport.find(list, "Count with me"));
    }
}
