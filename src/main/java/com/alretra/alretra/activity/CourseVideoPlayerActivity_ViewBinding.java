/*
 * Connects the activity's annotated fields to views in its layout and sends clicks on the speed,
 * language and close views to onViewClicked; unbind reverses all of it. The constructor looks up
 * each required view, casts it where the field has a specific type, and keeps the clickable views
 * so their listeners can be cleared later.
 */
package com.alretra.alretra.activity;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alretra.alretra.R;
import com.alretra.alretra.exoplayer.TouchControlPlayerView;
import com.alretra.alretra.widget.subtitle.SubtitleView;

public class CourseVideoPlayerActivity_ViewBinding implements Unbinder {
    private CourseVideoPlayerActivity target;

    /**
     * Views that hold click listeners, kept only so unbind can detach them.
     */
    private View view7f0800f3;
    private View view7f0801fe;
    private View view7f0801fd;

    @UiThread
    public CourseVideoPlayerActivity_ViewBinding(CourseVideoPlayerActivity target) {
        // When only the activity is given, the window's decor view is the root searched for every
        // id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CourseVideoPlayerActivity_ViewBinding(final CourseVideoPlayerActivity target, View source) {
        this.target = target;

        View view;
        // A missing id or a wrong view type stops binding with an error that names the field from
        // the description string.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", TouchControlPlayerView.class);
        view = Utils.findRequiredView(source, R.id.tv_video_multiple, "field 'tvVideoMultiple' and method 'onViewClicked'");
        target.tvVideoMultiple = Utils.castView(view, R.id.tv_video_multiple, "field 'tvVideoMultiple'", Button.class);
        view7f0801fe = view;
        // The debouncing listener drops repeat clicks that arrive before the previous one has been
        // handled, then forwards the clicked view to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_language, "field 'tvVideoLanguage' and method 'onViewClicked'");
        target.tvVideoLanguage = Utils.castView(view, R.id.tv_video_language, "field 'tvVideoLanguage'", Button.class);
        view7f0801fd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.engSubtitleview = Utils.findRequiredViewAsType(source, R.id.subtitleview_eng, "field 'engSubtitleview'", SubtitleView.class);
        target.chSubtitleview = Utils.findRequiredViewAsType(source, R.id.subtitleview, "field 'chSubtitleview'", SubtitleView.class);
        target.ll_subtitle = Utils.findRequiredView(source, R.id.ll_subtitle, "field 'll_subtitle'");
        // The close view is bound only for its click, so it has no field.
        view = Utils.findRequiredView(source, R.id.iv_video_close, "method 'onViewClicked'");
        view7f0800f3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseVideoPlayerActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoView = null;
        target.tvVideoMultiple = null;
        target.tvVideoLanguage = null;
        target.engSubtitleview = null;
        target.chSubtitleview = null;
        target.ll_subtitle = null;

        // Detaching the listeners stops clicks from reaching an activity that no longer holds its
        // views.
        view7f0801fe.setOnClickListener(null);
        view7f0801fe = null;
        view7f0801fd.setOnClickListener(null);
        view7f0801fd = null;
        view7f0800f3.setOnClickListener(null);
        view7f0800f3 = null;
    }
}
