/*
 * Covers the login screen against StubServer: SMS login of a new user, refusal of an empty phone,
 * an SMS failure reported after the screen is gone, and WeChat login with and without a working
 * token exchange. weChatAnswers plays WeChat's side by sending the app a SendAuth response, which
 * opens WXEntryActivity.
 */
package com.alretra.alretra.account;

import android.content.Context;
import android.os.Bundle;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.twoversionactivity.BindPhoneActivity;
import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.twoversionactivity.SetPasswordActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() {
        // A reset before every test keeps codes, tokens and call logs from one test out of the
        // next.
        server = TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
    }

    @Test
    public void smsLoginStoresTokenAndAsksNewUserForPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Screens.type(login, R.id.edit_phone, PHONE);
        login.findViewById(R.id.btn_send_sms_code).performClick();
        assertTrue(TestSupport.idleUntil(() -> server.smsCode(PHONE) != null, 5000));
        Screens.type(login, R.id.edit_sms_code, server.smsCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        assertTrue(TestSupport.idleUntil(() -> login.isFinishing(), 5000));

        // The stored token must be the one StubServer issued for this phone.
        assertEquals(server.tokenOf(PHONE), AllSPUtils.getAccessToken(ctx));
        assertEquals(PHONE, AllSPUtils.get(ctx, "phoneNum", ""));
        Screens.next(SetPasswordActivity.class);
    }

    @Test
    public void emptyPhoneIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_send_sms_code).performClick();
        TestSupport.idle();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        // No sms/send call reached StubServer, so the check happens before any request is made.
        assertTrue(server.calls("sms/send").isEmpty());
    }

    @Test
    public void aFailedSmsSendAfterLeavingTheScreenIsReportedWithoutACrash() {
        // Only the next sms/send call fails, with status 500.
        server.failNext("sms/send", 500);
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        Screens.type(c.get(), R.id.edit_phone, PHONE);
        c.get().findViewById(R.id.btn_send_sms_code).performClick();
        // The activity is destroyed while the request is in flight, so the failure arrives after
        // the screen is gone; the test passes only if the toast still appears and nothing throws.
        c.pause().stop().destroy();
        assertTrue(TestSupport.idleUntil(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** WeChat's part: it answers the SendAuth request by starting the app's WXEntryActivity. */
    private WXEntryActivity weChatAnswers(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response fields go into the bundle in the SDK's own form.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = ctx.getPackageName();
        // targetPkgName names this app as the receiver.
        args.bundle = bundle;
        MMessageActV2.send(ctx, args);
        return Screens.next(WXEntryActivity.class);
    }

    @Test
    public void weChatLoginWithoutPhoneGoesToBindPhone() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // Set first, so the next assertion shows that the login button clears it.
        AllSPUtils.put(ctx, WXEntryActivity.IS_BIND_WECHAT_ACTION, true);
        login.get().findViewById(R.id.btn_wechat_login).performClick();
        assertEquals(false, AllSPUtils.get(ctx, WXEntryActivity.IS_BIND_WECHAT_ACTION, true));
        // Pausing mirrors the app losing focus while WeChat is in front.
        login.pause();
        weChatAnswers("abc123");

        assertTrue(TestSupport.idleUntil(() -> login.get().isFinishing(), 5000));
        // The login request carries the WeChat code with a wxopen_ prefix, so abc123 becomes
        // wxopen_abc123.
        assertEquals("wxopen_abc123", server.calls("user/login").get(0).params.get("register_val"));
        // The profile request uses the token the app has just stored.
        assertEquals(AllSPUtils.getAccessToken(ctx), server.calls("user/info").get(0).token);
        assertEquals(false, AllSPUtils.get(ctx, "isBindPhone", true));
        Screens.next(BindPhoneActivity.class);
    }

    @Test
    public void aFailedWeChatTokenExchangeClosesTheSignInStepWithAMessage() {
        // When WeChat's token exchange fails, the app never reaches user/login, which the last
        // assertion checks.
        server.failNext("api.weixin.qq.com/sns/oauth2/access_token", 500);
        WXEntryActivity entry = weChatAnswers("abc123");
        assertTrue(TestSupport.idleUntil(entry::isFinishing, 5000));
        assertEquals("微信授权失败", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls("user/login").isEmpty());
    }
}
