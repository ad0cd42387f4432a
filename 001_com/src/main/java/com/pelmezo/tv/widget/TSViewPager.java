/*
 * ViewPager that can refuse focus while it has no pages and can swallow left and right D-pad keys.
 * Both behaviors come from styleable attributes: index 1, default true, sets the focus rule, and
 * index 0, default false, sets the key rule.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.pelmezo.tv.R;

import java.util.ArrayList;

public class TSViewPager extends ViewPager {

    private boolean mIgnoreFocusIfEmpty;
    private boolean mIgnoreKeyEvent;


    public TSViewPager(Context context) {
        this(context, null);
    }

    public TSViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TSViewPager);
        mIgnoreFocusIfEmpty = a.getBoolean(1, true);
        mIgnoreKeyEvent = a.getBoolean(0, false);

        a.recycle();
    }

    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
        // Skipping super keeps the pager and its children out of focus search, so directional
        // navigation passes over an empty pager.
        if (!ignoreFocus()) {
            super.addFocusables(views, direction, focusableMode);
        }
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (mIgnoreKeyEvent
                && (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
            // Returning true marks the key handled, so left and right never turn the page.
            return true;
        } else {
            return super.executeKeyEvent(event);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Checked before super, so an empty pager also refuses direct focus requests.
        return !ignoreFocus() && super.requestFocus(direction, previouslyFocusedRect);
    }

    private boolean ignoreFocus() {
        if (mIgnoreFocusIfEmpty) {
            PagerAdapter pagerAdapter = getAdapter();
            // A missing adapter counts as empty.
            if (pagerAdapter == null || pagerAdapter.getCount() == 0) {
                return true;
            }
        }
        return false;
    }
}
