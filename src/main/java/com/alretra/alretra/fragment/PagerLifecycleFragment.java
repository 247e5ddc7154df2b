/*
 * Gives pager pages a second lifecycle, exposed through viewPagerLifeCycleOwner, that follows the
 * fragment's own lifecycle only while setUserVisibleHint marks the page visible. Start and resume
 * forward their events only for a visible page, while stop and destroy always forward. A
 * visibility change moves the registry to match: showing catches it up to the fragment's state,
 * and hiding drops it to CREATED. Observers tied to that owner are therefore active only on the
 * visible page.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class PagerLifecycleFragment extends Fragment {

    /**
     * Backs viewPagerLifeCycleOwner; it starts INITIALIZED and reaches CREATED in onCreate.
     */
    private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    // 跟随 ViewPager 中页面可见性变化的生命周期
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
            // Below STARTED nothing is sent. Example: a page shown while the fragment is RESUMED
            // and the registry is CREATED gets ON_RESUME, and the registry passes its observers
            // ON_START then ON_RESUME.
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
            // ON_STOP drops the registry to CREATED, dispatching ON_PAUSE first if it was RESUMED.
            switch (getLifecycle().getCurrentState()) {
                case RESUMED:
                case STARTED:
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        }
    }

    @Override
    public void onPause() {
        // A hidden page's registry is already CREATED, so there is nothing to pause.
        if (getUserVisibleHint()) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Sent regardless of visibility; for a registry already at CREATED it changes nothing.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }
}
