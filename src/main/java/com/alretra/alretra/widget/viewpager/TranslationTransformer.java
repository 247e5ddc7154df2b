/*
 * Shifts ViewPager pages sideways near the ends of the page list, with offsets that follow the
 * scroll position. The first page rests at -size and the last at +size. Page 1 moves toward -size
 * as it reaches the right edge of the range, and page total-2 moves toward +size as it reaches the
 * left edge. Offsets are linear between three scroll positions, min, center and max, worked out
 * once from the first page that has a width and its parent pager. Every page must carry its pager
 * position as an Integer tag under R.id.tag_view_pager_position.
 */
package com.alretra.alretra.widget.viewpager;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.alretra.alretra.R;
import com.alretra.alretra.utiles.LvLog;

public class TranslationTransformer implements ViewPager.PageTransformer{

    private static final String TAG = "TranslationTransformer";

    /**
     * Offset in pixels, taken from the constructor's diff argument.
     */
    float size;
    /**
     * Scroll positions in page widths: min where a page has just left on the left, center where it
     * rests, and max where it is just off the right.
     */
    float min, center, max;

    /**
     * Page count used to find the first, second, second-to-last and last pages; setTotal updates
     * it.
     */
    int total;
    /**
     * Once true, the range is never worked out again, even if the pager is resized later.
     */
    boolean initDone;

    public TranslationTransformer(int total, int diff){
        this.total = total;
        this.size = diff;
    }

    /**
     * Returns false while the page has no width yet or when the parent is not a ViewPager (the
     * cast throws and is caught), so the caller can reset the offset.
     */
    boolean initXRange(View page){

        if(initDone){
            return true;
        }

        try{

            float pageWidth = page.getWidth();
            if(pageWidth <= 0){
                return false;
            }
            ViewPager pager = (ViewPager)page.getParent();

            int pageMargin = pager.getPageMargin();
            int leftPadding = pager.getPaddingLeft();
            int rightPadding = pager.getPaddingRight();
            int screenWidth = pager.getWidth();

            // Example: pager 1080 wide, paddings 100 and 100, margin 20, page 860 wide: max =
            // 1000/860 ≈ 1.163, center = 100/860 ≈ 0.116, min = -780/860 ≈ -0.907.
            max = (screenWidth - rightPadding + pageMargin) / pageWidth;
            center = (leftPadding / pageWidth);
            min = (leftPadding - pageMargin - pageWidth) / pageWidth;

            initDone = true;

            LvLog.d(TAG, "min " + min + ", max " + max + ", center " + center);

        }catch(Exception ignore){
            return false;
        }
        return true;
    }

    @Override
    public void transformPage(@NonNull View page, float position){

        // With one page or none there is nothing to shift against, so any leftover offset is
        // cleared.
        if(total <= 1){
            page.setTranslationX(0);
            return;
        }

        // Unboxing a missing tag throws, so every page must be tagged before it is transformed.
        int pagePosition = (int)page.getTag(R.id.tag_view_pager_position);

        float valueCenter = 0;
        float valueMax = 0;
        float valueMin = 0;
        // Checked separately from the block below, so with total 2 page 0 gets valueCenter -size
        // and valueMin +size, while page 1 gets valueCenter +size and valueMax -size.
        if(pagePosition == 0){
            valueCenter = -size;
        }else if(pagePosition == total - 1){
            valueCenter = size;
        }
        if(pagePosition == 1){
            valueMax = -size;
        }
        if(pagePosition == total - 2){
            valueMin = size;
        }

        if(initXRange(page)){
            page.setTranslationX(interpolate(min, center, max, valueCenter, valueMax, valueMin, position));
        }else{
            // Leaves the page unshifted until the range can be worked out.
            page.setTranslationX(0);
        }
    }

    public void setTotal(int total){
        this.total = total;
    }

    /**
     * Clamps value to [min, max], then interpolates linearly between (min, valueMin) and (center,
     * valueCenter), or between (center, valueCenter) and (max, valueMax). Example: min -1, center
     * 0, valueCenter -30, valueMin 0, value -0.5 gives (0.5*-30 + 0.5*0)/1 = -15.
     */
    float interpolate(float min, float center, float max, float valueCenter, float valueMax,
        float valueMin, float value){

        if(value < min){
            value = min;
        }

        if(value > max){
            value = max;
        }

        if(value <= center){

            return ((value - min) * valueCenter + (center - value) * valueMin) / (center - min);
        }else{

            return ((value - center) * valueMax + (max - value) * valueCenter) / (max - center);
        }
    }
}
