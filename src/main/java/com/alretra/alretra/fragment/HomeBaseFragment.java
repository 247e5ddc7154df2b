/*
 * Extends BaseFragment so home pages push their content below the status bar. After the base
 * builds the view, the parent of the view with id content gets the status bar height added to its
 * top padding, unless a subclass turns this off through shouldInsetTop.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.StatusBarUtil;

public abstract class HomeBaseFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {

            View mainContentView = root.findViewById(R.id.content);
            if (mainContentView != null) {
                ViewGroup mainContainer = (ViewGroup) mainContentView.getParent();


                // The other three sides keep their current padding; for example, a top padding of
                // 16 with a status bar height of 24 becomes 40.
                int paddingStart = mainContainer.getPaddingLeft();
                int paddingEnd = mainContainer.getPaddingRight();
                int paddingTop = mainContainer.getPaddingTop();
                int paddingBottom = mainContainer.getPaddingBottom();

                // 顶部留出状态栏高度
                mainContainer.setPadding(
                        paddingStart,
                        shouldInsetTop() ? paddingTop + StatusBarUtil.getStatusBarHeight(root.getContext()) : paddingTop,
                        paddingEnd,
                        paddingBottom);
            }


        }

        return root;
    }

    /**
     * Subclasses return false to leave the top padding as set in the layout.
     */
    protected boolean shouldInsetTop() {
        return true;
    }
}
