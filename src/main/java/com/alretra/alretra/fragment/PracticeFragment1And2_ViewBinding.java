/*
 * Connects the practice fragment to its inflated layout. It looks up the SeekBar and the four
 * answer containers, sends taps on each container to onClickContainer, and sends taps on the play
 * button to onClickView. The clicked views are kept in fields so unbind can remove their listeners
 * and clear the fragment's view fields.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PracticeFragment1And2_ViewBinding implements Unbinder {
  private PracticeFragment1And2 target;

  /**
   * Kept only so unbind can detach the listener; the other click fields follow the same pattern.
   */
  private View container1Click;

  private View container2Click;

  private View container3Click;

  private View container4Click;

  private View playWordClick;

  @UiThread
  public PracticeFragment1And2_ViewBinding(final PracticeFragment1And2 target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", SeekBar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.container_1, "method 'onClickContainer'");
    container1Click = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a fast double tap reaches
    // onClickContainer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam checks that the clicked view is a FrameLayout and throws, naming
        // onClickContainer, if it is not.
        target.onClickContainer(Utils.castParam(p0, "doClick", 0, "onClickContainer", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.container_2, "method 'onClickContainer'");
    container2Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContainer(Utils.castParam(p0, "doClick", 0, "onClickContainer", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.container_3, "method 'onClickContainer'");
    container3Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContainer(Utils.castParam(p0, "doClick", 0, "onClickContainer", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.container_4, "method 'onClickContainer'");
    container4Click = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContainer(Utils.castParam(p0, "doClick", 0, "onClickContainer", 0, FrameLayout.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_word, "method 'onClickView'");
    playWordClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // onClickContainer compares a container's position in this list, container_1 to container_4,
    // with the right-answer index. Each lookup is required and throws on a missing view, so
    // nothing is filtered out and the list always has four items.
    target.containers = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.container_1, "field 'containers'", FrameLayout.class), Utils.findRequiredViewAsType(source, R.id.container_2, "field 'containers'", FrameLayout.class), Utils.findRequiredViewAsType(source, R.id.container_3, "field 'containers'", FrameLayout.class), Utils.findRequiredViewAsType(source, R.id.container_4, "field 'containers'", FrameLayout.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment1And2 target = this.target;
    // Calling unbind twice throws rather than dereferencing the cleared click fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.containers = null;

    // Listeners are removed before the fields are nulled, so the views no longer hold callbacks
    // into the fragment.
    container1Click.setOnClickListener(null);
    container1Click = null;
    container2Click.setOnClickListener(null);
    container2Click = null;
    container3Click.setOnClickListener(null);
    container3Click = null;
    container4Click.setOnClickListener(null);
    container4Click = null;
    playWordClick.setOnClickListener(null);
    playWordClick = null;
  }
}
