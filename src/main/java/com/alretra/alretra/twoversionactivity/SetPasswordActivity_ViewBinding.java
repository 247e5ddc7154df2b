/*
 * Connects SetPasswordActivity's annotated fields to views under a root. The constructor looks up
 * each required view, casts it to the field's type and stores it in the target. Clicks on the two
 * clear buttons and the confirm button are routed to onViewClicked through debouncing listeners
 * that drop rapid repeat clicks. unbind reverses this by nulling the target's fields and removing
 * the listeners, and it may succeed only once.
 */
package com.alretra.alretra.twoversionactivity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  private View clearPasswordOneView;
  private View clearPasswordTwoView;
  private View confirmView;

  /**
   * Uses the activity's decor view as root, so the layout must already be set, as initView does
   * before binding.
   */
  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field when the id is missing or the view
    // has the wrong type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.edit_password_one = Utils.findRequiredViewAsType(source, R.id.edit_password_one, "field 'edit_password_one'", EditText.class);
    target.edit_password_two = Utils.findRequiredViewAsType(source, R.id.edit_password_two, "field 'edit_password_two'", EditText.class);
    clearPasswordOneView = Utils.findRequiredView(source, R.id.btn_clear_password_one, "field 'btn_clear_password_one' and method 'onViewClicked'");
    clearPasswordOneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btn_clear_password_one = clearPasswordOneView;
    clearPasswordTwoView = Utils.findRequiredView(source, R.id.btn_clear_password_two, "field 'btn_clear_password_two' and method 'onViewClicked'");
    clearPasswordTwoView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.btn_clear_password_two = clearPasswordTwoView;
    // The confirm view is looked up as a plain View for the click listener, then cast separately
    // to Button for the field.
    confirmView = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btn_confirm' and method 'onViewClicked'");
    target.btn_confirm = Utils.castView(confirmView, R.id.btn_confirm, "field 'btn_confirm'", Button.class);
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.edit_password_one = null;
    target.edit_password_two = null;
    target.btn_clear_password_one = null;
    target.btn_clear_password_two = null;
    target.btn_confirm = null;
    target.tv_title = null;

    // The listeners hold the target, so removing them stops these views from keeping the activity
    // reachable.
    clearPasswordOneView.setOnClickListener(null);
    clearPasswordOneView = null;
    clearPasswordTwoView.setOnClickListener(null);
    clearPasswordTwoView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
