/*
 * Full-screen page that shows one drawable, passed in through newInstance, in the layout's image
 * view.
 */
package com.alretra.alretra.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alretra.alretra.R;

public class SplashFragment extends Fragment {

    private static final String EXTRA_RES_ID = "EXTRA_RES_ID";

    /**
     * The drawable resource shown by setImageResource.
     */
    public static SplashFragment newInstance(@DrawableRes int imgRes) {
        Bundle b = new Bundle();
        b.putInt(EXTRA_RES_ID, imgRes);
        SplashFragment f = new SplashFragment();
        f.setArguments(b);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_splash, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.img);
        // Without arguments, the image view keeps whatever the layout defines.
        if (getArguments() != null) {
            @DrawableRes
            int resId = getArguments().getInt(EXTRA_RES_ID);
            imageView.setImageResource(resId);
        }
    }
}
