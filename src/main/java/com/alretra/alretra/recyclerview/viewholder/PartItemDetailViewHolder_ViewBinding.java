/*
 * Extends the base binding so the detail row's indicator view is looked up as well and is cleared
 * before the base views are released.
 */
package com.alretra.alretra.recyclerview.viewholder;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PartItemDetailViewHolder_ViewBinding extends PartItemBaseViewHolder_ViewBinding {
  private PartItemDetailViewHolder target;

  @UiThread
  public PartItemDetailViewHolder_ViewBinding(PartItemDetailViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Required lookup: a layout without item_indicator makes binding throw.
    target.item_indicator = Utils.findRequiredView(source, R.id.item_indicator, "field 'item_indicator'");
  }

  @Override
  public void unbind() {
    PartItemDetailViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears this class's own field first, then lets the base binding release the shared views and
    // the click listener.
    target.item_indicator = null;

    super.unbind();
  }
}
