/*
 * Connects PracticeStageActivity's annotated fields to views in a layout and routes taps on cancel
 * and next to onViewClicked. The constructor looks up each required view by id, casts it to its
 * field type, and keeps both clickable views so unbind can remove their listeners. unbind clears
 * the activity's fields and those listeners, and it may run only once.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;
import com.alretra.alretra.widget.FlowerView;
import com.alretra.alretra.widget.ProcessImg;

public class PracticeStageActivity_ViewBinding implements Unbinder {
    private PracticeStageActivity target;

    private View view2131230809;
    private View view2131231009;

    @UiThread
    public PracticeStageActivity_ViewBinding(PracticeStageActivity target) {
        // Uses the window's decor view as the search root, so all ids must exist in the activity's
        // content view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PracticeStageActivity_ViewBinding(final PracticeStageActivity target, View source) {
        this.target = target;

        View view;
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
        target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
        // Kept so unbind can detach the click listener from the same view later.
        view2131230809 = view;
        // Both listeners forward to onViewClicked, which switches on the view's id. The debouncing
        // base class filters rapid repeated taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'onViewClicked'");
        target.next = Utils.castView(view, R.id.next, "field 'next'", TextView.class);
        view2131231009 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.mFlowerView = Utils.findRequiredViewAsType(source, R.id.rl_flower, "field 'mFlowerView'", FlowerView.class);
        target.processImg = Utils.findRequiredViewAsType(source, R.id.process, "field 'processImg'", ProcessImg.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PracticeStageActivity target = this.target;
        // A second unbind throws, because target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.cancel = null;
        target.next = null;
        target.mFlowerView = null;
        target.processImg = null;

        // Removing the listeners drops their references to the activity held through target.
        view2131230809.setOnClickListener(null);
        view2131230809 = null;
        view2131231009.setOnClickListener(null);
        view2131231009 = null;
    }
}
