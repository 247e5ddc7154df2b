/*
 * Decides where a launch goes. Once the first-run flag is set, it routes straight away from
 * initData. Before that, it shows a two-page guide pager whose skip and enter buttons set the flag
 * and then route. Routing picks login when no access token is stored and the main screen
 * otherwise.
 */
package com.alretra.alretra.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.fragment.SplashFragment;
import com.alretra.alretra.twoversionactivity.LoginActivity;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.utiles.prefs.AppSPUtils;

/**
 * Launcher: the first run shows the guide pages, then login without a stored token, else the main
 * screen.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Drawables for the guide pages, in order. The pager's page count and the last-page check both
     * come from this array's length.
     */
    private static final int[] GUIDE_PAGES = {R.drawable.account_guide_1, R.drawable.account_guide_2};

    @Override
    public View initView() {
        if (AppSPUtils.isLaunched(this)) {
            return null;
        }
        setContentView(R.layout.activity_splash);
        ViewPager pager = findViewById(R.id.splash_pager);
        final View btnEnter = findViewById(R.id.btn_splash_enter);
        // With this behaviour only the page on screen is resumed; neighbouring pages stop at
        // started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return SplashFragment.newInstance(GUIDE_PAGES[position]);
            }

            @Override
            public int getCount() {
                return GUIDE_PAGES.length;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Enter appears only on the last page, which is index 1 with two pages.
                btnEnter.setVisibility(position == GUIDE_PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        View.OnClickListener enter = v -> {
            // The flag is stored before routing, so later launches take the initData path instead
            // of the guide.
            AppSPUtils.setLaunched(this);
            route();
        };
        btnEnter.setOnClickListener(enter);
        findViewById(R.id.btn_splash_skip).setOnClickListener(enter);
        return null;
    }

    @Override
    public void initData() {
        if (AppSPUtils.isLaunched(this)) {
            route();
        }
    }

    private void route() {
        // TextUtils.isEmpty covers both a null token and an empty one.
        if (TextUtils.isEmpty(AllSPUtils.getAccessToken(this))) {
            gotoActivity(LoginActivity.class, true);
        } else {
            gotoActivity(ThirdMainActivity.class, true);
        }
    }
}
