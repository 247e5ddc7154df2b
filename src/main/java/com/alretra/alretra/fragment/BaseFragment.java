/*
 * Base for fragments that build their view through initView and then fill it through initData,
 * keeping the attached Context so gotoActivity can launch other screens.
 */
package com.alretra.alretra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment{

    //上下文
    public Context context;

    /**
     * Stored here for gotoActivity, which builds its Intent from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The inflater and container are not used; initData runs after initView so the page data is
     * loaded into views that already exist.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取主布局
        View view = initView();
        //初始化页面数据
        initData();
        return view;
    }

    /**
     * Starts target and, when isFinish is true, also finishes the host activity if one is
     * attached.
     */
    public void gotoActivity(Class<? extends Activity> target, boolean isFinish) {
        Intent intent = new Intent(context, target);
        startActivity(intent);
        if (isFinish && getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 页面初始化
     * @return 主布局
     */
    public abstract View initView();

    /**
     * 初始化页面数据
     */
    public abstract void initData();
}
