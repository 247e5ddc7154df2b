/*
 * Binds the views of RankingWebviewActivity by id into its fields through ButterKnife's Utils, and
 * routes clicks on the back row to onViewClicked. unbind reverses both.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

/**
 * Hand-written in the generated style: binds the web page, its header and the back row.
 */
public class RankingWebviewActivity_ViewBinding implements Unbinder {
  private RankingWebviewActivity target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View rlHeaderBackView;

  @UiThread
  public RankingWebviewActivity_ViewBinding(RankingWebviewActivity target) {
    // Views are looked up from the window's decor view, so the activity's content must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankingWebviewActivity_ViewBinding(final RankingWebviewActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb, "field 'mWebView'", WebView.class);
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'rlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_header_back, "field 'rlHeaderBack' and method 'onViewClicked'");
    target.rlHeaderBack = Utils.castView(view, R.id.rl_header_back, "field 'rlHeaderBack'", RelativeLayout.class);
    rlHeaderBackView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so onViewClicked runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvHeaderTital = Utils.findRequiredViewAsType(source, R.id.tv_header_tital, "field 'tvHeaderTital'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankingWebviewActivity target = this.target;
    // Unbinding twice throws. Afterwards the activity's bound fields are null and must not be
    // used.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.rlHeader = null;
    target.rlHeaderBack = null;
    target.tvHeaderTital = null;

    rlHeaderBackView.setOnClickListener(null);
    rlHeaderBackView = null;
  }
}
