/*
 * Checks that an expired token leads to logout. After login, StubServer is reset, so the profile
 * screen's first call fails and the app shows a dialog fragment tagged TAG_LOGOUT. The dialog's
 * positive button clears the token and opens the login screen.
 */
package com.alretra.alretra.account;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.alretra.alretra.R;
import com.alretra.alretra.TestSupport;
import com.alretra.alretra.activity.UserInforActivity;
import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void expiredTokenShowsLogoutDialogThatLeadsToLogin() {
        Context ctx = RuntimeEnvironment.getApplication();
        TestSupport.login(ctx, "13800000005");
        TestSupport.server(); // forgets the token: the next call answers status -1

        UserInforActivity a = Robolectric.buildActivity(UserInforActivity.class).setup().get();
        // Allows up to 15 s for the failing call and the dialog to appear.
        assertTrue(TestSupport.idleUntil(
                () -> a.getSupportFragmentManager().findFragmentByTag("TAG_LOGOUT") != null, 15000));
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("TAG_LOGOUT");
        // lv_alert_positive is the same id LvAlertDialog binds as its positive button.
        dialog.getDialog().findViewById(R.id.lv_alert_positive).performClick();

        assertEquals("", AllSPUtils.getAccessToken(ctx));
        Screens.next(LoginActivity.class);
    }
}
