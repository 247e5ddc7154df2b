package com.alretra.alretra;

import android.content.Context;
import android.os.Looper;

import com.alretra.alretra.utiles.prefs.AllSPUtils;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for a test, logs a user in as the app does, and waits for work in flight. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in (once per JVM) and clears its users, tokens and logs. */
    public static StubServer server() {
        StubServer s = StubServer.start();
        s.reset();
        return s;
    }

    /** Logs the phone's user in through the stand-in and stores token and userId where the app keeps them. */
    public static String login(Context context, String phone) {
        StubServer s = StubServer.start();
        String token = s.loginForTest(phone);
        AllSPUtils.put(context, AllSPUtils.KEY_ACCESS_TOKEN, token);
        AllSPUtils.put(context, "userId", s.user(phone).id);
        return token;
    }

    /** Runs the main looper and sleeps briefly until the condition holds or maxMs pass; returns the condition. */
    public static boolean idleUntil(BooleanSupplier condition, long maxMs) {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return condition.getAsBoolean();
            }
        }
    }

    /** Runs the main looper until the stand-in has been quiet for 250 ms (at least 250 ms, at most 5 s). */
    public static void idle() {
        StubServer s = StubServer.get();
        long start = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - start >= 250 && (s == null || s.quietFor(250)), 5000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
