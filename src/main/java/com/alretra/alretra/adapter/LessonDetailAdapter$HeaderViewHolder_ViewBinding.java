/*
 * A ButterKnife binder for LessonDetailAdapter's header holder: the constructor looks up its
 * single title view, and unbind clears it.
 */
package com.alretra.alretra.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class LessonDetailAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private LessonDetailAdapter.HeaderViewHolder target;

  @UiThread
  public LessonDetailAdapter$HeaderViewHolder_ViewBinding(LessonDetailAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.tv_lesson_title = Utils.findRequiredViewAsType(source, R.id.tv_lesson_title, "field 'tv_lesson_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonDetailAdapter.HeaderViewHolder target = this.target;
    // Unbinding twice throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_lesson_title = null;
  }
}
