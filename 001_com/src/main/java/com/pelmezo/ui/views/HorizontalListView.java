/*
 * Shows adapter items in a horizontal strip, keeping only the item views that overlap its width.
 * Views that scroll off either edge go into a queue and are reused when the adapter is asked for
 * new views. scrollTo starts a Scroller and requests layout. Each onLayout then reads the scroller
 * into mNextX and clamps it to [0, mMaxX], removes, adds and positions children by the shift from
 * mCurrentX, and reposts itself until the scroller stops. D-pad keys move the selection through
 * setSelection, which selects at once or scrolls the item into view and defers the selection until
 * the scroll ends.
 */
package com.pelmezo.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.pelmezo.ui.views.utils.Attribute;
import com.pelmezo.ui.views.utils.AttributesHelper;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    /**
     * 不固定选中项位置时使用的值.
     */
    public static final int DONOT_FIX_SELECTION = -1;

    protected ListAdapter mAdapter;

    /**
     * Scroll offset applied at the last layout pass; mNextX is the offset the next pass moves to,
     * and their difference is the dx every layout helper shifts by.
     */
    protected int mCurrentX;

    protected int mNextX;

    protected Scroller mScroller;

    /**
     * Adapter position just left of the first child, -1 when the first child is item 0, so child
     * index i is adapter position mLeftPosition + 1 + i.
     */
    private int mLeftPosition = -1;

    /**
     * Adapter position of the next item to append on the right, one past the last child.
     */
    private int mRightPosition = 0;

    /**
     * Left edge of the first child; it starts at the left margin and moves by width plus divider
     * each time a view is added or removed on the left.
     */
    private int mDisplayOffset;

    /**
     * Largest scroll offset, set only once the last adapter item has been measured; until then
     * scrolling right is bounded only by the adapter running out of items.
     */
    private int mMaxX = Integer.MAX_VALUE;

    /**
     * Left margin becomes the initial display offset, and the right margin is added after the last
     * item when mMaxX is computed.
     */
    @Attribute(name = "leftMargin", defaultDimenValue = 0)
    private int mLeftMargin;
    @Attribute(name = "rightMargin", defaultDimenValue = 0)
    private int mRightMargin;

    /**
     * Views removed by removeNonVisibleItems, handed back to the adapter as convertView.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();

    private OnItemSelectedListener mOnItemSelectedListener;

    private OnItemClickListener mOnItemClickedListener;

    /**
     * Set by the data observer and consumed by the next onLayout, which rebuilds every child while
     * keeping the scroll offset.
     */
    private boolean mDataChanged = false;

    /**
     * Adapter position selected when focus was lost, restored when focus returns without a
     * direction.
     */
    private int mHistoSelection;

    /**
     * Child index of the selection, not an adapter position; -1 means nothing is selected.
     */
    private int mSelectedViewIndex;

    private View mSelectedView;

    /**
     * Child slot the selection stays in while stepping right (and the next field while stepping
     * left); see setSelection.
     */
    private int mRightFixSelectionIndex = DONOT_FIX_SELECTION;

    private int mLeftFixSelectionIndex = DONOT_FIX_SELECTION;

    private DataSetObserver mDataObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            // An empty adapter resets the scroll state at once, so the rebuild in onLayout starts
            // from offset zero.
            synchronized (HorizontalListView.this) {
                mDataChanged = true;
            }
            if (mAdapter.getCount() == 0) {
                initView();
            }
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }

    };

    private Runnable mOnScrollFinishedRunnable;

    /**
     * Direction of the last D-pad step; setSelection applies a fixed-slot rule only for the
     * matching direction, and focus gain sets NONE.
     */
    private enum MoveDir {
        LEFT, RIGHT, NONE
    };

    private MoveDir mMoveDir = MoveDir.NONE;

    /**
     * True after this view saw ACTION_DOWN, so that ACTION_UP only acts for a press that began
     * here; cleared on focus loss.
     */
    private boolean mHasAppendDown;

    /**
     * Posted from every layout pass while the scroller runs, so the scroll advances frame by
     * frame.
     */
    private final Runnable requestLayoutRunnable = new Runnable() {

        @Override
        public void run() {
            requestLayout();
        }

    };

    @Attribute(name = "dividerWidth", defaultDimenValue = 0)
    private int mDividerWidth;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initView so the display offset picks up the left margin.
        AttributesHelper.initAttributes(context, attrs, 0, this);
        initView();
    }

    /**
     * Resets scroll and window state to the start and replaces the Scroller, which drops any
     * running animation; children are left to the caller.
     */
    private synchronized void initView() {
        mLeftPosition = -1;
        mRightPosition = 0;
        mDisplayOffset = mLeftMargin;
        mCurrentX = 0;
        mNextX = 0;
        mMaxX = Integer.MAX_VALUE;
        mScroller = new Scroller(getContext());
        mHistoSelection = -1;
        mSelectedViewIndex = -1;
    }

    /**
     * Example: with mLeftPosition 4, child 0 is position 5, and position2index(5) gives 0 back.
     */
    private int index2Position(int index) {
        return mLeftPosition + 1 + index;
    }

    private int position2index(int pos) {
        return pos - 1 - mLeftPosition;
    }

    @Override
    public void setOnItemSelectedListener(
            OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        mOnItemSelectedListener = listener;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
        mOnItemClickedListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View getSelectedView() {
        return mSelectedView;
    }

    /**
     * The adapter must not be null because the observer is registered on it right away; the old
     * adapter stops notifying this view.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataObserver);
        reset();
    }

    private synchronized void reset() {
        initView();
        removeAllViewsInLayout();
        requestLayout();
        // The views were all just removed, so this takes the else branch, clears the selection and
        // reports that nothing is selected.
        if (getChildCount() > 0) {
            setSelectedView(getChildAt(0), 0);
        } else {
            setSelectedView(null, -1);
        }
    }

    @Override
    public void setSelection(final int position) {
        // Out-of-range positions, including the -1 used on focus loss, clear the selection.
        if (position < 0 || position >= mAdapter.getCount()) {
            setSelectedView(null, -1);
            return;
        }
        if (getChildCount() == 0) {
            setSelectedView(null, -1);
            return;
        }
        final int index = position2index(position);
        final View firstView = getChildAt(0);
        final int childWidth = firstView.getWidth();
        // Assumes every child has the first child's width. Example: first left -30, width 100,
        // divider 10, index 3 gives left 300 and right 400.
        int left = firstView.getLeft() + (mDividerWidth + childWidth) * index;
        int right = left + childWidth;

        // Widens the range that must be visible so the new selection lands in the fixed slot.
        // Example: width 500, items 100 wide, fixed slot 2, first child at 0, and the selection is
        // on child 2. Stepping right targets child 3 with left 300 and right 400. These become 100
        // and 600, so the view scrolls by 100 and the selected item stays at x 200.
        if (mMoveDir == MoveDir.RIGHT
                && mRightFixSelectionIndex != DONOT_FIX_SELECTION
                && mSelectedViewIndex == mRightFixSelectionIndex) {
            left = left - mRightFixSelectionIndex * childWidth;
            right = right + getWidth() - ((mRightFixSelectionIndex + 1) * childWidth);
        }
        if (mMoveDir == MoveDir.LEFT
                && mLeftFixSelectionIndex != DONOT_FIX_SELECTION
                && mSelectedViewIndex == mLeftFixSelectionIndex) {
            left = left - mLeftFixSelectionIndex * childWidth;
            right = right + getWidth() - ((mLeftFixSelectionIndex + 1) * childWidth);
        }
        // When item 0 is a child, the left margin is also brought back into view.
        if (mLeftPosition == -1) {
            left -= mLeftMargin;
        }
        if (position == mAdapter.getCount() - 1) {
            right += mRightMargin;
        }
        int targetX = mCurrentX;
        if (childWidth > getWidth()) {
            targetX = 0;
        } else {
            // Scrolls by just enough to show the whole item. Example: left -40 gives mCurrentX -
            // 40; right 560 in a 500-wide view gives mCurrentX + 60.
            if (left < 0) {
                targetX = mCurrentX + left;
            } else if (right > getWidth()) {
                targetX = mCurrentX + right - getWidth();
            }
        }
        if (targetX == mCurrentX) {
            setSelectedView(getChildAt(index), index);
        } else {
            if (targetX - mCurrentX < 0) {
                // Scrolling left while item 0 is already fully shown cannot move the content, so
                // the item is selected now; onLayout clamps the scroll.
                if (mLeftPosition == -1 && firstView.getLeft() >= 0) {
                    setSelectedView(getChildAt(index), index);
                } else {
                    // The runnable runs when onLayout sees the scroller finished. It recomputes
                    // the index from the position because mLeftPosition changes during the scroll,
                    // and it selects only if the view still has focus.
                    mOnScrollFinishedRunnable = new Runnable() {

                        @Override
                        public void run() {
                            if (HorizontalListView.this.hasFocus()) {
                                final int index = position2index(position);
                                setSelectedView(getChildAt(index), index);
                            }
                            mOnScrollFinishedRunnable = null;
                        }
                    };
                }
            } else {
                // Scrolling right while the last item is a child and fits cannot move the content
                // either.
                if (mRightPosition == mAdapter.getCount() && getChildAt(getChildCount() - 1).getRight() <= getWidth()) {
                    setSelectedView(getChildAt(index), index);
                } else {
                    mOnScrollFinishedRunnable = new Runnable() {

                        @Override
                        public void run() {
                            if (HorizontalListView.this.hasFocus()) {
                                final int index = position2index(position);
                                setSelectedView(getChildAt(index), index);
                            }
                            mOnScrollFinishedRunnable = null;
                        }
                    };
                }
            }
            scrollTo(targetX);
        }
    }

    /**
     * Without layout params the child fills the list. A positive fixed width is measured exactly,
     * and any other width is measured at most the list width. The height is always the list's own
     * height; viewPos -1 appends and 0 prepends.
     */
    private void addAndMeasureChild(final View child, final int viewPos) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        if (params.width > 0) {
            child.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        } else {
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (mAdapter == null) {
            return;
        }

        boolean absoluteViewChanged = false;
        int selectedPos = -1;
        // Rebuilds from item 0 at offset 0 but targets the old offset. Example: old offset 250,
        // width 500, items 100 wide: items 0 to 7 are added. Shifting by -250 puts items 0 and 1
        // left of the view, and removeNonVisibleItems(0) below drops them.
        if (mDataChanged) {
            int oldCurrentX = mCurrentX;
            if (mSelectedViewIndex != -1) {
                selectedPos = index2Position(mSelectedViewIndex);
            }
            initView();
            removeAllViewsInLayout();
            mNextX = oldCurrentX;
            mDataChanged = false;
            if (mAdapter.getCount() == 0) {
                mNextX = 0;
            }
            absoluteViewChanged = true;
        }

        // While scrolling, the scroller's current x is the next offset.
        if (mScroller.computeScrollOffset()) {
            int scrollx = mScroller.getCurrX();
            mNextX = scrollx;
        }

        if (mNextX <= 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX >= mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }

        // A positive dx moves content right, toward the start of the list.
        int dx = mCurrentX - mNextX;

        // Removal runs before filling so the removed views are in the queue for reuse.
        removeNonVisibleItems(dx);
        fillList(dx);
        // A rebuild may have just computed a smaller mMaxX than the restored offset, so the offset
        // is clamped again before positioning.
        if (absoluteViewChanged && mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
            dx = mCurrentX - mNextX;
        }
        positionItems(dx);

        mCurrentX = mNextX;

        if (absoluteViewChanged) {
            removeNonVisibleItems(0);
            mRemovedViewQueue.clear();
        }

        if (absoluteViewChanged) {
            if (mAdapter.getCount() == 0) {
                mCurrentX = mNextX = 0;
            }
            // Restores the selection to the same adapter position in the new children, capped at
            // the last child. It goes around setSelectedView, so the listener is not called.
            if (hasFocus()) {
                if (selectedPos != -1) {
                    mSelectedViewIndex = position2index(selectedPos);
                }
                if (mSelectedViewIndex != -1) {
                    mSelectedViewIndex = Math.min(mSelectedViewIndex, getChildCount() - 1);
                    // because the view may have moved
                    mSelectedView = getChildAt(mSelectedViewIndex);
                    if (mSelectedView != null) {
                        mSelectedView.setSelected(true);
                    }
                }
            }
        }

        // While the scroller runs, another layout is posted; once it stops, a deferred selection
        // from setSelection runs.
        if (!mScroller.isFinished()) {
            post(requestLayoutRunnable);
        } else if (mOnScrollFinishedRunnable != null) {
            mOnScrollFinishedRunnable.run();
        }
    }

    /**
     * Edges come from the current children, or 0 when there are none.
     */
    private void fillList(final int dx) {
        int edge = 0;
        View child = getChildAt(getChildCount() - 1);
        if (child != null) {
            edge = child.getRight();
        }
        fillListRight(edge, dx);

        edge = 0;
        child = getChildAt(0);
        if (child != null) {
            edge = child.getLeft();
        }
        fillListLeft(edge, dx);

    }

    private void fillListRight(int rightEdge, final int dx) {
        // Appends while the next slot, after the shift, still starts inside the view.
        while (rightEdge + dx < getWidth() && mRightPosition < mAdapter.getCount()) {

            View child = mAdapter.getView(mRightPosition, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, -1);
            rightEdge += child.getMeasuredWidth();
            rightEdge += mDividerWidth;

            if (mRightPosition == mAdapter.getCount() - 1) {
                // rightEdge includes the trailing divider. Example: offset 0, six 100-wide items,
                // no divider, right margin 20, width 500 gives mMaxX 120. Content narrower than
                // the view clamps this to 0.
                mMaxX = mCurrentX + rightEdge + mRightMargin - getWidth();
            }

            if (mMaxX < 0) {
                mMaxX = 0;
            }
            mRightPosition++;
        }
    }

    private void fillListLeft(int leftEdge, final int dx) {
        // Prepends while the first child, after the shift, starts right of 0 and earlier items
        // remain. The display offset moves left so positionItems starts at the new first child.
        while (leftEdge + dx > 0 && mLeftPosition >= 0) {
            View child = mAdapter.getView(mLeftPosition, mRemovedViewQueue.poll(), this);
            addAndMeasureChild(child, 0);
            leftEdge -= child.getMeasuredWidth();
            leftEdge -= mDividerWidth;
            mLeftPosition--;
            mDisplayOffset -= mDividerWidth;
            mDisplayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(final int dx) {
        View child = getChildAt(0);
        // Bounds are from the last layout, so dx is applied to test where each child will be. Left
        // removals advance the display offset and mLeftPosition; right removals step
        // mRightPosition back.
        while (child != null && child.getRight() + dx <= 0) {
            mDisplayOffset += child.getMeasuredWidth();
            mDisplayOffset += mDividerWidth;
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mLeftPosition++;
            child = getChildAt(0);
        }

        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            mRemovedViewQueue.offer(child);
            removeViewInLayout(child);
            mRightPosition--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    /**
     * Lays children out left to right from the shifted display offset, each at top 0 with its
     * measured size and a divider after it.
     */
    private void positionItems(final int dx) {
        if (getChildCount() > 0) {
            mDisplayOffset += dx;
            int left = mDisplayOffset;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
                left += childWidth;
                left += mDividerWidth;
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            int position = 0;
            switch (direction) {
                // Focus arriving while moving left comes from the right side, so the rightmost
                // fully visible item is selected; FOCUS_RIGHT selects the leftmost one.
                case View.FOCUS_LEFT:
                    position = index2Position(getRightFullVisibleViewIndex());
                    break;
                case View.FOCUS_RIGHT:
                    position = index2Position(getLeftFullVisibleViewIndex());
                    break;
                default:
                    if (mHistoSelection != -1 && mHistoSelection < mAdapter.getCount()) {
                        position = mHistoSelection;
                    } else {
                        position = mLeftPosition + getLeftFullVisibleViewIndex() + 1;
                    }
                    break;
            }
            mMoveDir = MoveDir.NONE;
            setSelection(position);
        } else {
            // Remembers the adapter position for the next focus gain, then clears the selection
            // through the out-of-range branch of setSelection.
            mHistoSelection = index2Position(mSelectedViewIndex);
            mHasAppendDown = false;
            setSelection(-1);
        }
    }

    /**
     * Index of the first child whose left edge is not clipped, or -1 when there are no children or
     * all are clipped.
     */
    private int getLeftFullVisibleViewIndex() {
        int childCount = getChildCount();
        if (childCount == 0) { return -1; }
        for (int i = 0; i < childCount; i++) {
            View itemView = getChildAt(i);
            if (itemView.getLeft() >= 0) { return i; }
        }
        return -1;
    }

    /**
     * Index of the last child whose right edge fits in the view, or -1 when there is none.
     */
    private int getRightFullVisibleViewIndex() {
        int childCount = getChildCount();
        if (childCount == 0) { return -1; }
        for (int i = childCount - 1; i >= 0; i--) {
            View itemView = getChildAt(i);
            if (itemView.getRight() <= getWidth()) { return i; }
        }
        return -1;
    }

    /**
     * Deselects the old view and selects the new one. The listener gets the adapter position and
     * id, or onNothingSelected when the view is null.
     */
    private void setSelectedView(View view, int index) {
        if (mSelectedView != null) {
            mSelectedView.setSelected(false);
        }
        mSelectedView = view;
        mSelectedViewIndex = index;
        if (mSelectedView != null) {
            mSelectedView.setSelected(true);
            if (mOnItemSelectedListener != null) {
                int pos = mLeftPosition + 1 + index;
                mOnItemSelectedListener.onItemSelected(this, view, mLeftPosition + 1 + index,
                        mAdapter.getItemId(pos));
            }
        } else if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }

    /**
     * x is an absolute offset. The animation starts from mNextX, the latest target, and is
     * advanced by onLayout.
     */
    public synchronized void scrollTo(int x) {
        mScroller.startScroll(mNextX, 0, x - mNextX, 0);
        requestLayout();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = true;
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        int curSelectedPos = mSelectedViewIndex + mLeftPosition + 1;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // At the first item the event goes to the superclass, so focus can leave the list.
                // Otherwise the step happens on key up: any running scroll is stopped and a
                // deferred selection run before moving.
                if (curSelectedPos > 0) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mHasAppendDown = true;
                    }
                    if (action == KeyEvent.ACTION_UP && mHasAppendDown) {
                        mHasAppendDown = false;
                        mScroller.forceFinished(true);
                        if (mOnScrollFinishedRunnable != null) {
                            mOnScrollFinishedRunnable.run();
                        }
                        mMoveDir = MoveDir.LEFT;
                        setSelection(curSelectedPos - 1);
                    }
                } else {
                    handled = super.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (curSelectedPos < mAdapter.getCount() - 1) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mHasAppendDown = true;
                    }
                    if (action == KeyEvent.ACTION_UP && mHasAppendDown) {
                        mHasAppendDown = false;
                        mScroller.forceFinished(true);
                        if (mOnScrollFinishedRunnable != null) {
                            mOnScrollFinishedRunnable.run();
                        }
                        mMoveDir = MoveDir.RIGHT;
                        setSelection(curSelectedPos + 1);
                    }
                } else {
                    handled = super.dispatchKeyEvent(event);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // The selected view shows as pressed from key down to key up, and the click is
                // reported on up; the event is also always passed to the superclass.
                if (mSelectedViewIndex != -1 && mSelectedView != null) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        mHasAppendDown = true;
                        mSelectedView.setPressed(true);
                    }
                    if (action == KeyEvent.ACTION_UP && mHasAppendDown) {
                        mHasAppendDown = false;
                        mSelectedView.setPressed(false);
                        if (mOnItemClickedListener != null) {
                            int position = mSelectedViewIndex + mLeftPosition + 1;
                            mOnItemClickedListener.onItemClick(this,
                                    getChildAt(mSelectedViewIndex), position, mAdapter.getItemId(position));
                        }
                    }
                }
                handled = super.dispatchKeyEvent(event);
                break;
            default:
                handled = super.dispatchKeyEvent(event);
                break;
        }
        return handled;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Any padding is replaced by zero because children are placed from x 0 across the full
        // width.
        super.setPadding(0, 0, 0, 0);
    }

    /**
     * Sets the fixed slot for both directions; DONOT_FIX_SELECTION turns the rule off.
     */
    public void setFixSelectionIndex(int fixSelectionIndex) {
        mRightFixSelectionIndex = fixSelectionIndex;
        mLeftFixSelectionIndex = fixSelectionIndex;
    }

    public void setRightFixSelectionIndex(int rightFixSelectionIndex) {
        mRightFixSelectionIndex = rightFixSelectionIndex;
    }

    public void setLeftFixSelectionIndex(int leftFixSelectionIndex) {
        mLeftFixSelectionIndex = leftFixSelectionIndex;
    }

    @Override
    public int getLastVisiblePosition() {
        // Equals the adapter position of the last child, since child i is mLeftPosition + 1 + i.
        return mLeftPosition + getChildCount();
    }
}
