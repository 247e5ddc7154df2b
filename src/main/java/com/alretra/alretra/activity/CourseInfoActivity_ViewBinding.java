/*
 * Connects CourseInfoActivity to its layout. The constructor looks up each required view under the
 * source view, stores it in the activity's fields, and routes clicks on the learning plan and
 * full-screen buttons to onViewClicked through DebouncingOnClickListener. The clickable views are
 * kept here so unbind can detach their listeners after nulling the activity's fields; unbind may
 * run only once.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hedgehog.ratingbar.RatingBar;
import com.alretra.alretra.R;

public class CourseInfoActivity_ViewBinding implements Unbinder {
  private CourseInfoActivity target;

  /**
   * Holds the learning plan button so unbind can remove its click listener.
   */
  private View view2131230786;

  /**
   * Holds the full-screen button, which is bound only for clicks and not into an activity field.
   */
  private View view2131230784;

  @UiThread
  public CourseInfoActivity_ViewBinding(CourseInfoActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CourseInfoActivity_ViewBinding(final CourseInfoActivity target, View source) {
    this.target = target;

    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.container_rating = Utils.findRequiredView(source, R.id.container_rating, "field 'container_rating'");
    target.rating_star = Utils.findRequiredViewAsType(source, R.id.rating_star, "field 'rating_star'", RatingBar.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_learning_plan, "field 'btn_learning_plan' and method 'onViewClicked'");
    target.btn_learning_plan = view;
    view2131230786 = view;
    // Both buttons call the same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'nestedScrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.btn_exo_fullscreen, "method 'onViewClicked'");
    view2131230784 = view;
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
    CourseInfoActivity target = this.target;
    // A second unbind throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_desc = null;
    target.container_rating = null;
    target.rating_star = null;
    target.toolbar = null;
    target.btn_learning_plan = null;
    target.nestedScrollView = null;

    view2131230786.setOnClickListener(null);
    view2131230786 = null;
    view2131230784.setOnClickListener(null);
    view2131230784 = null;
  }
}
