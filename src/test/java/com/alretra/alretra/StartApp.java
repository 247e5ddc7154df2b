/*
 * Runs the app from its launcher screen and walks up to eight steps. Each step either opens the
 * activity that the current screen started as it finished, or reports the current screen and
 * presses its skip button. The walk ends when no skip button is shown, a screen fails to open, or
 * the steps run out. Reporting walks the decor view for shown text and draws it into a bitmap.
 */
package com.alretra.alretra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alretra.alretra.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README "Start"): launches the launcher activity with the stand-in running,
 * follows the app to the screens it opens, prints each screen's visible text and saves a PNG of it
 * under target/. -Dstart.login=PHONE logs that user in first. Not a *Test, so `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        // Resets StubServer state before the app makes any call.
        TestSupport.server();
        // The empty default means no login.
        String phone = System.getProperty("start.login", "");
        if (!phone.isEmpty()) {
            TestSupport.login(RuntimeEnvironment.getApplication(), phone);
        }
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        int shown = 0;
        // Opening a screen uses up a step too, so eight counts opens and reports together.
        for (int i = 0; i < 8; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // getNextStartedActivity takes the intent off the queue, so an intent from a screen
            // that is still running is not seen again and that screen is reported instead.
            if (next != null && screen.isFinishing()) {
                try {
                    screen = open(next);
                } catch (RuntimeException e) {
                    System.out.println("== " + next.getComponent().getShortClassName() + " failed to open: " + e);
                    // The caught exception includes the ClassNotFoundException that open wraps.
                    break;
                }
                continue;
            }
            show(screen, ++shown);
            View skip = screen.findViewById(R.id.btn_splash_skip);
            // With no visible skip button there is nothing left to press, so the walk stops after
            // this report.
            if (skip == null || !skip.isShown()) {
                break;
            }
            skip.performClick(); // the first-run guide: go on as the user would
            TestSupport.idle();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) {
        try {
            // The cast is unchecked: the class is loaded by the name in the intent's component.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            TestSupport.idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity a, int step) throws IOException {
        View decor = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        String name = a.getClass().getSimpleName();
        System.out.println("== Screen " + step + ": " + name);
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // Bitmap.createBitmap rejects a zero size, so a window that has not been laid out still
        // yields a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Files are named by step and class, for example target/start-2-LoginActivity.png; a rerun
        // overwrites them.
        String file = "target/start-" + step + "-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (picture: " + file + ")");
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            // An empty EditText reports its hint in brackets, so input fields still show what they
            // ask for.
            if ((s == null || s.length() == 0) && t instanceof EditText && t.getHint() != null) {
                s = "[" + t.getHint() + "]";
            }
            if (s != null && s.length() > 0) {
                texts.add(s.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), texts);
            }
        }
    }
}
