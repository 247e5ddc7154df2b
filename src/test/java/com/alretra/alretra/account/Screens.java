package com.alretra.alretra.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Follows the app from screen to screen as the system would, and types into its fields. */
final class Screens {
    private Screens() {
    }

    /** The next activity the app started (asserting its class), brought up to resumed. */
    static <T extends Activity> T next(Class<T> cls) {
        // The intent is taken off the queue, so each call gets the next started activity in order.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    /** The intent of the next activity the app started, asserting its class. */
    static Intent started(Class<? extends Activity> cls) {
        // This removes the intent from the application's queue. A second call sees the activity
        // started after it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * setText fills the field directly, without key events, and the field's text watchers still
     * run.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
