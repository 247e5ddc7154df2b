/*
 * Connects DebugActivity to its layout. The constructor looks up each required view under a source
 * view and assigns the eight widget fields on the activity. It also attaches a debouncing click
 * listener to fourteen views, each of which forwards to onClickView. Each clicked view is kept in
 * a private field so unbind can later detach its listener. unbind clears the activity's widget
 * fields and every listener reference, and calling it a second time throws.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;

public class DebugActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  private DebugActivity target;

  /**
   * These views carry the click listeners and are kept only so unbind can remove them; the nine
   * buttons among them have no field on the activity.
   */
  private View switchVideoCacheView;
  private View switchDeveloperView;
  private View switchUnlockAllView;
  private View switchExitDirectlyView;
  private View switchSkipUploadRecordingView;
  private View btnQuestionTypeView;
  private View btnQuestionTypeCancelView;
  private View btnSwitchUrlView;
  private View btnSerializeAllUnitsView;
  private View btnCrashView;
  private View btnLoginView;
  private View btnInvalidateTokenView;
  private View btnTestPayView;
  private View btnTestLevelView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the description
    // string names the field or method in that error.
    target.edit_question_type = Utils.findRequiredViewAsType(source, R.id.edit_question_type, "field 'edit_question_type'", EditText.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_video_cache = Utils.findRequiredViewAsType(source, R.id.tv_video_cache, "field 'tv_video_cache'", TextView.class);
    // Lookup and cast are separate steps because the same view is both assigned to a field and
    // given a click listener.
    view = Utils.findRequiredView(source, R.id.switch_video_cache, "field 'switch_video_cache' and method 'onClickView'");
    target.switch_video_cache = Utils.castView(view, R.id.switch_video_cache, "field 'switch_video_cache'", Switch.class);
    switchVideoCacheView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is the final constructor parameter, so this listener keeps a reference to the
        // activity until unbind removes it from the view.
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_developer, "field 'switch_developer' and method 'onClickView'");
    target.switch_developer = Utils.castView(view, R.id.switch_developer, "field 'switch_developer'", Switch.class);
    switchDeveloperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_unlock_all, "field 'switch_unlock_all' and method 'onClickView'");
    target.switch_unlock_all = Utils.castView(view, R.id.switch_unlock_all, "field 'switch_unlock_all'", Switch.class);
    switchUnlockAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_exit_directly, "field 'switch_exit_directly' and method 'onClickView'");
    target.switch_exit_directly = Utils.castView(view, R.id.switch_exit_directly, "field 'switch_exit_directly'", Switch.class);
    switchExitDirectlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.switch_skip_upload_recording, "field 'switch_skip_upload_recording' and method 'onClickView'");
    target.switch_skip_upload_recording = Utils.castView(view, R.id.switch_skip_upload_recording, "field 'switch_skip_upload_recording'", Switch.class);
    switchSkipUploadRecordingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // Buttons have no activity field, so only findRequiredView is needed and the description
    // mentions just the method.
    view = Utils.findRequiredView(source, R.id.btn_question_type, "method 'onClickView'");
    btnQuestionTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_question_type_cancel, "method 'onClickView'");
    btnQuestionTypeCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_url, "method 'onClickView'");
    btnSwitchUrlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_serialize_all_units, "method 'onClickView'");
    btnSerializeAllUnitsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_crash, "method 'onClickView'");
    btnCrashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClickView'");
    btnLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_invalidate_token, "method 'onClickView'");
    btnInvalidateTokenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_pay, "method 'onClickView'");
    btnTestPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_test_level, "method 'onClickView'");
    btnTestLevelView = view;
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
    // A local copy lets the field be cleared at once while the widget fields below are still
    // reached through the copy.
    DebugActivity target = this.target;
    // Because target is set to null right after this check, a second unbind fails here instead of
    // touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these widgets from DebugActivity sees null.
    target.edit_question_type = null;
    target.tv_status = null;
    target.tv_video_cache = null;
    target.switch_video_cache = null;
    target.switch_developer = null;
    target.switch_unlock_all = null;
    target.switch_exit_directly = null;
    target.switch_skip_upload_recording = null;

    // Removing each listener drops the view's reference to the anonymous listener and, through it,
    // to the activity.
    switchVideoCacheView.setOnClickListener(null);
    switchVideoCacheView = null;
    switchDeveloperView.setOnClickListener(null);
    switchDeveloperView = null;
    switchUnlockAllView.setOnClickListener(null);
    switchUnlockAllView = null;
    switchExitDirectlyView.setOnClickListener(null);
    switchExitDirectlyView = null;
    switchSkipUploadRecordingView.setOnClickListener(null);
    switchSkipUploadRecordingView = null;
    btnQuestionTypeView.setOnClickListener(null);
    btnQuestionTypeView = null;
    btnQuestionTypeCancelView.setOnClickListener(null);
    btnQuestionTypeCancelView = null;
    btnSwitchUrlView.setOnClickListener(null);
    btnSwitchUrlView = null;
    btnSerializeAllUnitsView.setOnClickListener(null);
    btnSerializeAllUnitsView = null;
    btnCrashView.setOnClickListener(null);
    btnCrashView = null;
    btnLoginView.setOnClickListener(null);
    btnLoginView = null;
    btnInvalidateTokenView.setOnClickListener(null);
    btnInvalidateTokenView = null;
    btnTestPayView.setOnClickListener(null);
    btnTestPayView = null;
    btnTestLevelView.setOnClickListener(null);
    btnTestLevelView = null;
  }
}
