package com.alretra.alretra.activity;

import com.alretra.alretra.R;

/**
 * The pay page, a web page under NetUrl.WebUrl (its stand-in reports the order unpaid).
 */
public class PayWebActivity extends TokenWebActivity {

    @Override
    protected String pagePath() {
        // Path relative to NetUrl.WebUrl.
        return "front/html/pay.html";
    }

    @Override
    protected int titleRes() {
        return R.string.profile_pay_title;
    }
}
