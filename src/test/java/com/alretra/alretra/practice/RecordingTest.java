/*
 * Robolectric tests run the practice screen's speaking questions end to end against a stub server.
 * Each test logs in, opens PracticeActivity on a part and waits for the pager's current page. It
 * feeds ShadowAudioRecord a synthetic voice through voice() and taps record. It then checks what
 * reached the "homework/recording" and "homework/log" endpoints, the star icons, the score handed
 * to PracticeStageActivity, or the data view model's wrong count. voice() must be called before
 * recording starts, because the recorder reads whichever source is installed at that moment.
 */
package com.alretra.alretra.practice;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.PracticeActivity;
import com.alretra.alretra.activity.PracticeStageActivity;
import com.alretra.alretra.viewmodel.PracticeViewModelData;
import com.alretra.alretra.viewmodel.PracticeViewModelRecording;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.charset.StandardCharsets;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Speaking questions: the microphone recording is scored word by word and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    /**
     * A fresh stub server from setUp for every test; calls(path) lists the requests it received on
     * that path, in order.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // The login must come before any activity is built, because the practice screens read this
        // account's session when they load.
        TestSupport.login(RuntimeEnvironment.getApplication(), "13800000172");
    }

    /**
     * Builds PracticeActivity from the intent PracticeUi.practice makes for the given part and
     * homework ids and runs it through setup. Questions load asynchronously, so it then waits up
     * to 10 s for the pager to get an adapter and a current page, and fails the test if they never
     * appear.
     */
    private static ActivityController<PracticeActivity> open(int partId, String homeworkIds) {
        ActivityController<PracticeActivity> c = Robolectric.buildActivity(PracticeActivity.class,
                PracticeUi.practice(11, 111, partId, homeworkIds, false)).setup();
        ViewPager pager = c.get().findViewById(R.id.view_pager);
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && PracticeUi.current(c.get(), pager) != null, 10000));
        return c;
    }

    @Test
    public void aWordReadAloudIsScoredAndUploadedAndACancelledRecordingPostsNothing() {
        ActivityController<PracticeActivity> c = open(1113, "503");
        PracticeActivity practice = c.get();
        // The activity asks for RECORD_AUDIO as soon as it opens, so the request is checked first
        // and only then granted, which lets the later tap start a real recording.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(practice).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // 500 ms of voice is 8000 non-zero samples at 16 samples per millisecond, then silence.
        voice(500);
        View page = PracticeUi.current(practice, practice.findViewById(R.id.view_pager));
        PracticeUi.tap(page.findViewById(R.id.btn_record));
        // Scoring and upload run off the main thread, so the test polls for up to 15 s for both
        // the single upload and the visible next button.
        assertTrue(TestSupport.waitFor(() -> server.calls("homework/recording").size() == 1
                && page.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE, 15000));
        StubServer.Call upload = server.calls("homework/recording").get(0);
        assertEquals("6031", upload.params.get("root_id"));
        assertEquals("1", upload.params.get("voice_type"));
        // ISO-8859-1 maps each byte to one char, so the WAV header's "RIFF" tag can be found in
        // the body as plain text.
        assertTrue(new String(upload.body, StandardCharsets.ISO_8859_1).contains("RIFF"));
        assertEquals(R.mipmap.ic_star_red, shadowOf(((ImageView) page.findViewById(R.id.star_3)).getDrawable()).getCreatedFromResId());
        // Drains the main looper so the log request queued after the scored upload is sent before
        // it is checked.
        TestSupport.idle();
        assertEquals("6031", server.calls("homework/log").get(0).params.get("root_id"));

        // Leaving the screen while recording cancels: nothing is scored or uploaded (the recorder's
        // events wait for the main looper, which runs only after the pause).
        page.findViewById(R.id.btn_record).performClick();
        // The second click starts a recording that the view model reports at once, before any
        // recorder event has been handled.
        assertTrue(ViewModelProviders.of(practice).get(PracticeViewModelRecording.class).isRecording());
        // Pausing before the looper runs lets the pause cancel the recording first, so the queued
        // events find nothing to score.
        c.pause();
        TestSupport.idle();
        // Both counts stay at one, the calls from the first recording only.
        assertEquals(1, server.calls("homework/recording").size());
        assertEquals(1, server.calls("homework/log").size());
    }

    /** A voice for the first ms milliseconds of the recording, silence after. */
    private static void voice(int ms) {
        // Installs a new global source, so each call to voice() starts its own sample counter at
        // zero, as in the retry test.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across reads, so the wave runs on from one buffer to the next and the
            // cut-off is measured from the source's first sample.
            int t;

            @Override
            public int readInShortArray(short[] audio, int offset, int size, boolean isBlocking) {
                // The first 16 * ms samples carry a sine of amplitude 12000 stepping 0.2 rad per
                // sample, and every later sample is zero. For example, voice(250) voices samples 0
                // to 3999, and voice(0) voices none. Returning size reports every read as fully
                // filled.
                for (int i = 0; i < size; i++, t++) audio[offset + i] = t < 16 * ms ? (short) (12000 * Math.sin(t * 0.2)) : 0;
                return size;
            }
        });
    }

    @Test
    public void aReadingOfOnlyTheFirstWordOfASentenceIsScoredWrong() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A quarter second of voice, which this sentence question is expected to score as wrong.
        voice(250);
        PracticeActivity practice = open(1114, "505").get();
        View page = PracticeUi.current(practice, practice.findViewById(R.id.view_pager));
        PracticeUi.tap(page.findViewById(R.id.btn_record));
        assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE, 15000));
        // A gray first star shows that the short reading failed.
        assertEquals(R.mipmap.ic_star_gray, shadowOf(((ImageView) page.findViewById(R.id.star_1)).getDrawable()).getCreatedFromResId());
        PracticeUi.tap(page.findViewById(R.id.btn_next));
        // Tapping next starts PracticeStageActivity, which carries the part's score as JSON in the
        // "practiceScore" extra.
        Intent stage = shadowOf(practice).getNextStartedActivity();
        assertEquals(PracticeStageActivity.class.getName(), stage.getComponent().getClassName());
        JSONObject score = new JSONObject(stage.getStringExtra("practiceScore"));
        assertEquals(5, score.getInt("workType"));
        assertEquals(0, score.getInt("workRightNum"));
        // The one failed sentence counts as one error and no right answer.
        assertEquals(1, score.getInt("workErrorNum"));
    }

    @Test
    public void aFailedRetryAfterAPassedSentenceCountsOnlyThePass() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A full second of voice, enough for the first recording to pass and turn the first star
        // red.
        voice(1000);
        PracticeActivity practice = open(1114, "505").get();
        View page = PracticeUi.current(practice, practice.findViewById(R.id.view_pager));
        ImageView firstStar = page.findViewById(R.id.star_1);
        PracticeUi.tap(page.findViewById(R.id.btn_record));
        assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE
                && shadowOf(firstStar.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_red, 15000));
        // A new source with only 250 ms of voice for the retry.
        voice(250);
        PracticeUi.tap(page.findViewById(R.id.btn_record));
        // The failed retry turns the star gray, yet the score below still counts one right answer
        // and no error, so a later failure does not replace an earlier pass.
        assertTrue(TestSupport.waitFor(() -> page.findViewById(R.id.btn_next).getVisibility() == View.VISIBLE
                && shadowOf(firstStar.getDrawable()).getCreatedFromResId() == R.mipmap.ic_star_gray, 15000));
        PracticeUi.tap(page.findViewById(R.id.btn_next));
        JSONObject score = new JSONObject(shadowOf(practice).getNextStartedActivity().getStringExtra("practiceScore"));
        assertEquals(1, score.getInt("workRightNum"));
        assertEquals(0, score.getInt("workErrorNum"));
    }

    @Test
    public void aWatchAndAnswerClipLeadsToItsRecordingWhichIsScoredAndUploaded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        voice(500);
        // Homework 506 is a clip question: its video plays before the recording step.
        PracticeActivity practice = open(1114, "506").get();
        View page = PracticeUi.current(practice, practice.findViewById(R.id.view_pager));
        View record = page.findViewById(R.id.btn_record);
        // The question clip (4 s) plays first; the recording step comes when it ends.
        assertTrue(TestSupport.waitFor(() -> record.isShown(), 15000));
        PracticeUi.tap(record);
        assertTrue(TestSupport.waitFor(() -> server.calls("homework/recording").size() == 1
                && server.calls("homework/log").size() == 1, 15000));
        // The upload and the log call both carry the same root_id, 6061.
        assertEquals("6061", server.calls("homework/recording").get(0).params.get("root_id"));
        assertEquals("6061", server.calls("homework/log").get(0).params.get("root_id"));
    }

    @Test
    public void anIncompleteFirstAnswerToAClipIsTheWrongFirstTry() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With ms of 0 the test t < 0 never holds, so the recorder hears only silence.
        voice(0);
        PracticeActivity practice = open(1114, "506").get();
        View page = PracticeUi.current(practice, practice.findViewById(R.id.view_pager));
        View replay = page.findViewById(R.id.btn_replay_video);
        // The replay button appears once the clip has ended, and the test waits for it before
        // tapping record.
        assertTrue(TestSupport.waitFor(replay::isShown, 15000));
        PracticeUi.tap(page.findViewById(R.id.btn_record));
        // Silence: nothing of the answer was said, so this first try is the wrong one.
        assertTrue(TestSupport.waitFor(() -> server.calls("homework/recording").size() == 1, 15000));
        // Drains the main looper so the wrong try is counted in the view model before the count is
        // read.
        TestSupport.idle();
        PracticeViewModelData data = ViewModelProviders.of(practice).get(PracticeViewModelData.class);
        // The data view model keeps wrong counts per key; key 6 holds exactly one wrong try after
        // the single silent answer.
        assertEquals(1, data.getWorkWrongCount(6));
    }
}
