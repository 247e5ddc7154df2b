/*
 * Serves one preview page per word: the pager asks getCount for the page total and getItem for a
 * new page built from that word, its index and the total, so each card knows where it sits.
 */
package com.alretra.alretra.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alretra.alretra.bean.PreviewWord;
import com.alretra.alretra.fragment.PreviewFragment;

import java.util.List;

/**
 * One PreviewFragment a word. The one-argument constructor keeps setUserVisibleHint, which the
 * cards use to play their word.
 */
public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The caller's list is kept by reference; both methods read it live, so a change to the list
     * shows in the pager only after it is told the data changed.
     */
    private final List<PreviewWord> words;

    public PreviewPagerAdapter(FragmentManager fm, List<PreviewWord> words) {
        super(fm);
        this.words = words;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return PreviewFragment.newInstance(words.get(i), i, words.size());
    }

    @Override
    public int getCount() {
        return words.size();
    }
}
