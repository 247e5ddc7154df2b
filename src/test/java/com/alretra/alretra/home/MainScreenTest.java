/*
 * Tests ThirdMainActivity with a logged-in stub user: the shown unit's title, drags past the last
 * lesson, the unit list, a locked unit and the short-video feed. A drag that ends past the
 * threshold loads the next unit, and a locked next unit gets a purchase dialog instead. The unit
 * list marks the current level and switches units, and a locked unit opens CourseInfoActivity.
 * setUp builds the activity and idles, so each test starts from the first unit, titled "Hello".
 * pickInUnitList uses openUnitList, which uses settle; a unit's row is looked for only after its
 * level row is clicked.
 */
package com.alretra.alretra.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.CourseInfoActivity;
import com.alretra.alretra.activity.LessonIntroductionActivity;
import com.alretra.alretra.activity.ThirdMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: the current unit, drags to neighbour units, the unit list and the short-video feed. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;
    private ThirdMainActivity a;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication(), "13800000016");
        // Built after login, so its first load asks the stub server for this user's units.
        a = Robolectric.buildActivity(ThirdMainActivity.class).setup().get();
        TestSupport.idle();
    }

    private String title() {
        return ((TextView) a.findViewById(R.id.learn_title_tv)).getText().toString();
    }

    private void settle() {
        // Moves the main looper clock one second ahead, so delayed posts run as well as pending
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idle();
    }

    private RecyclerView openUnitList() {
        a.findViewById(R.id.listIV).performClick();
        settle();
        return a.findViewById(R.id.learn_rv);
    }

    private void pickInUnitList(String level, String unit) {
        RecyclerView list = openUnitList();
        TestSupport.click(list, level);
        // Clicking the level opens it, and its unit rows appear only after that; waits up to 3000
        // ms for them.
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(list, unit) != null, 3000));
        TestSupport.click(list, unit);
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void currentUnitLessonsShownAfterLogin() {
        assertEquals("Hello", title());
        ViewPager pager = a.findViewById(R.id.learnVP);
        // Two lesson pages, and the description ends with "1 / 2": the first of the unit's two
        // lessons is shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(((TextView) a.findViewById(R.id.learn_desc_tv)).getText().toString().endsWith("1 / 2"));
        assertNotNull(TestSupport.find(pager, "Hi there"));
    }

    @Test
    public void dragPastLastLessonLoadsNextUnitAndLockedNeighbourOffersPurchase() {
        ViewPager pager = a.findViewById(R.id.learnVP);
        // Jumps without animation to index 1, the last of the two pages, so the drags start past
        // the last lesson.
        pager.setCurrentItem(1, false);
        settle();
        // Past the threshold and back under it before the release: nothing loads.
        HomeUi.drag(a.findViewById(R.id.drag_container), -260, -40);
        settle();
        assertEquals("Hello", title());
        // The same drag without the return ends past the threshold, so the next unit loads.
        HomeUi.drag(a.findViewById(R.id.drag_container), -260);
        assertTrue(TestSupport.waitFor(() -> "My family".equals(title()), 5000));

        // Unit 21 comes next and is not bought: it is not loaded, a dialog offers the purchase.
        HomeUi.drag(a.findViewById(R.id.drag_container), -260);
        assertTrue(TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text, and the title staying "My family" on the next line, show the locked
        // unit was not loaded.
        assertNotNull(TestSupport.find(dialog.getWindow().getDecorView(), "下一单元课程还未购买"));
        assertEquals("My family", title());
        TestSupport.click(dialog.getWindow().getDecorView(), "去购买");
        // The purchase button starts LessonIntroductionActivity.
        assertEquals(LessonIntroductionActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** The background of the dot on the level's row in the unit list. */
    private static int levelDot(RecyclerView list, String level) {
        // Climbs from the level's text to its row, so anchor is taken from that row.
        View row = TestSupport.find(list, level);
        while (row.getParent() != list) row = (View) row.getParent();
        return shadowOf(row.findViewById(R.id.anchor).getBackground()).getCreatedFromResId();
    }

    @Test
    public void unitListMarksTheCurrentLevel() {
        RecyclerView list = openUnitList();
        // Level 1, the current level, has the active dot; Level 2 has the inactive one.
        assertEquals(R.drawable.shape_level_dot, levelDot(list, "Level 1"));
        assertEquals(R.drawable.shape_level_unactive_dot, levelDot(list, "Level 2"));
    }

    @Test
    public void unitListPicksAnotherUnit() {
        pickInUnitList("Level 1", "My family");
        assertTrue(TestSupport.waitFor(() -> "My family".equals(title()), 5000));
    }

    @Test
    public void theLessonsTabAndTheUnitListWorkOnWhenTheirViewsAreMadeAgain() {
        RecyclerView list = openUnitList();
        TestSupport.click(list, "Level 1");
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(list, "My family") != null, 3000));
        // The level stays open in the data, but the new list starts with it closed.
        TestSupport.remakeView(a.getSupportFragmentManager().findFragmentByTag("TAG_LESSON_LIST"));
        // Both fragments make their views again. The title stays "Hello", and picking a unit still
        // switches, so the new views observe again.
        TestSupport.remakeView(a.getSupportFragmentManager().findFragmentByTag("TAG_LEARN"));
        settle();
        assertEquals("Hello", title());
        pickInUnitList("Level 1", "My family");
        assertTrue(TestSupport.waitFor(() -> "My family".equals(title()), 5000));
    }

    @Test
    public void lockedUnitShowsItsCourseInfo() {
        pickInUnitList("Level 2", "At school");
        // peek leaves the intent queued, so the next line can still take it.
        assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The locked unit opens course 21, and the main title stays "Hello".
        assertEquals(21, intent.getIntExtra(CourseInfoActivity.EXTRA_COURSE_ID, 0));
        assertEquals("Hello", title());

        CourseInfoActivity info = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup().get();
        TextView infoTitle = info.findViewById(R.id.tv_title);
        assertTrue(TestSupport.waitFor(() -> "At school".equals(infoTitle.getText().toString()), 5000));
        assertEquals("Classroom words and questions.", ((TextView) info.findViewById(R.id.tv_desc)).getText().toString());
        // Difficulty 2 shows three stars.
        assertEquals(3f, (float) ReflectionHelpers.getField(info.findViewById(R.id.rating_star), "star"), 0f);
        // The intro video is fetched by the player borrowed from ExoSingleton.
        assertTrue(TestSupport.waitFor(() -> !server.calls("s.service.example/media/video.mp4").isEmpty(), 8000));
    }

    @Test
    public void shortVideoFeedLoadsSecondPageAndOpensCourseInfo() {
        a.findViewById(R.id.tab_video).performClick();
        RecyclerView feed = a.findViewById(R.id.feed_list);
        // The first page fills 9 items; a far scroll then asks for the next page, which brings the
        // total to 11.
        assertTrue(TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 9, 5000));
        feed.scrollBy(0, 100000);
        assertTrue(TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 11, 5000));

        // Scrolls back and settles, so a view holder for position 0 is laid out before it is
        // clicked.
        feed.scrollToPosition(0);
        settle();
        feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        // The feed starts the info screen for a result, passing course 11, the video position and
        // a 640*360 video URL.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CourseInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getIntExtra(CourseInfoActivity.EXTRA_COURSE_ID, 0));
        assertEquals(0, intent.getIntExtra("EXTRA_VIDEO_POSITION", -1));
        assertTrue(intent.getStringExtra(CourseInfoActivity.EXTRA_VIDEO_URL).endsWith("media/video_640*360.mp4"));
    }
}
