/*
 * Like PagerLifecycleFragment, keeps a second lifecycle behind viewPagerLifeCycleOwner, but here
 * only the RESUMED state depends on page visibility. Create, start, pause, stop and destroy are
 * always forwarded. onResume resumes the registry only for a visible page and otherwise holds it
 * at STARTED, and a visibility change toggles between RESUMED and STARTED. LiveData observers on
 * this owner therefore stay active on hidden pages, while observers waiting for ON_RESUME follow
 * visibility.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PagerLifecycleFragment2 extends Fragment {

    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    protected LifecycleOwner viewPagerLifeCycleOwner = new LifecycleOwner() {
        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return lifecycleRegistry;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When shown, a RESUMED fragment resumes the registry; at STARTED, ON_START changes
            // nothing because onStart already moved the registry there.
            switch (getLifecycle().getCurrentState()) {
                case RESUMED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    break;
                case STARTED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                default:
                    break;
            }
        } else {
            switch (getLifecycle().getCurrentState()) {
                case RESUMED:
                    // Hiding a resumed page pauses the registry down to STARTED; a fragment below
                    // STARTED sends nothing.
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                    break;
                case STARTED:
                    // A page at STARTED stays there when hidden.
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面可见时方法回调
        if (getUserVisibleHint()) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        } else {
            // 页面不可见时只推进到 STARTED
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    public void onPause() {
        // Sent regardless of visibility; a registry held at STARTED is left unchanged.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
