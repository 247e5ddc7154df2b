/*
 * Robolectric tests against a stub server cover a unit's video part, its preview cards and the
 * daily report page. The video tests build CourseVideoPlayerActivity from an intent, wait for
 * subtitles or for the screen to finish, then destroy it and drain the looper before reading the
 * statistics, task and study-record calls the stub logged. The preview test pages through the word
 * cards with their next buttons. The report test only checks which URL the WebView loaded.
 */
package com.alretra.alretra.practice;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.CourseVideoPlayerActivity;
import com.alretra.alretra.activity.LessonReportActivity;
import com.alretra.alretra.activity.PreviewActivity;
import com.alretra.alretra.retrofit.RetrofitSingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lesson's video part with its subtitles and reports, and its preview cards. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndPreviewTest {
    /**
     * A fresh stub server per test; its calls and per-user state are what the assertions read.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication(), "13800000170");
    }

    @Test
    public void videoPartPlaysToItsEndWithSubtitlesAndRecordsTheStudy() throws Exception {
        // tapPart returns the intent that tapping the first entry labelled "课程视频" in unit 11 would
        // start.
        Intent intent = PracticeUi.tapPart(PracticeUi.unit(11), 0, "课程视频");
        assertEquals(CourseVideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CourseVideoPlayerActivity> c = Robolectric.buildActivity(CourseVideoPlayerActivity.class, intent).setup();
        CourseVideoPlayerActivity video = c.get();
        TextView en = video.findViewById(R.id.subtitleview_eng), ch = video.findViewById(R.id.subtitleview);
        // Subtitles come from the player's clock, so the test polls up to 10 s until both the
        // English and the Chinese lines show the first cue.
        assertTrue(TestSupport.waitFor(() -> "Hello!".contentEquals(en.getText()) && "你好！".contentEquals(ch.getText()), 10000));

        // By the time the first cue shows, opening the video has already sent the watch statistic,
        // the task finish call with type "2" and the study record for part 1111.
        assertEquals("watchVideo", server.calls("statistics").get(0).params.get("type"));
        assertEquals("1111", server.calls("statistics").get(0).params.get("video_id"));
        assertEquals("2", server.calls("task/finish").get(0).params.get("type"));
        assertEquals("1111", server.calls("study/record").get(0).params.get("part_id"));
        assertTrue(server.user("13800000170").readParts.contains(1111));

        // Away and back, then the 4 s clip runs on by the player's clock: the screen stays open and
        // the subtitles follow it.
        c.pause().resume();
        assertTrue(TestSupport.waitFor(() -> "I am Tom.".contentEquals(en.getText()), 10000));
        assertFalse(video.isFinishing());
        // The screen finishes by itself when the clip ends, so the test waits up to 15 s for that.
        assertTrue(TestSupport.waitFor(video::isFinishing, 15000));
        // Destroying the activity and draining the looper flushes the completion request, which
        // must be sent exactly once.
        c.pause().stop().destroy();
        TestSupport.idle();
        assertEquals(1, server.calls("statistics").stream().filter(call -> "watchVideoSuccess".equals(call.params.get("type"))).count());
    }

    @Test
    public void aVideoWithoutChineseSubtitlesCountsAsALessonFromOpenToEnd() throws Exception {
        // The intent is built by hand, with empty strings for both subtitle tracks and id 1121.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseVideoPlayerActivity.class)
                .putExtra("videoObject", new JSONObject().put("video_path", "media/video.mp4").put("id", 1121)
                        .put("subtitle_ch", "").put("subtitle_en", "").toString());
        ActivityController<CourseVideoPlayerActivity> c = Robolectric.buildActivity(CourseVideoPlayerActivity.class, intent).setup();
        assertTrue(TestSupport.waitFor(c.get()::isFinishing, 15000));
        c.pause().stop().destroy();
        TestSupport.idle();
        // Without subtitles the task finish type is "1", unlike the "2" sent for the subtitled
        // video above.
        assertEquals("1", server.calls("task/finish").get(0).params.get("type"));
        // The second statistics call is the completion one.
        assertEquals("watchVideoSuccess", server.calls("statistics").get(1).params.get("type"));
        // Every statistics call for this video is tagged as a lesson.
        for (StubServer.Call call : server.calls("statistics")) assertEquals("lesson", call.params.get("video_type"));
    }

    @Test
    public void previewShowsTheLessonsWordsAndRecordsOnce() throws Exception {
        // Records part 1111 synchronously before the preview opens, so the preview's own record is
        // the second call in the list.
        RetrofitSingleton.get().studyRecord("11", "111", "1111").execute();
        Intent intent = PracticeUi.tapPart(PracticeUi.unit(11), 0, "预习");
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        ViewPager pager = preview.findViewById(R.id.view_pager);
        assertTrue(TestSupport.waitFor(() -> pager.getAdapter() != null && TestSupport.find(pager, "apple") != null, 10000));
        // The preview for this lesson has two cards.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(TestSupport.find(pager, "苹果") != null);

        // Next on the first card moves the pager to item 1; the test waits for the "cat" card to
        // be built there.
        PracticeUi.page(pager, "apple").findViewById(R.id.btn_next).performClick();
        assertTrue(TestSupport.waitFor(() -> pager.getCurrentItem() == 1 && TestSupport.find(pager, "cat") != null, 5000));
        PracticeUi.page(pager, "cat").findViewById(R.id.btn_next).performClick();
        // Next on the last card finishes the screen at once.
        assertTrue(preview.isFinishing());
        TestSupport.idle();
        assertEquals(2, server.calls("study/record").size());
        // The preview's record names part 1112.
        assertEquals("1112", server.calls("study/record").get(1).params.get("part_id"));
    }

    @Test
    public void dailyReportShowsTheLessonsReportPage() {
        // A bare host activity lets the test capture the intent that LessonReportActivity.start
        // sends out.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LessonReportActivity.start(host, 111);
        LessonReportActivity report = Robolectric.buildActivity(LessonReportActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The report page URL carries the lesson id passed to start, here 111.
        assertEquals("https://h5.service.example/front/html/daily_report.html?lesson_id=111",
                shadowOf((WebView) report.findViewById(R.id.wb)).getLastLoadedUrl());
    }
}
