/*
 * Parses SRT text with SubtitlesCoding.read, gives the cues to a SubtitleView, then moves its
 * position with seekTo and reads the text it shows.
 */
package com.alretra.alretra.widget.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {
    private final SubtitleView view = new SubtitleView(RuntimeEnvironment.getApplication(), null);

    @Test
    public void srtIsParsedAndTheLineOfThePositionShown() {
        view.seekTo(1500); // before any data: nothing shown, no crash
        // The sample starts with a byte order mark and uses CRLF line ends; the second cue's two
        // text lines are shown joined by a newline.
        String srt = "\uFEFF1\r\n00:00:01,000 --> 00:00:02,500\r\nHello there\r\n\r\n"
                + "2\r\n00:00:03,000 --> 00:00:04,000\r\nSecond\r\nline\r\n";
        view.setData(SubtitlesCoding.read(new StringReader(srt)));
        assertEquals("Hello there", view.getText().toString());
        // 2700 ms falls between the first cue's end at 2500 and the second's start at 3000, so
        // nothing is shown.
        view.seekTo(2700);
        assertEquals("", view.getText().toString());
        view.seekTo(3000);
        assertEquals("Second\nline", view.getText().toString());
    }

    @Test
    public void malformedFileIsRefusedWithoutCrash() {
        // The timing line lacks milliseconds and uses a one-dash arrow, so read returns no cues.
        List<SubtitlesCoding.Cue> cues = SubtitlesCoding.read(new StringReader("1\n00:00:01 -> 2\nHi\n"));
        assertTrue(cues.isEmpty());
        view.setData(cues);
        view.seekTo(1500);
        assertEquals("", view.getText().toString());
    }
}
