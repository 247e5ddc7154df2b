/*
 * Checks phone binding from start to finish against StubServer. A logged-in user with no mobile
 * opens the profile, taps the phone row, requests an SMS code, types the code StubServer recorded
 * and binds. The test then checks the new number on the server's user and in the app's
 * preferences.
 */
package com.alretra.alretra.account;

import android.content.Context;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.twoversionactivity.BindPhoneActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void bindsPhoneBySmsCodeAndStoresIt() {
        StubServer server = TestSupport.server();
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx, "13800000003");
        StubServer.User user = server.user("13800000003");
        user.mobile = null; // a WeChat account without a phone
        String phone = "13800000004";

        // idle lets pending main-looper work and StubServer traffic settle before the click.
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TestSupport.idle();
        profile.findViewById(R.id.rl_user_phone).performClick();
        BindPhoneActivity a = Screens.next(BindPhoneActivity.class);
        Screens.type(a, R.id.edit_phone, phone);
        a.findViewById(R.id.btn_send_sms_code).performClick();
        // The code is read from StubServer rather than fixed, so the test types whatever was
        // issued.
        assertTrue(TestSupport.idleUntil(() -> server.smsCode(phone) != null, 5000));
        Screens.type(a, R.id.edit_sms_code, server.smsCode(phone));
        a.findViewById(R.id.btn_bind).performClick();
        assertTrue(TestSupport.idleUntil(a::isFinishing, 5000));

        // user is the object fetched before the flow; the test expects binding to have set its
        // mobile.
        assertEquals(phone, user.mobile);
        assertEquals(true, AllSPUtils.get(ctx, "isBindPhone", false));
        assertEquals(phone, AllSPUtils.get(ctx, "bindPhoneNum", ""));
    }
}
