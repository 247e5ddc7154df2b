/*
 * Binds PreviewFragment's image, two text views, two image buttons and seek bar by id, and sends
 * clicks on prev, next and play to its onViewClicked. The constructor assigns the views and
 * listeners, and unbind reverses both steps. A required view missing from the layout makes the
 * constructor throw IllegalStateException.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PreviewFragment_ViewBinding implements Unbinder {
  private PreviewFragment target;

  private View view2131230791;

  private View view2131230792;

  private View view2131230794;

  @UiThread
  public PreviewFragment_ViewBinding(final PreviewFragment target, View source) {
    this.target = target;

    View view;
    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
    target.tv_english = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'tv_english'", TextView.class);
    target.tv_chinese = Utils.findRequiredViewAsType(source, R.id.tv_chinese, "field 'tv_chinese'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'btn_prev' and method 'onViewClicked'");
    target.btn_prev = Utils.castView(view, R.id.btn_prev, "field 'btn_prev'", ImageButton.class);
    view2131230794 = view;
    // DebouncingOnClickListener ignores a second tap that comes before the first has finished
    // processing, so rapid taps do not trigger the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btn_next' and method 'onViewClicked'");
    target.btn_next = Utils.castView(view, R.id.btn_next, "field 'btn_next'", ImageButton.class);
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", SeekBar.class);
    // The play button has no field, so only its listener is kept, for removal in unbind.
    view = Utils.findRequiredView(source, R.id.btn_play_word, "method 'onViewClicked'");
    view2131230792 = view;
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
    PreviewFragment target = this.target;
    // A second call to unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.tv_english = null;
    target.tv_chinese = null;
    target.btn_prev = null;
    target.btn_next = null;
    target.progress_bar = null;

    // Removing the listeners drops their references to the fragment, so the views no longer keep
    // it alive.
    view2131230794.setOnClickListener(null);
    view2131230794 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;
    view2131230792.setOnClickListener(null);
    view2131230792 = null;
  }
}
