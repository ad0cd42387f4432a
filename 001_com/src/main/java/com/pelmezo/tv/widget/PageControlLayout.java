/*
 * Shows up to five numbered boxes as a page indicator for a ViewPager that sits beside it in the
 * same parent. On layout it finds the pager among its parent's children, registers itself as the
 * page-change listener, caches the adapter's page count and paints the current page. After that,
 * each page selection repaints through setPageNumber. Calling refresh sets a flag and requests
 * layout, so the next onLayout repeats the lookup and rereads the count. Each repaint first hides
 * and clears all five boxes, then shows as many as the page count needs and highlights the current
 * page's box in one fixed color.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Of the pager callbacks, only onPageSelected does work; the two scroll callbacks are empty.
 */
public class PageControlLayout extends LinearLayout implements ViewPager.OnPageChangeListener {


    /**
     * Sibling pager found in onLayout; it stays null until the parent has at least two children
     * and one of them is a ViewPager.
     */
    private ViewPager viewPager;

    /**
     * Boxes t1 to t5 are the five slots in left-to-right order; setPageNumber sets their texts,
     * visibility and backgrounds.
     */
    private TextView t1;
    private TextView t2;
    private TextView t3;
    private TextView t4;
    private TextView t5;

    /**
     * Page count read from the pager's adapter in onLayout; it is reread only when refresh
     * triggers another lookup.
     */
    private int count;

    /**
     * Set by refresh so that the next onLayout redoes the lookup even though viewPager is already
     * known; cleared once the lookup succeeds.
     */
    private boolean refresh;

    public PageControlLayout(Context context) {
        this(context, null);
    }

    /**
     * This constructor creates the five boxes. When built through the three-argument one, t1 to t5
     * stay null and setPageNumber cannot run.
     */
    public PageControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Horizontal and centered so the visible boxes form one centered row, and boxes hidden
        // with GONE take no space in it.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        t1 = new TextView(context);
        t2 = new TextView(context);
        t3 = new TextView(context);
        t4 = new TextView(context);
        t5 = new TextView(context);
        t1.setPadding(10, 0, 10, 0);
        t2.setPadding(10, 0, 10, 0);
        t3.setPadding(10, 0, 10, 0);
        t4.setPadding(10, 0, 10, 0);
        t5.setPadding(10, 0, 10, 0);

        addView(t1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(t2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(t3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(t4, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(t5, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public PageControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The lookup runs on the first layout and after each refresh; other layout passes skip it.
        if (viewPager == null || refresh) {
            ViewGroup parent = (ViewGroup) getParent();
            int number = parent.getChildCount();
            // With fewer than two children the parent holds only this view, so the lookup is
            // skipped and tried again on a later layout.
            if (number >= 2) {
                for (int i = 0; i < number; ++i) {
                    View child = parent.getChildAt(i);
                    if (child instanceof ViewPager) {
                        viewPager = (ViewPager) child;
                        break;
                    }
                }

                // Reached only when the parent has siblings but none of them is a ViewPager.
                if (viewPager == null) {
                    throw new IllegalStateException("error");
                }
                refresh = false;

                viewPager.addOnPageChangeListener(this);
                count = viewPager.getAdapter().getCount();

                // Paints the initial state here, because onPageSelected fires only on later page
                // changes.
                setPageNumber(viewPager.getCurrentItem());
            }
        }
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e("xdd", "position= " + position);
        setPageNumber(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Maps the zero-based position to box labels. With five or fewer pages, each page gets its own
     * box labeled 1 to count, and the box at the position is highlighted.
     */
    private void setPageNumber(int position) {
        Log.e("xdd", "count= " + count);
        // Clearing first lets each branch show and highlight only what it uses; without it, boxes
        // left over from a larger count would stay visible and highlighted.
        clear();
        if (count == 0) {
            return;
        }

        if (count == 1) {
            t1.setVisibility(VISIBLE);
            t1.setText("1");
            t1.setBackgroundColor(Color.parseColor("#FF00FF"));
            return;
        }
        if (count == 2) {
            t1.setVisibility(VISIBLE);
            t2.setVisibility(VISIBLE);
            t1.setText("1");
            t2.setText("2");
            switch (position) {

                case 0:
                    t1.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 1:
                    t2.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
            }
            return;
        }

        if (count == 3) {
            t1.setVisibility(VISIBLE);
            t2.setVisibility(VISIBLE);
            t3.setVisibility(VISIBLE);

            t1.setText("1");
            t2.setText("2");
            t3.setText("3");
            switch (position) {

                case 0:
                    t1.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 1:
                    t2.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 2:
                    t3.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
            }
            return;
        }

        if (count == 4) {
            t1.setVisibility(VISIBLE);
            t2.setVisibility(VISIBLE);
            t3.setVisibility(VISIBLE);
            t4.setVisibility(VISIBLE);

            t1.setText("1");
            t2.setText("2");
            t3.setText("3");
            t4.setText("4");
            switch (position) {

                case 0:
                    t1.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 1:
                    t2.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 2:
                    t3.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 3:
                    t4.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
            }
            return;
        }

        if (count == 5) {
            t1.setVisibility(VISIBLE);
            t2.setVisibility(VISIBLE);
            t3.setVisibility(VISIBLE);
            t4.setVisibility(VISIBLE);
            t5.setVisibility(VISIBLE);

            t1.setText("1");
            t2.setText("2");
            t3.setText("3");
            t4.setText("4");
            t5.setText("5");
            switch (position) {

                case 0:
                    t1.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 1:
                    t2.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 2:
                    t3.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 3:
                    t4.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
                case 4:
                    t5.setBackgroundColor(Color.parseColor("#FF00FF"));
                    break;
            }
            return;
        }

        // With more than five pages, the five boxes show a window ending in the total. Position 0
        // shows 1, 2, 3, ..., count. The last five positions show the fixed tail count-4 to count,
        // and the highlight moves along it: for count 10, position 5 shows 6 7 8 9 10 with t1
        // highlighted.
        if (count > 5) {
            t1.setVisibility(VISIBLE);
            t2.setVisibility(VISIBLE);
            t3.setVisibility(VISIBLE);
            t4.setVisibility(VISIBLE);
            t5.setVisibility(VISIBLE);

            if (position == 0) {
                t1.setText("1");
                t2.setText("2");
                t3.setText("3");
                t4.setText("...");
                t5.setText("" + count);
                t1.setBackgroundColor(Color.parseColor("#FF00FF"));

            } else if (position == count - 1) {//倒数第一页
                chooseLast();
                t5.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else if (position == count - 2) {//倒数第二页
                chooseLast();
                t4.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else if (position == count - 3) {//倒数第三页
                chooseLast();
                t3.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else if (position == count - 4) {//倒数第四页
                chooseLast();
                t2.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else if (position == count - 5) {//倒数第五页
                chooseLast();
                t1.setBackgroundColor(Color.parseColor("#FF00FF"));
            } else {//中间页
                t1.setText("" + (position));
                t2.setText("" + (position + 1));
                t3.setText("" + (position + 2));
                t4.setText("...");
                t5.setText("" + count);

                t2.setBackgroundColor(Color.parseColor("#FF00FF"));
            }
        }


    }

    /**
     * Labels the boxes with the last five page numbers; the caller adds the highlight afterwards.
     */
    private void chooseLast() {
        t1.setText("" + (count - 4));
        t2.setText(""+(count - 3));
        t3.setText("" +(count - 2));
        t4.setText("" +(count - 1));
        t5.setText("" + count);
    }

    /**
     * Public hook for callers after the pager's content changes; the lookup and repaint happen on
     * the next layout pass.
     */
    public void refresh() {
        refresh = true;
        requestLayout();
    }

    /**
     * Resets all five boxes to hidden with no background. Texts are left as they were and
     * overwritten by whichever branch shows the box again.
     */
    private void clear(){
        t1.setVisibility(GONE);
        t2.setVisibility(GONE);
        t3.setVisibility(GONE);
        t4.setVisibility(GONE);
        t5.setVisibility(GONE);

        t1.setBackground(null);
        t2.setBackground(null);
        t3.setBackground(null);
        t4.setBackground(null);
        t5.setBackground(null);
    }
}
