/*
 * Binds the fragment's view fields to views found in the inflated layout and routes clicks on the
 * sentence text, the next button and the record button to onClickView. unbind later clears those
 * fields and removes the listeners. The three stored View fields exist only so that unbind can
 * reach the clicked views again.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.alretra.alretra.R;
import com.alretra.alretra.widget.CustomCircleProgressBar;

public class PracticeFragment5_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which makes a second unbind throw.
   */
  private PracticeFragment5 target;

  private View view2131231199;

  private View view2131230791;

  private View view2131230797;

  @UiThread
  public PracticeFragment5_ViewBinding(final PracticeFragment5 target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description in its message if the id is
    // absent or the view has a different type.
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    target.playerContainer = Utils.findRequiredViewAsType(source, R.id.player_container, "field 'playerContainer'", CardView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", SeekBar.class);
    // The sentence view is both a field and a click target, so it is looked up once, cast for the
    // field, and kept for its listener.
    view = Utils.findRequiredView(source, R.id.tv_eng, "field 'tvEng' and method 'onClickView'");
    target.tvEng = Utils.castView(view, R.id.tv_eng, "field 'tvEng'", TextView.class);
    view2131231199 = view;
    // The debouncing listener drops a second click posted before the first one is dispatched, so a
    // quick double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.star1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'star3'", ImageView.class);
    target.imgBadge = Utils.findRequiredViewAsType(source, R.id.img_badge, "field 'imgBadge'", FrameLayout.class);
    target.pbTip = Utils.findRequiredViewAsType(source, R.id.pb_tip, "field 'pbTip'", CustomCircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickView'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageButton.class);
    view2131230791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.progressBarCenter = Utils.findRequiredViewAsType(source, R.id.progress_bar_center, "field 'progressBarCenter'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", ConstraintLayout.class);
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'previewImageView'", ImageView.class);
    // The record button has no field; it is bound only to the click method.
    view = Utils.findRequiredView(source, R.id.btn_record, "method 'onClickView'");
    view2131230797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment5 target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
    target.playerContainer = null;
    target.progressBar = null;
    target.tvEng = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.imgBadge = null;
    target.pbTip = null;
    target.btnNext = null;
    target.progressBarCenter = null;
    target.root = null;
    target.previewImageView = null;

    // Clearing the listeners stops the views from keeping a reference to the fragment after
    // unbinding.
    view2131231199.setOnClickListener(null);
    view2131231199 = null;
    view2131230791.setOnClickListener(null);
    view2131230791 = null;
    view2131230797.setOnClickListener(null);
    view2131230797 = null;
  }
}
