/*
 * Binds the practice screen's views to PracticeFragment6 fields by id and routes clicks on the
 * replay, record, restart and next buttons to its onClickView. The constructor does the lookups
 * and wires the listeners; unbind undoes both and may run only once.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.alretra.alretra.R;
import com.alretra.alretra.widget.CustomCircleProgressBar;

public class PracticeFragment6_ViewBinding implements Unbinder {
  private PracticeFragment6 target;

  /**
   * The four clickable views are kept so that unbind can detach their listeners.
   */
  private View replayVideoClickView;
  private View recordClickView;
  private View restartClickView;
  private View nextClickView;

  /**
   * Each required lookup throws, naming the quoted field, if the id is missing or the view has the
   * wrong type.
   */
  @UiThread
  public PracticeFragment6_ViewBinding(final PracticeFragment6 target, View source) {
    this.target = target;

    View view;
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", PlayerView.class);
    view = Utils.findRequiredView(source, R.id.btn_replay_video, "field 'btnReplayVideo' and method 'onClickView'");
    target.btnReplayVideo = Utils.castView(view, R.id.btn_replay_video, "field 'btnReplayVideo'", ImageButton.class);
    replayVideoClickView = view;
    // DebouncingOnClickListener drops clicks that arrive right after another, so a quick double
    // tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClickView'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", ImageButton.class);
    recordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_restart, "field 'btnRestart' and method 'onClickView'");
    target.btnRestart = Utils.castView(view, R.id.btn_restart, "field 'btnRestart'", ImageButton.class);
    restartClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.pbTip = Utils.findRequiredViewAsType(source, R.id.pb_tip, "field 'pbTip'", CustomCircleProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickView'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageButton.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.progressBarCenter = Utils.findRequiredViewAsType(source, R.id.progress_bar_center, "field 'progressBarCenter'", FrameLayout.class);
    target.container_buttons = Utils.findRequiredView(source, R.id.container_buttons, "field 'container_buttons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment6 target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the discarded views be collected while the fragment object lives on.
    target.playerView = null;
    target.btnReplayVideo = null;
    target.btnRecord = null;
    target.btnRestart = null;
    target.pbTip = null;
    target.btnNext = null;
    target.progressBarCenter = null;
    target.container_buttons = null;

    // Listeners are detached too, since each one holds the fragment through target.
    replayVideoClickView.setOnClickListener(null);
    replayVideoClickView = null;
    recordClickView.setOnClickListener(null);
    recordClickView = null;
    restartClickView.setOnClickListener(null);
    restartClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
