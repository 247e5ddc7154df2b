/*
 * Binds LearnIndexPageFragment's views by resource id and wires the clicks on the word, rank,
 * list, log and refresh views to its single onViewClicked method. The constructor sets each field
 * and listener from the inflated source view, and unbind clears them all. Views whose listeners
 * must later be removed are also kept in fields here.
 */
package com.alretra.alretra.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;
import com.alretra.alretra.widget.HorizontalDragRefreshLayout;

public class LearnIndexPageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call throws.
   */
  private LearnIndexPageFragment target;

  /**
   * Separate references are kept because btn_log and btn_manual_refresh have no fragment fields of
   * their own, and debugViews is cleared before the listeners are removed.
   */
  private View wordIVView;
  private View rankIVView;
  private View listIVView;
  private View btnLogView;
  private View btnManualRefreshView;

  @UiThread
  public LearnIndexPageFragment_ViewBinding(final LearnIndexPageFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws, with the quoted field text in the message.
    target.learnVP = Utils.findRequiredViewAsType(source, R.id.learnVP, "field 'learnVP'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.wordIV, "field 'wordIV' and method 'onViewClicked'");
    target.wordIV = view;
    wordIVView = view;
    // The debouncing listener drops a click that follows another too quickly, so a rapid double
    // tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rankIV, "field 'rankIV' and method 'onViewClicked'");
    target.rankIV = view;
    rankIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.listIV, "field 'listIV' and method 'onViewClicked'");
    target.listIV = view;
    listIVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.learn_title_tv = Utils.findRequiredViewAsType(source, R.id.learn_title_tv, "field 'learn_title_tv'", TextView.class);
    target.learn_desc_tv = Utils.findRequiredViewAsType(source, R.id.learn_desc_tv, "field 'learn_desc_tv'", TextView.class);
    target.drag_container = Utils.findRequiredViewAsType(source, R.id.drag_container, "field 'drag_container'", HorizontalDragRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_log, "method 'onViewClicked'");
    btnLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_manual_refresh, "method 'onViewClicked'");
    btnManualRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Order matches the fragment's @BindViews list: manual refresh first, then log.
    target.debugViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.btn_manual_refresh, "field 'debugViews'"), Utils.findRequiredView(source, R.id.btn_log, "field 'debugViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    LearnIndexPageFragment target = this.target;
    // Binding can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.learnVP = null;
    target.wordIV = null;
    target.rankIV = null;
    target.listIV = null;
    target.learn_title_tv = null;
    target.learn_desc_tv = null;
    target.drag_container = null;
    target.debugViews = null;

    // Listeners are detached through the saved references after the fragment's fields have been
    // nulled.
    wordIVView.setOnClickListener(null);
    wordIVView = null;
    rankIVView.setOnClickListener(null);
    rankIVView = null;
    listIVView.setOnClickListener(null);
    listIVView = null;
    btnLogView.setOnClickListener(null);
    btnLogView = null;
    btnManualRefreshView.setOnClickListener(null);
    btnManualRefreshView = null;
  }
}
