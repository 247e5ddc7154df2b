/*
 * Calls RetrofitSingleton's services synchronously with execute() against the StubServer and
 * checks how responses are unwrapped, how login state shapes requests, and how download progress
 * reaches SettingViewModel. The test registers itself on the default EventBus before each test and
 * unregisters after it, so events collects the type of every Event posted during that one test.
 */
package com.alretra.alretra.retrofit;

import android.content.Context;

import com.alretra.alretra.TestSupport;
import com.alretra.alretra.bean.CourseLevel;
import com.alretra.alretra.bean.LearnLevelBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.utiles.Event;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.viewmodel.SettingViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The network layer as RetrofitSingleton joins it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitSingletonTest {
    private static final String PHONE = "13800000013";
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private StubServer server;

    @Subscribe
    public void onEvent(Event e) {
        events.add(e.getType());
    }

    @Before
    public void setUp() {
        server = TestSupport.server();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void plainTypeIsUnwrappedFromEnvelope() throws Exception {
        // The body arrives as the list itself, with the envelope removed.
        List<CourseLevel> levels = RetrofitSingleton.get().courseLevel().execute().body();
        assertEquals("Level 1", levels.get(0).level);
    }

    @Test
    public void envelopeWithFailingStatusIsReturnedWhole() throws Exception {
        TestSupport.login(ctx, PHONE);
        // The unit is not unlocked for this user, so the server answers status 2 with an error
        // text; because the call is typed as Envelope, the whole envelope comes back instead of
        // failing.
        Envelope<UnitBean> env = RetrofitSingleton.get().unit(21).execute().body(); // locked, not bought
        assertEquals(2, env.status);
        assertFalse(env.isGood());
        assertEquals("请先购买该课程", env.err);
    }

    @Test
    public void expiredTokenLogsOutOnlyWhileTokenStored() throws Exception {
        // With no token stored, the -1 answer posts no logout event.
        Envelope<List<LearnLevelBean>> env = RetrofitSingleton.get().lessonList().execute().body();
        assertEquals(-1, env.status);
        assertFalse(events.contains(Event.TYPE_LOGOUT));

        AllSPUtils.put(ctx, "accessToken", "42"); // what DebugActivity's "invalidate token" stores
        // Once a token is stored, the same -1 answer must post exactly one logout event.
        RetrofitSingleton.get().lessonList().execute();
        assertEquals(1, events.size());
        assertEquals(Event.TYPE_LOGOUT, events.get(0));
    }

    @Test
    public void tokenHeaderGoesToApiButNotToMediaHost() throws Exception {
        String token = TestSupport.login(ctx, PHONE);
        assertEquals(PHONE, RetrofitSingleton.get().userAllInfo().execute().body().getUser().getMobile());
        // The server records the token header of each call: the API call carries the login token,
        // and the media-host call below must carry none.
        assertEquals(token, server.calls("user/info").get(0).token);

        OkHttpSingleton.getClient().newCall(new Request.Builder()
                .url(NetUrl.getVideoUrl("media/pic.png")).build()).execute().close();
        assertNull(server.calls("s.service.example/media/pic.png").get(0).token);
    }

    @Test
    public void downloadProgressReachesSettingViewModel() {
        SettingViewModel vm = new SettingViewModel(RuntimeEnvironment.getApplication());
        List<Integer> progress = new ArrayList<>();
        vm.progressLiveData.observeForever(progress::add);
        vm.downloadApk(NetUrl.DownAppUrl);
        assertTrue(progress.toString(), TestSupport.idleUntil(() -> progress.contains(100), 10000));
        // Values must rise strictly: for example 0, 37, 100 passes, but 37, 37 fails.
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) > progress.get(i - 1)); // posted only on change
        }
        // Takes the ViewModel off the default EventBus so it does not stay subscribed after the
        // test.
        EventBus.getDefault().unregister(vm);
    }
}
