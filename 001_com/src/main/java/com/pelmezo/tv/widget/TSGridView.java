/*
 * Grid that restores its last selected item when focus returns, and can reset the selection to the
 * first item when focus arrives from chosen directions. It records the selection when focus leaves
 * and the direction of the latest focus search started from it. A data change clears both.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.pelmezo.tv.R;

public class TSGridView extends GridView {

    private int mOldSelection = GridView.INVALID_POSITION;
    /**
     * Bit mask from the styleable attribute at index 0, compared against the high bits of the
     * focus direction.
     */
    private int mResetSelectionOnDirection;
    private int mLostDirection;


    public TSGridView(Context context) {
        this(context, null);
    }

    public TSGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TSGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TSGridView, defStyleAttr, 0);
        mResetSelectionOnDirection = a.getInt(0, 0);
        a.recycle();
    }

    public void setResetSelectionOnDirection(int mResetSelectionOnDirection) {
        this.mResetSelectionOnDirection = mResetSelectionOnDirection;
    }

    /**
     * Opposite directions are detected by their OR, FOCUS_UP|FOCUS_DOWN or FOCUS_LEFT|FOCUS_RIGHT;
     * a direction ORed with itself is unchanged and never matches.
     */
    private boolean isOppositeDirection(int a, int b) {
        int res = a | b;
        return res == (View.FOCUS_UP | View.FOCUS_DOWN)
                || res == (View.FOCUS_LEFT | View.FOCUS_RIGHT);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (gainFocus) {
            // Restores only a selection above 0, and only when focus comes back opposite to the
            // way it left or arrives moving down.
            if (mOldSelection > 0 && (
                    isOppositeDirection(direction, mLostDirection)
                            || direction == View.FOCUS_DOWN)
                    ) {
                setSelection(mOldSelection);
            } else if ((mResetSelectionOnDirection & direction & 0xf0) != 0 && getCount() > 0) {
                setSelection(0);
            }
        } else {
            mOldSelection = getSelectedItemPosition();
        }
    }

    @Override
    public View focusSearch(int direction) {
        mLostDirection = direction;
        return super.focusSearch(direction);
    }

    @Override
    protected void handleDataChanged() {
        super.handleDataChanged();
        mOldSelection = GridView.INVALID_POSITION;
        mLostDirection = 0;
    }
}
