/*
 * Opens a lesson's daily report as a web page with JavaScript on. start puts the lesson id into
 * the intent, and initData appends it as the lesson_id query parameter to the report path under
 * NetUrl.WebUrl.
 */
package com.alretra.alretra.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.Constant;
import com.alretra.alretra.utiles.NetUrl;

/**
 * The daily report of a lesson (part type 4): the report web page for the lesson id.
 */
public class LessonReportActivity extends BaseActivity {

    public static void start(Activity activity, int lessonId) {
        activity.startActivity(new Intent(activity, LessonReportActivity.class)
                .putExtra(Constant.EXTRA_LESSON_ID, lessonId));
    }

    @Override
    public View initView() {
        setContentView(R.layout.activity_lesson_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        return null;
    }

    @Override
    public void initData() {
        WebView webView = findViewById(R.id.wb);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        // A missing extra sends lesson_id=0.
        webView.loadUrl(NetUrl.WebUrl + "front/html/daily_report.html?lesson_id="
                + getIntent().getIntExtra(Constant.EXTRA_LESSON_ID, 0));
    }
}
