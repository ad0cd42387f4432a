/*
 * Shows the current ViewPager page as text in the form " n / total ". It finds the pager lazily,
 * either by resource id under a named ancestor or as a sibling in the same parent, and registers
 * itself as the listener once the pager is found. onPageSelected updates the text on each page
 * change. refresh takes the total from the adapter, and pageRefresh takes it from the caller.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.pelmezo.tv.R;

public class PageControlView extends TextView implements ViewPager.OnPageChangeListener {
    public static final String TAG = "PageControlView";

    private ViewPager viewPager;

    private int pageCount;

    /**
     * Both ids come from the view's styleable attributes at indexes 0 and 1, and 0 means unset.
     */
    private int mViewPagerId;
    private int mSharedAncestorId;

    public PageControlView(Context context) {
        this(context, null);

    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageControlView);
        mViewPagerId = a.getResourceId(0, 0);
        mSharedAncestorId = a.getResourceId(1, 0);
        a.recycle();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only finds and attaches to the pager; the text is set by refresh, pageRefresh or a page
        // selection.
        ensureViewPager();
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Returns whether a pager is known. The listener is added only when the pager is first found,
     * because later calls skip the whole block.
     */
    private boolean ensureViewPager() {
        if (viewPager == null) {
            if (mViewPagerId != 0) {
                View start = null;
                ViewParent parent = getParent();
                // Walks up through View ancestors and stops at the one whose id matches
                // mSharedAncestorId. If none matches, start ends as the topmost View ancestor, so
                // the id search covers the whole tree under it.
                for (; parent != null && parent instanceof View; parent = start.getParent()) {
                    start = (View) parent;
                    if (start.getId() == mSharedAncestorId) {
                        break;
                    }
                }
                if (start != null) {
                    viewPager = (ViewPager) start.findViewById(mViewPagerId);
                }
            } else {
                // Without a pager id, falls back to the first ViewPager sibling, searched only
                // when the parent has at least two children.
                ViewGroup parent = (ViewGroup) getParent();
                int number = parent.getChildCount();
                if (number >= 2) {
                    for (int i = 0; i < number; ++i) {
                        View child = parent.getChildAt(i);
                        if (child instanceof ViewPager) {
                            viewPager = (ViewPager) child;
                            break;
                        }
                    }
                }
            }
            if (viewPager == null) {

                return false;
            }
            viewPager.addOnPageChangeListener(this);
        }
        return true;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        setPageNumber(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Shows the page counted from one: position 2 with pageCount 7 gives " 3 / 7 ".
     */
    private void setPageNumber(int position) {
        if (pageCount == 0) {
            setText("0 / 0 ");
        } else {
            setText(String.format(" %d / %d ", (position + 1), pageCount));
        }
    }

    /**
     * Takes the total from the adapter; if the adapter is null, the previous pageCount stays.
     */
    public void refresh() {
        if (!ensureViewPager()) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            pageCount = adapter.getCount();
        }
        if (viewPager != null) {
            setPageNumber(viewPager.getCurrentItem());
        }

    }


    /**
     * Lets the caller supply the total instead of the adapter's count, then redraws for the
     * current item.
     */
    public void pageRefresh(int pageCount) {
        if (!ensureViewPager()) {
            return;
        }
        this.pageCount = pageCount;
        if (viewPager != null) {
            setPageNumber(viewPager.getCurrentItem());
        }
    }
}
