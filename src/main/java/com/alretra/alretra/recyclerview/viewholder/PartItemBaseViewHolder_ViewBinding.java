/*
 * Looks up the views of PartItemBaseViewHolder and wires its click handler when ButterKnife.bind
 * runs, then clears all of it in unbind.
 */
package com.alretra.alretra.recyclerview.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PartItemBaseViewHolder_ViewBinding implements Unbinder {
  private PartItemBaseViewHolder target;

  private View partView;

  @UiThread
  public PartItemBaseViewHolder_ViewBinding(final PartItemBaseViewHolder target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the view is missing or of the wrong type. The two optional lookups
    // below return null instead.
    target.img_status = Utils.findRequiredViewAsType(source, R.id.img_status, "field 'img_status'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.img_part_type, "field 'icon'", ImageView.class);
    target.titleTV = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTV'", TextView.class);
    target.descTV = Utils.findOptionalViewAsType(source, R.id.lesson_desc_tv, "field 'descTV'", TextView.class);
    target.tv_status = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    view = Utils.findRequiredView(source, R.id.part, "method 'onClick'");
    partView = view;
    // The debouncing listener filters rapid repeated taps before calling the holder's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PartItemBaseViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_status = null;
    target.icon = null;
    target.titleTV = null;
    target.descTV = null;
    target.tv_status = null;

    // Detaching the listener drops the view's reference to the holder.
    partView.setOnClickListener(null);
    partView = null;
  }
}
