/*
 * Binds LessonListFragment's learn_rv from a root view by id, throwing if it is missing or not a
 * RecyclerView. unbind nulls the field and drops the fragment, so a repeat unbind throws.
 */
package com.alretra.alretra.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class LessonListFragment_ViewBinding implements Unbinder {
  private LessonListFragment target;

  @UiThread
  public LessonListFragment_ViewBinding(LessonListFragment target, View source) {
    this.target = target;

    target.learn_rv = Utils.findRequiredViewAsType(source, R.id.learn_rv, "field 'learn_rv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.learn_rv = null;
  }
}
