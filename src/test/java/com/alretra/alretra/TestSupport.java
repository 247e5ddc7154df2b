package com.alretra.alretra;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alretra.alretra.utiles.prefs.AllSPUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in server for a test, logs a user in as the app does, and waits for work in flight. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in (once per JVM), clears its users, tokens and logs, and the app's static test leftovers. */
    public static StubServer server() {
        StubServer s = StubServer.start();
        s.reset();
        resetClicks();
        // A fresh EventBus: an earlier test's activities stay subscribed, and its main-thread poster
        // stays "active" when the test ended before the looper ran its message, which stops delivery.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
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
        return loop(condition, maxMs, () -> shadowOf(Looper.getMainLooper()).idle());
    }

    /** Like idleUntil, but the main looper's clock runs too (animations, delayed posts). */
    public static boolean waitFor(BooleanSupplier condition, long maxMs) {
        // Each pass advances the looper clock by 50 ms, so a post delayed 500 ms needs about ten
        // passes.
        return loop(condition, maxMs, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)));
    }

    private static boolean loop(BooleanSupplier condition, long maxMs, Runnable step) {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            // The step runs before each check, so work already posted is always processed once.
            // False comes only after one more step past the deadline.
            step.run();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and returns the condition as it stands.
                return condition.getAsBoolean();
            }
        }
    }

    /** Runs the main looper until the stand-in has been quiet for 250 ms (at least 250 ms, at most 5 s). */
    public static void idle() {
        StubServer s = StubServer.get();
        long start = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - start >= 250 && (s == null || s.quietFor(250)), 5000);
        // One last idle runs whatever the final step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Detaches and attaches the fragment, as a pager or the back stack does: its view is made again, the fragment lives on. */
    public static void remakeView(Fragment f) {
        // commitNow runs each transaction at once, so the old view is gone before attach makes a
        // new one.
        f.getParentFragmentManager().beginTransaction().detach(f).commitNow();
        f.getParentFragmentManager().beginTransaction().attach(f).commitNow();
    }

    /** The shown TextView whose text contains the given text, or null. */
    public static TextView find(View root, String text) {
        // A view that is not VISIBLE ends the search of its subtree. Matching is by substring, and
        // the first hit in depth-first order wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView v = find(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view that shows the text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("nothing clickable shows " + text);
        v.performClick();
    }

    /**
     * ButterKnife's @OnClick takes no click until a runnable it posts has run; a test that ended
     * first would leave its static flag shut for the next test in the same sandbox.
     */
    private static void resetClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }
}
