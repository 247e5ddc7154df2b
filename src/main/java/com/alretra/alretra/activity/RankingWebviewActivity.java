/*
 * Shows the ranking page in a WebView and hands it the stored access token. initView records that
 * the ranking was opened; initData configures JavaScript, DOM storage and the cache, loads the
 * page, then installs the client that does the real work. After each page loads, the client passes
 * the token to the page's get_token function, but only when the loaded URL matches the ranking
 * URL's scheme, host and port. The header's back area closes the screen.
 */
package com.alretra.alretra.activity;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.LogUtils;
import com.alretra.alretra.utiles.NetUrl;
import com.alretra.alretra.utiles.prefs.AllSPUtils;
import com.alretra.alretra.viewmodel.RankingViewModel;

public class RankingWebviewActivity extends BaseActivity {

    /**
     * Created during activity construction, so it posts to the main thread, where
     * evaluateJavascript must run.
     */
    private Handler mHandler = new Handler();

    private final String url = NetUrl.WebUrl + "front/html/rank_list.html";

    @BindView(R.id.wb)
    WebView mWebView;
    @BindView(R.id.rl_header)
    RelativeLayout rlHeader;
    @BindView(R.id.rl_header_back)
    RelativeLayout rlHeaderBack;
    @BindView(R.id.tv_header_tital)
    TextView tvHeaderTital;

    @Override
    public View initView() {
        setContentView(R.layout.web);
        ButterKnife.bind(this);
        ViewModelProviders.of(this).get(RankingViewModel.class).logOpenRanking();
        return null;
    }

    @Override
    public void initData() {
        tvHeaderTital.setText("排行榜");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Keeps every link inside this WebView instead of handing it to another app.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return  true;
            }
        });

        mWebView.getSettings().setDomStorageEnabled(true);

        String appCachePath= getApplicationContext().getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);

        // Consuming the long press prevents the default selection and context menu on the page.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        //加载需要显示的网页
        mWebView.loadUrl(url);

        // A WebView holds a single client, so this one replaces the client set above.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling makes the load fail on any certificate error instead of continuing.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // html加载完成之后，安卓调用html中的js函数 (参数为String字符串类型)
                if (!isRankingOrigin(url)) {
                    return;
                }
                String accessToken = (String) AllSPUtils.get(context, "accessToken", "");
                mHandler.post(new Runnable() {
                    // evaluateJavascript exists only from API level 19, hence the annotation.
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void run() {
                        // The token is placed inside double quotes as the single string argument;
                        // if none is stored, an empty string is passed.
                        mWebView.evaluateJavascript("get_token(\"" + accessToken + "\")", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                LogUtils.e(value + "返回值");
                            }
                        });
                    }
                });
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

    }


    @OnClick(R.id.rl_header_back)
    public void onViewClicked() {
        finish();
    }

    private boolean isRankingOrigin(String pageUrl) {
        return isSameOrigin(url, pageUrl);
    }

    /** True when pageUrl has baseUrl's scheme, host and port; TokenWebActivity checks its pages with it too. */
    static boolean isSameOrigin(String baseUrl, String pageUrl) {
        // A null URL never matches.
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri base = Uri.parse(baseUrl);
        // Ports are compared as Uri reports them: with no explicit port getPort returns -1, so a
        // page giving ":443" against a base with no port compares 443 with -1 and fails. A missing
        // scheme or host in the base also fails.
        return base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme())
                && base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                && base.getPort() == page.getPort();
    }
}
