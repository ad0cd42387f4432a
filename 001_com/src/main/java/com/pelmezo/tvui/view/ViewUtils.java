/*
 * Provides a helper that swaps a ViewPager's internal scroller for one with a fixed scroll
 * duration.
 */
package com.pelmezo.tvui.view;

import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class ViewUtils {

    public static void overrideScrollerDuration(ViewPager viewPager, int milliseconds) {
        // Replaces ViewPager's private scroller via reflection to fix the scroll duration
        try {

            Field scrollerField = ViewPager.class.getDeclaredField("mScroller"); //NoSuchFieldException
            scrollerField.setAccessible(true);
            Scroller oldScroller = (Scroller)scrollerField.get(viewPager);
            // When the scroller was already replaced, only its duration changes, so repeated calls
            // do not stack new scrollers.
            if(oldScroller != null && (oldScroller instanceof FixSpeedScroller)) {
                ((FixSpeedScroller) oldScroller).setFixedDuration(milliseconds);
            } else {
                // The replacement uses the pager's context and decelerates toward the end of each
                // scroll.
                FixSpeedScroller scroller = new FixSpeedScroller(viewPager.getContext(), new DecelerateInterpolator());
                scroller.setFixedDuration(milliseconds);
                scrollerField.set(viewPager, scroller);
            }
        } catch (Exception e) {
        }
    }

}
