/*
 * Covers the word book list, two web pages that receive the login token through JavaScript, and
 * the WeChat pay result screen, all against the StubServer from TestSupport. setUp logs in and
 * keeps the returned token so the web tests can compare it with the script the page is given. The
 * pay test builds its intent through the WeChat SDK's own send path, so WXPayEntryActivity
 * receives an intent shaped as the SDK produces it.
 */
package com.alretra.alretra.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.RankingWebviewActivity;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.UserDetialWebActivity;
import com.alretra.alretra.activity.WordBookActivity;
import com.alretra.alretra.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Word book paging and voice, the ranking page with the token, and the WeChat pay result. */
@RunWith(RobolectricTestRunner.class)
public class WordBookRankingPayTest {
    private static final String PHONE = "13800000028";
    private StubServer server;
    private String token;

    @Before
    public void setUp() {
        server = TestSupport.server();
        token = TestSupport.login(RuntimeEnvironment.getApplication(), PHONE);
    }

    @After
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce re-enable
    }

    @Test
    public void wordBookLoadsTwoPagesAndPlaysACard() {
        WordBookActivity a = Robolectric.buildActivity(WordBookActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // The first page fills the adapter to 10 items, and opening the book is also logged as a
        // study/log call with type 2.
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 10, 10000));
        assertTrue(TestSupport.idleUntil(() -> !server.calls("study/log").isEmpty(), 10000));
        assertEquals("2", server.calls("study/log").get(0).params.get("type"));

        // Scrolling far past the end loads the next page; the total then becomes 12, so that page
        // holds 2 items, and the second word/book call asks for page 2.
        list.scrollBy(0, 100000);
        assertTrue(TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 12, 10000));
        assertEquals("2", server.calls("word/book").get(1).params.get("page"));

        list.scrollToPosition(0);
        TestSupport.idle();
        // Each list row holds a horizontal card list; the play button of the first card in the
        // first row is clicked, and the test waits for a request for the sound file on the media
        // host.
        RecyclerView cards = list.getChildAt(0).findViewById(R.id.horizontal_recycler_view);
        cards.getChildAt(0).findViewById(R.id.btn_play_word).performClick();
        assertTrue(TestSupport.idleUntil(() -> !server.calls("s.service.example/media/beep.mp3").isEmpty(), 8000));
    }

    @Test
    public void rankingPageGetsTheToken() {
        RankingWebviewActivity a = Robolectric.buildActivity(RankingWebviewActivity.class).setup().get();
        WebView web = a.findViewById(R.id.wb);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://h5.service.example/front/html/rank_list.html", url);
        // The WebView's shadow loads nothing and fires no callbacks, so onPageFinished is called
        // by hand, and only then is the token script evaluated.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        TestSupport.idle();
        // The page gets get_token with the token from setUp passed as a quoted string.
        assertEquals("get_token(\"" + token + "\")", shadowOf(web).getLastEvaluatedJavascript());
        assertTrue(TestSupport.idleUntil(() -> !server.calls("study/log").isEmpty(), 10000));
        // Opening the ranking page is logged as a study/log call with type 3.
        assertEquals("3", server.calls("study/log").get(0).params.get("type"));
    }

    @Test
    public void ordersPageGetsTheTokenOnlyOnItsOrigin() {
        UserDetialWebActivity a = Robolectric.buildActivity(UserDetialWebActivity.class).setup().get();
        WebView web = a.findViewById(R.id.wb);
        // A URL outside the loaded page's origin must get no script, while the loaded URL itself
        // must.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://h5.service.example:8080/other.html");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals("get_token(\"" + token + "\")", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void payResultSuccessCancelAndFailure() {
        // errCode 0 opens ThirdMainActivity with sign 2; -2 shows a toast and starts nothing; -1
        // shows another toast; each case finishes the activity.
        WXPayEntryActivity ok = payResult(0);
        Intent main = shadowOf(ok).getNextStartedActivity();
        assertEquals(ThirdMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("sign", 0));
        assertTrue(ok.isFinishing());

        WXPayEntryActivity cancel = payResult(-2);
        TestSupport.idle();
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancel).getNextStartedActivity());
        assertTrue(cancel.isFinishing());

        WXPayEntryActivity failed = payResult(-1);
        TestSupport.idle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(failed.isFinishing());
    }

    /** Hands WXPayEntryActivity a pay result the way the WeChat app does, through the SDK's channel. */
    private WXPayEntryActivity payResult(int errCode) {
        // PayResp.toBundle writes the errCode into the bundle that MMessageActV2.send carries to
        // the named target class.
        Context ctx = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = ctx.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        MMessageActV2.send(ctx, args);
        // send starts the activity through the application context, so the intent it built is
        // taken from the application's shadow and used to build the activity.
        Intent intent = shadowOf((android.app.Application) ctx).getNextStartedActivity();
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }
}
