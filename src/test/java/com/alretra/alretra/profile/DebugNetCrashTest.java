/*
 * Robolectric tests cover the debug screen, the token-invalidation path, the network-lost dialog
 * and the crash handler, all against a stub server with one logged-in phone. The debug test flips
 * every switch, reopens the screen to read the saved states back, then toggles between the two API
 * base URLs through the confirm dialog. Because that toggle changes process-wide URL state,
 * restoreApi resets the preference, NetUrl and the Retrofit client after every test. The crash
 * test installs a recording default handler, re-runs the application's onCreate so its crash watch
 * wraps that handler, and then reads back the report file.
 */
package com.alretra.alretra.profile;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.DebugActivity;
import com.alretra.alretra.activity.RedeemCodeActivity;
import com.alretra.alretra.activity.SettingActivity;
import com.alretra.alretra.activity.SplashActivity;
import com.alretra.alretra.retrofit.RetrofitSingleton;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Debug screen, the network-lost dialog and the crash file. */
@RunWith(RobolectricTestRunner.class)
public class DebugNetCrashTest {
    /**
     * The account every test logs in as.
     */
    private static final String PHONE = "13800000038";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() {
        server = TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx, PHONE);
    }

    @After
    public void restoreApi() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
        // Order matters: the preference is reset first, then NetUrl re-reads it, then the Retrofit
        // singleton is rebuilt so later tests use the production base URL again.
        AppSPUtils.putBoolean(ctx, AppSPUtils.KEY_USE_DEBUG_API, false);
        NetUrl.setupUrl();
        RetrofitSingleton.reset();
    }

    @Test
    public void switchesAreKeptAndApiSwitchChangesHomeUrl() {
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The five switches, clicked once each in this order; expected below holds their states
        // after the click.
        int[] ids = {R.id.switch_developer, R.id.switch_unlock_all, R.id.switch_exit_directly,
                R.id.switch_video_cache, R.id.switch_skip_upload_recording};
        for (int id : ids) {
            a.findViewById(id).performClick();
            // Draining the looper after each click lets the click debounce clear, so the next
            // click is not swallowed.
            TestSupport.idle();
        }
        ((EditText) a.findViewById(R.id.edit_question_type)).setText("4");
        a.findViewById(R.id.btn_question_type).performClick();
        TestSupport.idle();

        // A new instance reads everything back from storage, so these checks prove the values were
        // saved, not just shown.
        DebugActivity again = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // After one click four switches read on and the video cache switch reads off.
        boolean[] expected = {true, true, true, false, true};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], ((Switch) again.findViewById(ids[i])).isChecked());
        }
        assertEquals("4", ((EditText) again.findViewById(R.id.edit_question_type)).getText().toString());

        again.findViewById(R.id.btn_switch_url).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("https://dev.service-test.example/api/", NetUrl.HomeUrl);
        // After a switch the app restarts from SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // On the debug API the switch leads back to the production API.
        DebugActivity onDebug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        onDebug.findViewById(R.id.btn_switch_url).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("https://api.service.example/api/", NetUrl.HomeUrl);
    }

    @Test
    public void serializeAllUnitsChecksTheAccountAndWritesBothFiles() {
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File data = new File(dir, "all_units.data");
        File json = new File(dir, "all_units.json");
        DebugActivity a = Robolectric.buildActivity(DebugActivity.class).setup().get();
        a.findViewById(R.id.btn_serialize_all_units).performClick();
        TestSupport.idle();
        // With the logged-in account the export is refused with a toast and no file is written.
        assertEquals("请用Mira老师的账号登录", ShadowToast.getTextOfLatestToast());
        assertFalse(data.exists() || json.exists());

        // With userId set to 2121 the check passes and a confirm dialog appears.
        AllSPUtils.put(ctx, "userId", 2121);
        a.findViewById(R.id.btn_serialize_all_units).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The export runs in the background, so the test drains the looper for up to 15 s until
        // both files have content.
        assertTrue(TestSupport.idleUntil(() -> json.length() > 0 && data.length() > 0, 15000));
    }

    @Test
    public void invalidTokenLeadsToLogoutDialogOnTheNextCall() {
        // The screen that makes the next call is built before the token is spoiled.
        RedeemCodeActivity next = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        String token = AllSPUtils.getAccessToken(ctx);
        debug.findViewById(R.id.btn_invalidate_token).performClick();
        // The button replaces the stored access token.
        assertNotEquals(token, AllSPUtils.getAccessToken(ctx));
        ((EditText) next.findViewById(R.id.et_code)).setText("ANY");
        next.findViewById(R.id.btn_redeem).performClick();
        // The redeem request with the bad token must end in a logout dialog fragment tagged
        // "TAG_LOGOUT".
        assertTrue(TestSupport.idleUntil(() -> next.getSupportFragmentManager().findFragmentByTag("TAG_LOGOUT") != null, 10000));
    }

    @Test
    public void losingTheNetworkShowsTheDialog() {
        // An open screen is needed to receive the connectivity broadcast and show the dialog.
        Robolectric.buildActivity(SettingActivity.class).setup();
        // A null active network reads as offline; the broadcast then tells the app about the
        // change.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Ui.withText searches the dialog's views for the expected message.
        assertNotNull(Ui.withText(d.getWindow().getDecorView(), "没有可以使用的网络，请先设置网络！"));
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFileAndHandedOn() throws Exception {
        // As at process start: the crash watch wraps the handler found when the application is created.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Records each exception handed on, proving the crash watch passes crashes to the handler
        // it wrapped.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        // A null Build.TAGS checks that writing the report survives an unset device field.
        ShadowBuild.setTags(null); // a device may leave a Build field unset
        try {
            // Running onCreate again installs the crash watch over the recording handler.
            RuntimeEnvironment.getApplication().onCreate();
            Thread t = new Thread(() -> {
                throw new IllegalStateException("profile crash probe");
            });
            t.start();
            // join makes sure the thread has died and both handlers have run before the checks.
            t.join();
        } finally {
            // Restored even if the probe fails, so a broken handler cannot leak into other tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        File[] reports = Environment.getExternalStorageDirectory().listFiles((d, n) -> n.endsWith("_CrashReport.txt"));
        // Exactly one report file must exist in external storage.
        assertEquals(1, reports.length);
        String text = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("profile crash probe"));
        // The same exception reaches the wrapped handler after the file is written.
        assertEquals("profile crash probe", handedOn.get(0).getMessage());
    }
}
