package com.alretra.alretra.activity;

import com.alretra.alretra.R;

/**
 * The user's orders, a web page under NetUrl.WebUrl.
 */
public class UserDetialWebActivity extends TokenWebActivity {

    @Override
    protected String pagePath() {
        // Relative path; TokenWebActivity prefixes NetUrl.WebUrl.
        return "front/html/order_list.html";
    }

    @Override
    protected int titleRes() {
        return R.string.profile_orders_title;
    }
}
