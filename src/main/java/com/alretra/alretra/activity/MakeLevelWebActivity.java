package com.alretra.alretra.activity;

import android.content.Intent;

import com.alretra.alretra.R;

/**
 * Level placement, a web page under NetUrl.WebUrl. It may be the only screen left after a WeChat
 * login, so leaving it opens the main screen.
 */
public class MakeLevelWebActivity extends TokenWebActivity {

    @Override
    protected String pagePath() {
        return "front/html/make_level.html";
    }

    @Override
    protected int titleRes() {
        return R.string.profile_level_title;
    }

    @Override
    public void onBackPressed() {
        // If a ThirdMainActivity is on the stack it is reused with the screens above it cleared;
        // otherwise a new one starts. Back never just closes this page.
        Intent intent = new Intent(this, ThirdMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
