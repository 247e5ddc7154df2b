/*
 * Indicator for pagers whose adapter is a StagedPagerAdapter: it shows one item for each page of
 * the stage holding the current page, with that page's position in the stage selected. The adapter
 * maps an absolute pager position to its stage, stage size and position in stage. A selection
 * inside the same stage only updates selected flags. A selection in another stage rebuilds the row
 * with that stage's size. Any other adapter falls back to the plain SimpleIndicator behaviour.
 */
package com.alretra.alretra.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.adapter.StagedPagerAdapter;

public class StagedSimpleIndicator extends SimpleIndicator{
    /**
     * Stage of the page the row was last built for; -1 until a staged adapter is seen.
     */
    private int currentStage = -1;

    /**
     * Set only while the current adapter is a StagedPagerAdapter; onPageSelected branches on
     * whether it is null.
     */
    private StagedPagerAdapter stagedPagerAdapter;
    public StagedSimpleIndicator(Context context){
        super(context);
    }

    public StagedSimpleIndicator(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onNewAdapter(ViewPager viewPager, PagerAdapter newAdapter){
        if(newAdapter instanceof StagedPagerAdapter){
            stagedPagerAdapter = (StagedPagerAdapter)newAdapter;
            currentStage = stagedPagerAdapter.getStage(viewPager.getCurrentItem());
            // The number of items is the size of the current page's stage, not the adapter's total
            // count.
            itemCount = stagedPagerAdapter.getStageSize(viewPager.getCurrentItem());
            selectedIndex = stagedPagerAdapter.getPositionInStage(viewPager.getCurrentItem());
            addItems();
        }else{
            // Cleared so onPageSelected stops using a staged adapter that has been replaced.
            stagedPagerAdapter = null;
            super.onNewAdapter(viewPager, newAdapter);
        }
    }

    @Override
    protected void onPageSelected(int position){
        if(stagedPagerAdapter == null){
            super.onPageSelected(position);
        }else{
            // Staying in the same stage keeps the existing children and only moves the selected
            // flag.
            if(stagedPagerAdapter.getStage(position) == currentStage){
                selectedIndex = stagedPagerAdapter.getPositionInStage(position);
                for(int i = 0; i < getChildCount(); i++){
                    getChildAt(i).setSelected(i == selectedIndex);
                }
            }else{
                // Crossing into another stage replaces the children, because that stage can have a
                // different size.
                currentStage = stagedPagerAdapter.getStage(position);
                itemCount = stagedPagerAdapter.getStageSize(position);
                selectedIndex = stagedPagerAdapter.getPositionInStage(position);
                addItems();
            }
        }
    }
}
