/*
 * Drives the settings, redeem-code and suggestion screens under Robolectric against the StubServer
 * that TestSupport returns, logging in before each test. Each test builds its activity, clicks
 * views by id, and then pumps the main looper with TestSupport.idle or idleUntil until the
 * asynchronous network work shows up. The effect is then read from the UI, from what the server
 * recorded (its calls and user state), or from whether the activity finished and with which
 * result.
 */
package com.alretra.alretra.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.lifecycle.ViewModelProviders;
import org.robolectric.RuntimeEnvironment;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.RedeemCodeActivity;
import com.alretra.alretra.activity.SettingActivity;
import com.alretra.alretra.activity.SuggestionActivity;
import com.alretra.alretra.viewmodel.SettingViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings (cache, update package), redeem code and suggestion against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingRedeemSuggestionTest {
    /**
     * The account the redeem test later reads back from the server through server.user(PHONE).
     */
    private static final String PHONE = "13800000018";
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.login(RuntimeEnvironment.getApplication(), PHONE);
    }

    @Test
    public void cacheIsClearedAndPackageDownloadedWithProgress() throws Exception {
        // A 4096-byte file in the cache directory makes the shown cache size non-zero, so the
        // label cannot already read 0K before the clear click.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = a.findViewById(R.id.tv_cache_size);
        assertFalse("0K".contentEquals(size.getText()));
        // No idling happens between this click and the asserts, so the label and the file must
        // both change during the click itself.
        a.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0K", size.getText().toString());
        assertFalse(junk.exists());

        List<Integer> progress = new ArrayList<>();
        // The observer is added before the update click so every progress value the ViewModel
        // scoped to this activity posts during the download is recorded.
        ViewModelProviders.of(a).get(SettingViewModel.class).progressLiveData.observeForever(progress::add);
        a.findViewById(R.id.rl_update).performClick();
        // Waits up to 15000 ms for the download to end in an install intent: a VIEW of the APK
        // mime type with a content: URI.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000));
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(progress.toString(), progress.contains(100));
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progress_download)).getProgress());
        // One more idle lets queued main-thread work run before the done label is read.
        TestSupport.idle();
        assertEquals(a.getString(R.string.profile_download_done), ((TextView) a.findViewById(R.id.tv_progress)).getText().toString());
        // The package is saved as speaka.apk in the app's external Downloads directory and must
        // not be empty.
        File apk = new File(a.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "speaka.apk");
        assertTrue(apk.length() > 0);
    }

    @Test
    public void registeredCodeIsAcceptedAndUnknownOneRefused() {
        // Registers GIFT-2024 as unlocking unit 21, which the last assertion checks on the
        // server's user record.
        server.registerRedeemCode("GIFT-2024", 21);
        RedeemCodeActivity a = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        EditText code = a.findViewById(R.id.et_code);

        // The first click is made with the code field still empty.
        a.findViewById(R.id.btn_redeem).performClick();
        TestSupport.idle();
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast());

        code.setText("NOT-A-CODE");
        a.findViewById(R.id.btn_redeem).performClick();
        assertTrue(TestSupport.idleUntil(() -> "兑换码无效".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused code must leave the activity open; only the accepted one finishes it with
        // RESULT_OK.
        assertFalse(a.isFinishing());

        code.setText("GIFT-2024");
        a.findViewById(R.id.btn_redeem).performClick();
        assertTrue(TestSupport.idleUntil(a::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(server.user(PHONE).unlockedUnits.contains(21));
    }

    @Test
    public void suggestionIsSent() {
        SuggestionActivity a = Robolectric.buildActivity(SuggestionActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("More word games, please");
        a.findViewById(R.id.btn_send).performClick();
        assertTrue(TestSupport.idleUntil(a::isFinishing, 10000));
        // The typed text must reach the server as the content parameter of the first
        // user/suggestion call.
        assertEquals("More word games, please", server.calls("user/suggestion").get(0).params.get("content"));
    }
}
