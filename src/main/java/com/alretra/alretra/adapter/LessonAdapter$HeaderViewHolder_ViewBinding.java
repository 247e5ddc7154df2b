/*
 * A ButterKnife binder for LessonAdapter's header holder: it looks up the holder's image and two
 * text views, and routes clicks on img_container to the holder's onClick. unbind clears those
 * fields and detaches the click listener, and it may run only once.
 */
package com.alretra.alretra.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class LessonAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private LessonAdapter.HeaderViewHolder target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View view7f0800dc;

  @UiThread
  public LessonAdapter$HeaderViewHolder_ViewBinding(final LessonAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type; the
    // quoted string names the field in that message.
    target.lesson_headerIV = Utils.findRequiredViewAsType(source, R.id.lesson_headerIV, "field 'lesson_headerIV'", ImageView.class);
    target.lesson_headerTitle = Utils.findRequiredViewAsType(source, R.id.lesson_headerTitle, "field 'lesson_headerTitle'", TextView.class);
    target.lesson_headerDesc = Utils.findRequiredViewAsType(source, R.id.lesson_headerDesc, "field 'lesson_headerDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_container, "method 'onClick'");
    view7f0800dc = view;
    // DebouncingOnClickListener drops a click that follows too closely after one it has just
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LessonAdapter.HeaderViewHolder target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lesson_headerIV = null;
    target.lesson_headerTitle = null;
    target.lesson_headerDesc = null;

    view7f0800dc.setOnClickListener(null);
    view7f0800dc = null;
  }
}
