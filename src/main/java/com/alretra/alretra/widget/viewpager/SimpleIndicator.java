/*
 * Draws a centered horizontal row of equal-width child views, one per page, and marks the one at
 * selectedIndex with View.setSelected so a state-list drawable can show it. Width, margin,
 * drawable, count and starting index come from XML attributes, and the constructor builds items
 * only when the count is positive. attachToViewPager adds adapter and page listeners. A new
 * adapter rebuilds every item from its count and the pager's current item, while a page selection
 * only flips selected flags on the existing children. onMeasure shrinks widths and margins in
 * proportion when the row would not fit. Subclasses set itemCount and selectedIndex, then call
 * addItems.
 */
package com.alretra.alretra.widget.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;

public class SimpleIndicator extends LinearLayout{
    /**
     * Protected so subclasses can set them before calling addItems, which reads both.
     */
    protected int itemCount;
    protected int selectedIndex;
    /**
     * Pixel width of each item; getDimensionPixelSize takes the default of 10 as pixels, not dp.
     */
    private int itemWidth;
    /**
     * Full gap between neighbouring items; each side of an inner item gets half of it.
     */
    private int itemMargin;
    private Drawable itemDrawable;

    public SimpleIndicator(Context context){
        this(context, null);
    }

    public SimpleIndicator(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SimpleIndicator);
        itemWidth = ta.getDimensionPixelSize(R.styleable.SimpleIndicator_itemWidth, 10);
        itemMargin = ta.getDimensionPixelSize(R.styleable.SimpleIndicator_itemMargin, 10);
        itemDrawable = ta.getDrawable(R.styleable.SimpleIndicator_itemDrawable);
        selectedIndex = ta.getInt(R.styleable.SimpleIndicator_selectedIndex, 0);
        itemCount = ta.getInt(R.styleable.SimpleIndicator_itemCount, 0);
        // All attributes are read before recycling, because the TypedArray must not be touched
        // afterwards.
        ta.recycle();

        if(itemCount > 0){
            addItems();
        }
    }

    protected void addItems(){
        // Clearing first makes each call replace the row instead of appending to it.
        removeAllViews();
        for(int i = 0; i < itemCount; i++){
            View child = new View(getContext());
            // Without the itemDrawable attribute the items have no background.
            if (itemDrawable != null) {
                // Each child gets its own copy from the constant state, so one child's selected
                // state does not show on the others through a shared Drawable; without a constant
                // state the single instance is shared.
                child.setBackground(itemDrawable.getConstantState() != null ? itemDrawable.getConstantState().newDrawable() : itemDrawable);
            }
            // A selectedIndex outside 0..itemCount-1 leaves no item selected.
            child.setSelected(i == selectedIndex);

            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.MATCH_PARENT);
            // The outer edges get no margin. Example: 3 items, width 10, margin 10 give 10+5,
            // 5+10+5, 5+10, a total of 50.
            params.leftMargin = params.rightMargin = itemMargin / 2;
            if(i == 0){
                params.leftMargin = 0;
            }
            if(i == itemCount - 1){
                params.rightMargin = 0;
            }

            addView(child, params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // Same total as addItems lays out: (10+10)*3-10 = 50. With zero items it is negative, so
        // the shrink branch below cannot run.
        int totalWidth = (itemWidth + itemMargin) * itemCount - itemMargin;

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Shrinks only under an EXACTLY or AT_MOST limit smaller than the natural width. Example:
        // limit 25, total 50 gives ratio 0.5, width 5 and half-margin (int)2.5 = 2. Truncation can
        // leave the row slightly narrower than the limit.
        if(sizeWidth < totalWidth && modeWidth != MeasureSpec.UNSPECIFIED){
            if(itemCount > 0 && sizeWidth > 0){
                float ratio = sizeWidth * 1.0f / totalWidth;
                int realItemWidth = (int)(itemWidth * ratio);
                int realItemMargin = (int)(itemMargin * ratio / 2.0f);
                for(int i = 0; i < itemCount; i++){
                    // Needs itemCount children to exist, which addItems keeps true. The params are
                    // edited in place before super.onMeasure, so the LinearLayout measures the
                    // reduced sizes.
                    MarginLayoutParams params = (MarginLayoutParams)getChildAt(i).getLayoutParams();
                    params.width = realItemWidth;
                    params.leftMargin = params.rightMargin = realItemMargin;
                    if(i == 0){
                        params.leftMargin = 0;
                    }
                    if(i == itemCount - 1){
                        params.rightMargin = 0;
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void attachToViewPager(ViewPager viewPager){
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener(){
            @Override
            public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter){
                onNewAdapter(viewPager, newAdapter);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){

            }

            @Override
            public void onPageSelected(int position){
                SimpleIndicator.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state){

            }
        });
        // The adapter listener fires only on later changes, so the row is synced to the current
        // adapter and page right away.
        onNewAdapter(viewPager, viewPager.getAdapter());
    }

    protected void onNewAdapter(ViewPager viewPager, PagerAdapter newAdapter){
        if(newAdapter != null){
            itemCount = newAdapter.getCount();
        }else{
            // A missing adapter gives zero items, so addItems just empties the row.
            itemCount = 0;
        }
        selectedIndex = viewPager.getCurrentItem();
        addItems();
    }

    /**
     * No rebuild here; a position at or past the child count leaves nothing selected.
     */
    protected void onPageSelected(int position){
        for(int i = 0; i < getChildCount(); i++){
            getChildAt(i).setSelected(i == position);
        }
    }
}
