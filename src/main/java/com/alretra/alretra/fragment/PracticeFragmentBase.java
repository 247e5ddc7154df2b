/*
 * Base for practice pages hosted by PracticeActivity: it binds the subclass's views, reads the
 * practice item and part id from its arguments, and gets view models scoped to the activity. Every
 * fragment under the same activity therefore shares one PracticeViewModelData and one
 * PracticeViewModelExo. Subclasses that override onViewCreated must call super first, or these
 * fields stay null.
 */
package com.alretra.alretra.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alretra.alretra.activity.PracticeActivity;
import com.alretra.alretra.bean.PracticeBeanNew;
import com.alretra.alretra.utiles.LvLog;
import com.alretra.alretra.viewmodel.PracticeViewModelData;
import com.alretra.alretra.viewmodel.PracticeViewModelExo;

public abstract class PracticeFragmentBase extends PagerLifecycleFragment {
    protected PracticeActivity activity;
    protected PracticeBeanNew dataBean;
    protected PracticeViewModelData viewModelData;
    protected PracticeViewModelExo viewModelExo;
    protected int partId;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PracticeActivity, or this cast throws ClassCastException; the field
        // is later used as the owner of the shared view models.
        activity = (PracticeActivity) context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        initArgs();

        //activity共享vm
        viewModelData = ViewModelProviders.of(activity).get(PracticeViewModelData.class);
        viewModelExo = ViewModelProviders.of(activity).get(PracticeViewModelExo.class);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onViewCreated, so the view fields no longer
        // point at the destroyed view.
        unbinder.unbind();
        LvLog.d( "onDestroyView of " + getClass().getSimpleName());
    }

    protected void initArgs() {
        Bundle bundle = getArguments();
        // Without arguments, dataBean stays null and partId stays 0.
        if (bundle != null) {
            dataBean = (PracticeBeanNew) bundle.getSerializable("EXTRA_DATA_BEAN");
            partId = bundle.getInt("EXTRA_PART_ID");
        }
    }

    /**
     * Works only after initArgs has loaded a non-null dataBean; otherwise it throws
     * NullPointerException.
     */
    protected String getType() {
        return dataBean.getType();
    }
}
