/*
 * Connects PracticeFragment4 to its inflated layout. The constructor looks up the required views,
 * assigns the container and the three ordered lists to the fragment, and gives each of the six
 * cards a click listener that casts the tapped view to FrameLayout or LinearLayout and calls
 * onClickImageView or onClickTextView. It keeps its own reference to each card that got a
 * listener, so unbind can detach the listeners and clear the fragment's fields, and unbind may run
 * only once.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PracticeFragment4_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the bindings as already cleared.
   */
  private PracticeFragment4 target;

  /**
   * Card given a listener in the constructor, kept so unbind can remove it; the five fields below
   * do the same for the other cards.
   */
  private View view7f0800d6;

  private View view7f0800d7;

  private View view7f0800d8;

  private View view7f0801c0;

  private View view7f0801c2;

  private View view7f0801c3;

  @UiThread
  public PracticeFragment4_ViewBinding(final PracticeFragment4 target, View source) {
    this.target = target;

    View view;
    // The find calls throw with the given description if the id is absent or, for the typed call,
    // of another type, so a layout missing any card fails here rather than later.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.image_first, "method 'onClickImageView'");
    view7f0800d6 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap
    // reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam throws if the tapped view is not a FrameLayout, the parameter type of
        // onClickImageView.
        target.onClickImageView(Utils.castParam(p0, "doClick", 0, "onClickImageView", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.image_second, "method 'onClickImageView'");
    view7f0800d7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageView(Utils.castParam(p0, "doClick", 0, "onClickImageView", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.image_third, "method 'onClickImageView'");
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImageView(Utils.castParam(p0, "doClick", 0, "onClickImageView", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.text_first, "method 'onClickTextView'");
    view7f0801c0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The text cards are cast to LinearLayout, the parameter type of onClickTextView.
        target.onClickTextView(Utils.castParam(p0, "doClick", 0, "onClickTextView", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.text_second, "method 'onClickTextView'");
    view7f0801c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(Utils.castParam(p0, "doClick", 0, "onClickTextView", 0, LinearLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.text_third, "method 'onClickTextView'");
    view7f0801c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextView(Utils.castParam(p0, "doClick", 0, "onClickTextView", 0, LinearLayout.class));
      }
    });
    // Required views are never null, so each list holds every entry in the order written here; the
    // fragment's row math relies on this order, above all for horizontals.
    target.imageViewsOrig = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.image_first, "field 'imageViewsOrig'"), 
        Utils.findRequiredView(source, R.id.image_second, "field 'imageViewsOrig'"), 
        Utils.findRequiredView(source, R.id.image_third, "field 'imageViewsOrig'"));
    target.textViewsOrig = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.text_first, "field 'textViewsOrig'"), 
        Utils.findRequiredView(source, R.id.text_second, "field 'textViewsOrig'"), 
        Utils.findRequiredView(source, R.id.text_third, "field 'textViewsOrig'"));
    target.horizontals = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.guide_horizontal_0, "field 'horizontals'", Guideline.class), 
        Utils.findRequiredViewAsType(source, R.id.guide_horizontal_1, "field 'horizontals'", Guideline.class), 
        Utils.findRequiredViewAsType(source, R.id.guide_horizontal_2, "field 'horizontals'", Guideline.class), 
        Utils.findRequiredViewAsType(source, R.id.guide_horizontal_3, "field 'horizontals'", Guideline.class));
  }

  /**
   * Subclasses overriding unbind must call this one because of CallSuper.
   */
  @CallSuper
  @Override
  public void unbind() {
    PracticeFragment4 target = this.target;
    // A second call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.imageViewsOrig = null;
    target.textViewsOrig = null;
    target.horizontals = null;

    // Each listener captures the fragment, so detaching them drops those references along with the
    // cached views.
    view7f0800d6.setOnClickListener(null);
    view7f0800d6 = null;
    view7f0800d7.setOnClickListener(null);
    view7f0800d7 = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
    view7f0801c0.setOnClickListener(null);
    view7f0801c0 = null;
    view7f0801c2.setOnClickListener(null);
    view7f0801c2 = null;
    view7f0801c3.setOnClickListener(null);
    view7f0801c3 = null;
  }
}
