/*
 * Binds ThirdMyFragment's avatar image and name text by id, and sends clicks on six containers to
 * its single onViewClicked, which chooses the action by view id. The constructor finds every
 * required view and throws IllegalStateException if one is missing from the layout. unbind clears
 * the two view fields, then removes each click listener and the reference kept for it, so the
 * layout no longer holds the fragment.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class ThirdMyFragment_ViewBinding implements Unbinder {
  private ThirdMyFragment target;

  private View view2131231004;

  private View view2131231073;

  private View view2131231072;

  private View view2131231075;

  private View view2131231074;

  private View view2131231066;

  @UiThread
  public ThirdMyFragment_ViewBinding(final ThirdMyFragment target, View source) {
    this.target = target;

    View view;
    target.headImage = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'headImage'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // The containers have no fields on the fragment; each is kept here only so that unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.my_avatar_container, "method 'onViewClicked'");
    view2131231004 = view;
    // Each listener is a DebouncingOnClickListener, which drops a repeated tap arriving before the
    // previous one has been processed, so a double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_third_order, "method 'onViewClicked'");
    view2131231073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_third_account, "method 'onViewClicked'");
    view2131231072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_third_sugget, "method 'onViewClicked'");
    view2131231075 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_third_set, "method 'onViewClicked'");
    view2131231074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_exchange, "method 'onViewClicked'");
    view2131231066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ThirdMyFragment target = this.target;
    // A second unbind fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.tvName = null;

    // Listeners are removed after the fields are cleared; each stored view is then released as
    // well.
    view2131231004.setOnClickListener(null);
    view2131231004 = null;
    view2131231073.setOnClickListener(null);
    view2131231073 = null;
    view2131231072.setOnClickListener(null);
    view2131231072 = null;
    view2131231075.setOnClickListener(null);
    view2131231075 = null;
    view2131231074.setOnClickListener(null);
    view2131231074 = null;
    view2131231066.setOnClickListener(null);
    view2131231066 = null;
  }
}
