/*
 * Attaches a SimpleIndicator made with only a Context to a ViewPager whose adapter reports three
 * pages. It expects one child per page, with the first child selected.
 */
package com.alretra.alretra.widget.viewpager;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SimpleIndicatorTest {

    @Test
    public void anIndicatorMadeInCodeShowsAnItemForEachPage() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Built with the Context-only constructor, as from code, with no XML attributes.
        SimpleIndicator indicator = new SimpleIndicator(context);
        indicator.attachToViewPager(pager);
        assertEquals(3, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
    }
}
