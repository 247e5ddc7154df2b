/*
 * Binds the activity's fields to views found under a source view and fails at once if a required
 * view is missing. Each id in CLICK_IDS is routed to onViewClicked through a debouncing listener.
 * The constructor must run after the layout is in place. unbind reverses everything by nulling the
 * fields and detaching the listeners, and it may be called only once.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

/**
 * Hand-written in the generated style: binds UserInforActivity's fields and routes its twelve
 * clickable views to onViewClicked.
 */
public class UserInforActivity_ViewBinding implements Unbinder {
  /**
   * Order does not affect dispatch, since onViewClicked receives the clicked view. Some ids here,
   * such as rl_user_name and rl_birstday, get a click listener but no field.
   */
  private static final int[] CLICK_IDS = {R.id.iv_back, R.id.rl_user_name, R.id.tv_user_name, R.id.tv_user_phone,
      R.id.rl_user_phone, R.id.tv_user_wechart, R.id.rl_wechart, R.id.iv_user, R.id.rl_birstday,
      R.id.tv_user_birthday, R.id.rl_gender, R.id.set_pwd};

  private UserInforActivity target;

  /**
   * Sized from CLICK_IDS so that unbind can walk the same views.
   */
  private View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public UserInforActivity_ViewBinding(UserInforActivity target) {
    // Without an explicit source, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInforActivity_ViewBinding(final UserInforActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is absent or the view has
    // another type, and names the field in the message.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    // rl_id and tv_user_id are bound as fields but are not clickable.
    target.rlId = Utils.findRequiredViewAsType(source, R.id.rl_id, "field 'rlId'", RelativeLayout.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_user_id, "field 'tvUserId'", TextView.class);
    target.rluserPhone = Utils.findRequiredViewAsType(source, R.id.rl_user_phone, "field 'rluserPhone'", RelativeLayout.class);
    target.tvUserPhone = Utils.findRequiredViewAsType(source, R.id.tv_user_phone, "field 'tvUserPhone'", TextView.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
    target.tvUserGender = Utils.findRequiredViewAsType(source, R.id.tv_user_gender, "field 'tvUserGender'", TextView.class);
    target.rlGender = Utils.findRequiredViewAsType(source, R.id.rl_gender, "field 'rlGender'", RelativeLayout.class);
    target.tvUserWechart = Utils.findRequiredViewAsType(source, R.id.tv_user_wechart, "field 'tvUserWechart'", TextView.class);
    target.rlWechart = Utils.findRequiredViewAsType(source, R.id.rl_wechart, "field 'rlWechart'", RelativeLayout.class);
    target.ivUser = Utils.findRequiredViewAsType(source, R.id.iv_user, "field 'ivUser'", ImageView.class);
    target.ivSetWechart = Utils.findRequiredViewAsType(source, R.id.iv_set_wechart, "field 'ivSetWechart'", ImageView.class);
    target.ivSetPhone = Utils.findRequiredViewAsType(source, R.id.iv_set_phone, "field 'ivSetPhone'", ImageView.class);
    target.rlSetPwd = Utils.findRequiredViewAsType(source, R.id.set_pwd, "field 'rlSetPwd'", RelativeLayout.class);
    target.tvPwd = Utils.findRequiredViewAsType(source, R.id.tv_pwd, "field 'tvPwd'", TextView.class);
    // Each clickable view is kept so unbind can detach its listener.
    for (int i = 0; i < CLICK_IDS.length; i++) {
      View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // The debouncing listener drops further clicks until its posted re-enable runs, so a fast
      // double tap calls onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInforActivity target = this.target;
    // A second call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding these views after unbinding.
    target.ivBack = null;
    target.tvUserName = null;
    target.rlId = null;
    target.tvUserId = null;
    target.rluserPhone = null;
    target.tvUserPhone = null;
    target.tvUserBirthday = null;
    target.tvUserGender = null;
    target.rlGender = null;
    target.tvUserWechart = null;
    target.rlWechart = null;
    target.ivUser = null;
    target.ivSetWechart = null;
    target.ivSetPhone = null;
    target.rlSetPwd = null;
    target.tvPwd = null;

    for (int i = 0; i < clickViews.length; i++) {
      // Removing the listener drops the views' references back to target through the anonymous
      // listeners.
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
