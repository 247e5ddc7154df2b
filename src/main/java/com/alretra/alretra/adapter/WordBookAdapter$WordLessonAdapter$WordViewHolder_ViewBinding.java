/*
 * Connects a word card's image, English text, Chinese text and play button to the fields of a
 * WordViewHolder, and sends taps on the play button to the holder's onClick. The constructor finds
 * each view by id in the given source view and fails if one is missing or has the wrong type. It
 * also keeps the play button view so unbind can later remove its listener and clear every field.
 * After construction, unbind may be called only once.
 */
package com.alretra.alretra.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class WordBookAdapter$WordLessonAdapter$WordViewHolder_ViewBinding implements Unbinder {
  private WordBookAdapter.WordLessonAdapter.WordViewHolder target;

  private View playWordButtonView;

  @UiThread
  public WordBookAdapter$WordLessonAdapter$WordViewHolder_ViewBinding(
      final WordBookAdapter.WordLessonAdapter.WordViewHolder target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'imageView'", ImageView.class);
    target.englishView = Utils.findRequiredViewAsType(source, R.id.tv_english, "field 'englishView'", TextView.class);
    target.chineseView = Utils.findRequiredViewAsType(source, R.id.tv_chinese, "field 'chineseView'", TextView.class);
    // The play button is looked up once as a plain View and then cast, so one reference serves
    // both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btn_play_word, "field 'playWordButton' and method 'onClick'");
    target.playWordButton = Utils.castView(view, R.id.btn_play_word, "field 'playWordButton'", ImageView.class);
    playWordButtonView = view;
    // Taps go through a debouncing listener, which drops repeat taps arriving right after a
    // handled one before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WordBookAdapter.WordLessonAdapter.WordViewHolder target = this.target;
    // A null target means unbind has already run, so a second call is reported as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.englishView = null;
    target.chineseView = null;
    target.playWordButton = null;

    playWordButtonView.setOnClickListener(null);
    playWordButtonView = null;
  }
}
