/*
 * Checks that setProgress(0) stops a timed fill already running: the bar is sent towards its
 * maximum over 5000 ms, read halfway, reset, and then idled past the fill's end, where progress
 * must still be exactly 0.
 */
package com.alretra.alretra.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomCircleProgressBarTest {
    @Test
    public void resetCancelsARunningFill() {
        CustomCircleProgressBar bar = new CustomCircleProgressBar(RuntimeEnvironment.getApplication(), null);
        bar.setProgress(bar.getMaxProgress(), 5000L);
        // idleFor advances the main looper's clock, so 2500 ms is halfway through the fill.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue("mid-fill: " + bar.progress, bar.progress > 0 && bar.progress < bar.getMaxProgress());
        bar.setProgress(0); // early stop of the recording
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0f, bar.progress, 0f);
    }
}
