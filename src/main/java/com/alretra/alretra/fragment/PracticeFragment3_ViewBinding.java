/*
 * Binds the fragment's annotated view fields from the inflated layout and sends clicks on the
 * image, record button and next button to the fragment's onClickView through debouncing listeners.
 * The constructor fills the fields and attaches the listeners; unbind clears both and may be
 * called only once per binding.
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

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;
import com.alretra.alretra.widget.CustomCircleProgressBar;

public class PracticeFragment3_ViewBinding implements Unbinder {
  private PracticeFragment3 target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View imgClickView;
  private View recordClickView;
  private View nextClickView;

  @UiThread
  public PracticeFragment3_ViewBinding(final PracticeFragment3 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id; the description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.img, "field 'img' and method 'onClickView'");
    target.img = Utils.castView(view, R.id.img, "field 'img'", ImageView.class);
    imgClickView = view;
    // Butter Knife's debouncing listener drops a click that arrives while an earlier click is
    // still being dispatched, so quick double taps on the record button do not toggle it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", SeekBar.class);
    target.tvEng = Utils.findRequiredViewAsType(source, R.id.tv_eng, "field 'tvEng'", TextView.class);
    target.tvPhonetic = Utils.findRequiredViewAsType(source, R.id.tv_phonetic, "field 'tvPhonetic'", TextView.class);
    target.star1 = Utils.findRequiredViewAsType(source, R.id.star_1, "field 'star1'", ImageView.class);
    target.star2 = Utils.findRequiredViewAsType(source, R.id.star_2, "field 'star2'", ImageView.class);
    target.star3 = Utils.findRequiredViewAsType(source, R.id.star_3, "field 'star3'", ImageView.class);
    target.imgBadge = Utils.findRequiredViewAsType(source, R.id.img_badge, "field 'imgBadge'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_record, "field 'btnRecord' and method 'onClickView'");
    target.btnRecord = Utils.castView(view, R.id.btn_record, "field 'btnRecord'", ImageButton.class);
    recordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onClickView'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", ImageButton.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.pb_tip = Utils.findRequiredViewAsType(source, R.id.pb_tip, "field 'pb_tip'", CustomCircleProgressBar.class);
    // Bound as a plain View because the fragment only changes its visibility.
    target.progress_bar_center = Utils.findRequiredView(source, R.id.progress_bar_center, "field 'progress_bar_center'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeFragment3 target = this.target;
    // A second unbind fails fast instead of silently nulling fields that have already been
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Field references are cleared so the fragment holds no views after its view is destroyed.
    target.img = null;
    target.progressBar = null;
    target.tvEng = null;
    target.tvPhonetic = null;
    target.star1 = null;
    target.star2 = null;
    target.star3 = null;
    target.imgBadge = null;
    target.btnRecord = null;
    target.btnNext = null;
    target.pb_tip = null;
    target.progress_bar_center = null;

    // Removing the listeners drops their captured reference to the fragment before the click views
    // are released.
    imgClickView.setOnClickListener(null);
    imgClickView = null;
    recordClickView.setOnClickListener(null);
    recordClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
  }
}
