/*
 * Checks that writing "userId" through AllSPUtils reaches AccountManager.userIdLiveData once the
 * main looper runs. Reflection reads the manager's private context field; when it is not this
 * test's application, the static instance is cleared so get builds a manager for this application.
 */
package com.alretra.alretra.application;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AccountWatchTest {
    @Test
    public void storedUserIdChangeReachesUserIdLiveData() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        AccountManager manager = AccountManager.get(app);
        Field context = AccountManager.class.getDeclaredField("context");
        context.setAccessible(true);
        if (context.get(manager) != app) {
            // One AccountManager per process: drop one left by an earlier test's application.
            Field instance = AccountManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            manager = AccountManager.get(app);
        }
        AllSPUtils.put(app, "userId", 42);
        // Runs what was posted to the main looper, so the new value is set before getValue reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(42), manager.userIdLiveData.getValue());
    }
}
