/*
 * Runs the practice screens against the stub server for a logged-in user. ShadowMediaPlayer gets
 * fixed media info, so the stage screen's sound can play. One test walks an exercise part from the
 * lesson detail screen through the progress list, a PracticeActivity pager and the stage result.
 * It passes result intents back by hand with receiveResult, as the system would. The other tests
 * start PracticeActivity directly through PracticeUi.practice: picture questions over two homework
 * groups, and word-to-picture matching. The stub server's recorded calls, gems and read parts show
 * what the app sent.
 */
package com.alretra.alretra.practice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.PracticeActivity;
import com.alretra.alretra.activity.PracticeProgressActivity;
import com.alretra.alretra.activity.PracticeStageActivity;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.Constant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Homework groups of an exercise part, the picture and matching questions, and the stage results. */
@RunWith(RobolectricTestRunner.class)
public class PracticeFlowTest {
    private static final String PHONE = "13800000171";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The stage screen's sound: decoding is the device's part.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        TestSupport.login(RuntimeEnvironment.getApplication(), PHONE);
    }

    private static Intent started(Activity a, Class<?> expected) {
        // Takes the next started intent off the queue, so a second call sees the one after it.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits (clock running) until the activity has started the given screen; returns its intent. */
    private static Intent awaitStarted(Activity a, Class<?> expected) {
        // peek waits without consuming, so started can still take the intent.
        assertTrue(TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 10000));
        return started(a, expected);
    }

    private static PracticeActivity practice(Intent intent) {
        PracticeActivity p = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
        ViewPager pager = p.findViewById(R.id.view_pager);
        // Pages are fragments; the wait ends once the adapter is set and the current page's
        // fragment has a view.
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && PracticeUi.current(p, pager) != null, 10000));
        return p;
    }

    private static View page(PracticeActivity p) {
        return PracticeUi.current(p, p.findViewById(R.id.view_pager));
    }

    @Test
    public void exercisePartRunsThroughItsGroupToTheStageResultAndRecordsTheStudy() throws Exception {
        // This study/record call is index 0 in server.calls, which is why the stage's own record
        // is read at index 1 below.
        RetrofitSingleton.get().studyRecord("12", "121", "1211").execute();
        Intent intent = PracticeUi.tapPart(PracticeUi.unit(12), 0, "课后练习");
        PracticeProgressActivity progress = Robolectric.buildActivity(PracticeProgressActivity.class, intent).setup().get();
        RecyclerView list = progress.findViewById(R.id.list);
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(list, "Listen and pick") != null, 10000));
        // "0/1": none of the part's one homework group is done yet.
        assertNotNull(TestSupport.find(list, "0/1"));

        TestSupport.click(list, "Listen and pick");
        Intent practiceIntent = started(progress, PracticeActivity.class);
        // Only group 511 is passed on, with the flag that the other groups are done.
        assertEquals("511", practiceIntent.getStringExtra(Constant.EXTRA_HOMEWORK_IDS));
        assertTrue(practiceIntent.getBooleanExtra(Constant.EXTRA_OTHER_DONE, false));
        PracticeActivity practice = practice(practiceIntent);
        // One tap on the first answer ends the group, and the practice then starts the stage
        // screen.
        PracticeUi.tap(page(practice).findViewById(R.id.container_1));

        Intent stageIntent = awaitStarted(practice, PracticeStageActivity.class);
        // Stage progress is type 1 of 1 types.
        assertEquals(1, stageIntent.getIntExtra("practiceTypeProgress", 0));
        assertEquals(1, stageIntent.getIntExtra("practiceTypesTotal", 0));
        PracticeStageActivity stage = Robolectric.buildActivity(PracticeStageActivity.class, stageIntent).setup().get();
        TextView title = stage.findViewById(R.id.title);
        // The title shows 10 gems, and the server has credited the same 10.
        assertTrue(TestSupport.waitFor(() -> title.getText().toString().contains("You got 10 gems"), 10000));
        assertEquals(10, server.user(PHONE).gems);
        assertEquals(View.VISIBLE, stage.findViewById(R.id.rl_flower).getVisibility());

        stage.findViewById(R.id.next).performClick();
        TestSupport.idle();
        // Next records part 1213 and marks it read on the server.
        assertEquals("1213", server.calls("study/record").get(1).params.get("part_id"));
        assertTrue(server.user(PHONE).readParts.contains(1213));
        Intent result = shadowOf(stage).getResultIntent();
        // The result says this was the last page.
        assertTrue(result.getBooleanExtra(Constant.EXTRA_RESULT_IS_LAST_PAGE, false));

        // Handing the stage result to the practice finishes it. Its own result, handed to the
        // progress screen, must update the count to "1/1".
        shadowOf(practice).receiveResult(stageIntent, Activity.RESULT_OK, result);
        assertTrue(practice.isFinishing());
        shadowOf(progress).receiveResult(practiceIntent, Activity.RESULT_OK, shadowOf(practice).getResultIntent());
        assertTrue(TestSupport.waitFor(() -> TestSupport.find(list, "1/1") != null, 10000));
    }

    @Test
    public void pictureQuestionsLogRightAndWrongAnswersAndGoOnAfterTheirStage() throws Exception {
        // Course 11, lesson 111, part 1113, groups 501 and 502, and the other groups not done.
        PracticeActivity practice = practice(PracticeUi.practice(11, 111, 1113, "501,502", false));
        // Three pictures: the fourth place holds no card and takes no tap.
        PracticeUi.tap(page(practice).findViewById(R.id.container_4));
        // container_2 then container_1 answers the picture question. The first homework/log call
        // carries root_id 6011.
        PracticeUi.tap(page(practice).findViewById(R.id.container_2));
        PracticeUi.tap(page(practice).findViewById(R.id.container_1));
        TestSupport.idle();
        assertEquals("6011", server.calls("homework/log").get(0).params.get("root_id"));

        ViewPager pager = practice.findViewById(R.id.view_pager);
        // After the answer the pager moves on to item 1, where container_2 ends the question type.
        assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() == 1, 10000));
        PracticeUi.tap(page(practice).findViewById(R.id.container_2));
        Intent stageIntent = awaitStarted(practice, PracticeStageActivity.class);
        // The score carries workType 1, 2 right and 1 wrong answers; with two groups the stage
        // reports type 1 of 2.
        JSONObject score = new JSONObject(stageIntent.getStringExtra("practiceScore"));
        assertEquals(1, score.getInt("workType"));
        assertEquals(2, score.getInt("workRightNum"));
        assertEquals(1, score.getInt("workErrorNum"));
        assertEquals(1, stageIntent.getIntExtra("practiceTypeProgress", 0));
        assertEquals(2, stageIntent.getIntExtra("practiceTypesTotal", 0));

        // Not the last stage: "next" goes on to the sentence question.
        shadowOf(practice).receiveResult(stageIntent, Activity.RESULT_OK, null);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(practice.isFinishing());
    }

    @Test
    public void aWrongPairIsRefusedAndMatchingAllPairsAnswersTheWordQuestion() throws Exception {
        // A single group, 504, in the same part's lesson.
        PracticeActivity practice = practice(PracticeUi.practice(11, 111, 1114, "504", false));
        View page = page(practice);
        // Pictures keep the data's order (apple, cat, dog); the word cards are shuffled.
        View apple = page.findViewById(R.id.image_first);
        PracticeUi.tap(apple);
        // A wrong card leaves apple enabled and unselected, so the pair can be tried again.
        PracticeUi.tap(card(page, "dog"));
        assertTrue(apple.isEnabled());
        assertFalse(apple.isSelected());
        PracticeUi.tap(apple);
        PracticeUi.tap(card(page, "apple"));

        // The pager makes the page's view again: all three pairs are open once more.
        TestSupport.remakeView(PracticeUi.currentFragment(practice, practice.findViewById(R.id.view_pager)));
        // The view was made again, so the page is fetched anew; the old reference no longer shows
        // the screen.
        page = page(practice);
        int[] pictures = {R.id.image_first, R.id.image_second, R.id.image_third};
        String[] words = {"apple", "cat", "dog"};
        for (int i = 0; i < 3; i++) {
            TestSupport.idle();
            // No homework/log is sent before every pair is matched, not even the apple pair
            // matched before the view was remade.
            assertTrue(server.calls("homework/log").isEmpty());
            PracticeUi.tap(page.findViewById(pictures[i]));
            PracticeUi.tap(card(page, words[i]));
            // A matched picture is disabled.
            assertFalse(page.findViewById(pictures[i]).isEnabled());
        }
        Intent stageIntent = awaitStarted(practice, PracticeStageActivity.class);
        JSONObject score = new JSONObject(stageIntent.getStringExtra("practiceScore"));
        // The score reports workType 4 with 1 right answer, and the log names homework 504.
        assertEquals(4, score.getInt("workType"));
        assertEquals(1, score.getInt("workRightNum"));
        assertEquals("504", server.calls("homework/log").get(0).params.get("homework_id"));
    }

    /** The word card (the clickable view) that shows the word. */
    private static View card(View page, String word) {
        // The text view may sit inside the card; parents are climbed until one has a click
        // listener.
        View v = TestSupport.find(page, word);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
}
