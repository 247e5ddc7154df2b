/*
 * Pages through the lessons of one unit, making one LessonFragment per lesson. setLessons replaces
 * the unit and its lesson list and notifies the pager. After that notification, getItemPosition
 * keeps an existing fragment only if the lesson stored in its arguments still sits at the position
 * it was created for; otherwise the fragment is discarded and rebuilt through getItem.
 */
package com.alretra.alretra.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alretra.alretra.bean.LessonBean;
import com.alretra.alretra.bean.UnitBean;
import com.alretra.alretra.fragment.LessonFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LessonFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Starts empty, so the pager shows no pages until setLessons is called.
     */
    private List<LessonBean> data = new ArrayList<>();
    private UnitBean unitBean;

    public LessonFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment is given its position and lesson, which getItemPosition later reads back
        // from the fragment's arguments.
        return LessonFragment.newInstance(position, unitBean, data.get(position));
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public void setLessons(@NonNull UnitBean unitBean) {
        // A null lesson list is replaced on the unit bean itself, so data is never null
        // afterwards.
        if (unitBean.getLessons() == null) unitBean.setLessons(new ArrayList<>());
        this.unitBean = unitBean;
        this.data = unitBean.getLessons();
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Keep a fragment only if its lesson is still at the same position
        if (object instanceof LessonFragment) {
            Bundle bundle = ((LessonFragment) object).getArguments();
            if (bundle != null) {
                LessonBean bean = (LessonBean) bundle.getSerializable("EXTRA_LESSON");
                // If the key is absent, getInt returns 0 and getSerializable returns null.
                int position = bundle.getInt("EXTRA_POSITION");

                // The bounds check covers a list that has shrunk. Example: lessons [A, B] replaced
                // by [A, C] keep the fragment for A at 0, while B's fragment at 1 gets
                // POSITION_NONE and is recreated.
                if (position >= 0 && position < data.size() && Objects.equals(data.get(position), bean)) {
                    return POSITION_UNCHANGED;
                }
            }
        }

        // Non-lesson fragments, or fragments without arguments, are always discarded and rebuilt.
        return POSITION_NONE;
    }
}
