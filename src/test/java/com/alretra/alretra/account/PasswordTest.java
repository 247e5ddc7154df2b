/*
 * Drives the password screens in Robolectric against a stub server, with one phone number logged
 * in. The first test reaches SetPasswordActivity straight after login. The second reaches it from
 * the profile screen, through the SMS-code check on ResetPasswordActivity. Both fill the two
 * password fields through confirm, wait for the screen to finish and read the password the stub
 * server stored. Screens.next takes the intent the app last started and builds the activity it
 * names, so each step must come after the click that started it.
 */
package com.alretra.alretra.account;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.ThirdMainActivity;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.twoversionactivity.ResetPasswordActivity;
import com.alretra.alretra.twoversionactivity.SetPasswordActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private static final String PHONE = "13800000002";
    private StubServer server;
    private Context ctx;

    @Before
    public void setUp() {
        // Each test gets the StubServer whose stored user data the assertions read back; login
        // runs before any activity is built, so every screen starts as the PHONE user.
        server = TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx, PHONE);
    }

    /**
     * Both fields get the same text, so a check that the two entries match is passed before the
     * confirm click submits.
     */
    private static void confirm(SetPasswordActivity a, String password) {
        Screens.type(a, R.id.edit_password_one, password);
        Screens.type(a, R.id.edit_password_two, password);
        a.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void setPasswordAfterLoginGoesToMainScreen() {
        // A bare Activity serves only as the caller of start; the started intent is queued on the
        // application, where Screens.next finds it.
        SetPasswordActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), null);
        SetPasswordActivity a = Screens.next(SetPasswordActivity.class);
        confirm(a, "secret1");
        // The server and preferences are checked only after the screen finishes, waiting up to
        // 5000 ms, so the save has completed by then.
        assertTrue(TestSupport.idleUntil(a::isFinishing, 5000));
        assertEquals("secret1", server.user(PHONE).password);
        assertEquals(true, AllSPUtils.get(ctx, "isSetPw", false));
        Screens.started(ThirdMainActivity.class);
    }

    @Test
    public void resetPasswordChecksSmsCodeThenSetsPassword() {
        // The user starts with an old password, so the final assertion proves the reset replaced
        // it.
        server.user(PHONE).password = "oldpass";
        UserInforActivity profile = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        TextView phone = profile.findViewById(R.id.tv_user_phone);
        // Waits until the profile shows PHONE, so the user data has loaded before set_pwd is
        // clicked.
        assertTrue(TestSupport.idleUntil(() -> PHONE.equals(phone.getText().toString()), 5000));
        profile.findViewById(R.id.set_pwd).performClick();
        ResetPasswordActivity reset = Screens.next(ResetPasswordActivity.class);
        reset.findViewById(R.id.btn_send_sms_code).performClick();
        // The stub server keeps the code it sent to PHONE, and the test types that same code back,
        // so the check passes only with the issued code.
        assertTrue(TestSupport.idleUntil(() -> server.smsCode(PHONE) != null, 5000));
        Screens.type(reset, R.id.edit_sms_code, server.smsCode(PHONE));
        reset.findViewById(R.id.btn_login).performClick();
        assertTrue(TestSupport.idleUntil(reset::isFinishing, 5000));

        SetPasswordActivity a = Screens.next(SetPasswordActivity.class);
        // This title tells this start of SetPasswordActivity apart from the one after login in the
        // first test.
        assertEquals("重置密码", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        confirm(a, "newpass1");
        assertTrue(TestSupport.idleUntil(a::isFinishing, 5000));
        assertEquals("newpass1", server.user(PHONE).password);
    }
}
