/*
 * Reuses SmsCodeLoginFragment to verify an SMS code, seeding it with the phone passed to start and
 * a button label. On success, onLoginSuccess ignores the returned bean and phone and passes only
 * the verified code on to SetPasswordActivity, then finishes.
 */
package com.alretra.alretra.twoversionactivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alretra.alretra.R;
import com.alretra.alretra.activity.BaseActivity;
import com.alretra.alretra.bean.thirdLogonbean;

/**
 * Checks an SMS code sent to the user's phone, then opens SetPasswordActivity in reset mode, which
 * returns to the caller when done.
 */
public class ResetPasswordActivity extends BaseActivity implements SmsCodeLoginFragment.OnLoginListener {

    private static final String EXTRA_PHONE = "EXTRA_PHONE";

    public static void start(Context ctx, String phone) {
        Intent intent = new Intent(ctx, ResetPasswordActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        ctx.startActivity(intent);
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_reset_password);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        // The fragment is added only into an empty container, so recreation after a configuration
        // change does not add a second one.
        if (getSupportFragmentManager().findFragmentById(R.id.reset_container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reset_container, SmsCodeLoginFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_PHONE), "下一步"))
                    .commit();
        }
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLoginSuccess(thirdLogonbean thirdLogonbean, String phone, String verifyCode) {
        // This screen finishes right away, so back from password setting skips the code step.
        SetPasswordActivity.start(this, verifyCode, true, true);
        finish();
    }
}
