/*
 * Assigns SimplePlayerView's three ButterKnife fields by id from a source view, throwing an
 * exception that names the field when a required view is missing or of the wrong type. unbind
 * clears the fields again.
 */
package com.alretra.alretra.exoplayer;

import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class SimplePlayerView_ViewBinding implements Unbinder {
  private SimplePlayerView target;

  @UiThread
  public SimplePlayerView_ViewBinding(SimplePlayerView target) {
    // The one-argument form searches the target view itself for the bound children.
    this(target, target);
  }

  @UiThread
  public SimplePlayerView_ViewBinding(SimplePlayerView target, View source) {
    this.target = target;

    target.textureView = Utils.findRequiredViewAsType(source, R.id.surface, "field 'textureView'", TextureView.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimplePlayerView target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.progressBar = null;
    target.imageView = null;
  }
}
