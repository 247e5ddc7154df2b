/*
 * Connects one answer card's views to its holder and later disconnects them. The constructor finds
 * the four views in the inflated card and writes them into the holder's fields. unbind nulls those
 * fields so the holder no longer keeps the card's views reachable.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class PracticeFragment1And2$CardViewHolder_ViewBinding implements Unbinder {
  private PracticeFragment1And2.CardViewHolder target;

  @UiThread
  public PracticeFragment1And2$CardViewHolder_ViewBinding(PracticeFragment1And2.CardViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, so a layout change
    // fails at bind time rather than at first use.
    target.practiceImage = Utils.findRequiredViewAsType(source, R.id.practice_image, "field 'practiceImage'", ImageView.class);
    target.enAnswer = Utils.findRequiredViewAsType(source, R.id.en_answer, "field 'enAnswer'", TextView.class);
    target.chAnswer = Utils.findRequiredViewAsType(source, R.id.ch_answer, "field 'chAnswer'", TextView.class);
    target.practiceImageBack = Utils.findRequiredView(source, R.id.practice_image_back, "field 'practiceImageBack'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment1And2.CardViewHolder target = this.target;
    // A second unbind call fails fast instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.practiceImage = null;
    target.enAnswer = null;
    target.chAnswer = null;
    target.practiceImageBack = null;
  }
}
