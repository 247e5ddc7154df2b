/*
 * Connects CourseLevelFragment's annotated fields to views found in the given root and routes
 * clicks on the container to its onClick; unbind reverses this.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class CourseLevelFragment_ViewBinding implements Unbinder {
  private CourseLevelFragment target;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View view7f08006d;

  @UiThread
  public CourseLevelFragment_ViewBinding(final CourseLevelFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a view missing from the layout or of the wrong type makes binding
    // fail with an error naming the field.
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tv_level, "field 'tvLevel'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWordCount = Utils.findRequiredViewAsType(source, R.id.tv_word_count, "field 'tvWordCount'", TextView.class);
    target.tvSentenceCount = Utils.findRequiredViewAsType(source, R.id.tv_sentence_count, "field 'tvSentenceCount'", TextView.class);
    target.tvWordLabel = Utils.findRequiredViewAsType(source, R.id.tv_word_label, "field 'tvWordLabel'", TextView.class);
    target.tvSentenceLabel = Utils.findRequiredViewAsType(source, R.id.tv_sentence_label, "field 'tvSentenceLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.container, "field 'container' and method 'onClick'");
    target.container = Utils.castView(view, R.id.container, "field 'container'", ConstraintLayout.class);
    view7f08006d = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseLevelFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and the listener lets the fragment's views be released after unbind.
    target.tvLevel = null;
    target.tvTitle = null;
    target.tvWordCount = null;
    target.tvSentenceCount = null;
    target.tvWordLabel = null;
    target.tvSentenceLabel = null;
    target.container = null;

    view7f08006d.setOnClickListener(null);
    view7f08006d = null;
  }
}
