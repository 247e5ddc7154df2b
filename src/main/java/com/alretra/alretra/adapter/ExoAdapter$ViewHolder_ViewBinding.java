/*
 * Connects an ExoAdapter.ViewHolder to its item view. The constructor looks up the player view and
 * both text views by id, requiring each one to be present, and sends clicks on the container to
 * the holder's onClick. unbind undoes all of this and may run only once.
 */
package com.alretra.alretra.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;
import com.alretra.alretra.exoplayer.SimplePlayerView;

public class ExoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExoAdapter.ViewHolder target;

  private View containerView;

  @UiThread
  public ExoAdapter$ViewHolder_ViewBinding(final ExoAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    target.simplePlayerView = Utils.findRequiredViewAsType(source, R.id.simple_player_view, "field 'simplePlayerView'", SimplePlayerView.class);
    target.tv_label = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'tv_label'", TextView.class);
    target.tv_playing = Utils.findRequiredViewAsType(source, R.id.tv_playing, "field 'tv_playing'", TextView.class);
    // The container is kept in a field so that unbind can take its click listener off again.
    view = Utils.findRequiredView(source, R.id.container, "method 'onClick'");
    containerView = view;
    // The debouncing listener ignores rapid repeat taps, so one double tap reaches onClick only
    // once.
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
    ExoAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simplePlayerView = null;
    target.tv_label = null;
    target.tv_playing = null;

    // Removing the listener stops the container from calling back into a holder whose fields are
    // now null.
    containerView.setOnClickListener(null);
    containerView = null;
  }
}
