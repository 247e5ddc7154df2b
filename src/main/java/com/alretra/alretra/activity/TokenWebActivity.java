/*
 * Base for web screens: a subclass names a path and a title, and this class loads NetUrl.WebUrl
 * plus that path with JavaScript and DOM storage enabled. After each page finishes, and only when
 * that page shares the start URL's origin, the stored access token is passed to the page's
 * get_token function and the script's return value is logged.
 */
package com.alretra.alretra.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.prefs.AllSPUtils;

/**
 * A page under NetUrl.WebUrl shown the way RankingWebviewActivity shows the ranking: layout web,
 * and the stored access token handed to the page's get_token once a page of that origin has loaded.
 */
public abstract class TokenWebActivity extends BaseActivity {

    protected WebView mWebView;

    /** Path under NetUrl.WebUrl, e.g. "front/html/order_list.html". */
    protected abstract String pagePath();

    protected abstract int titleRes();

    @Override
    public View initView() {
        return View.inflate(this, R.layout.web, null);
    }

    @Override
    public void initData() {
        String url = NetUrl.WebUrl + pagePath();
        ((TextView) findViewById(R.id.tv_header_tital)).setText(titleRes());
        // The header's back button goes through onBackPressed rather than finish, so any override
        // of it applies.
        findViewById(R.id.rl_header_back).setOnClickListener(v -> onBackPressed());
        mWebView = findViewById(R.id.wb);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // onPageFinished runs for every page load, later navigations included, so this
                // origin check guards each one before the token is passed.
                if (!RankingWebviewActivity.isSameOrigin(url, pageUrl)) {
                    return;
                }
                String accessToken = AllSPUtils.getAccessToken(context);
                view.evaluateJavascript("get_token(\"" + accessToken + "\")", value -> LogUtils.e(value + "返回值"));
            }
        });
        mWebView.loadUrl(url);
    }
}
