/*
 * GridView whose items run down each column of an mRowCount-row page while the grid itself fills
 * row by row. It wraps the given adapter in TransAdapter, which maps each grid cell to an inner
 * position through getTransPos and pads the page with invisible cells. It also wraps click
 * listeners so they receive inner positions. onKeyDown stops D-pad moves into padded cells.
 */
package com.pelmezo.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelmezo.tv.R;

public class TransGridView extends GridView {

    /**
     * Rows per page, from the styleable attribute at index 0 with default 6.
     */
    private int mRowCount = 6;
    /**
     * Cells per page, computed lazily in getCount from the row and column counts; it is recomputed
     * while it stays zero or negative and then kept.
     */
    private int mPageSize;

    public TransGridView(Context context) {
        this(context, null);
    }

    public TransGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TransGridView, defStyleAttr, 0);
        setRowCount(a.getInteger(0, 6));
        a.recycle();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
    }

    private void setRowCount(int rowCount) {
        this.mRowCount = rowCount;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new TransAdapter(adapter));
    }

    /**
     * Observers are registered on the inner adapter, so notifying the inner adapter reaches the
     * grid directly.
     */
    class TransAdapter extends BaseAdapter {

        @NonNull
        private ListAdapter mInnerAdapter;

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mInnerAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mInnerAdapter.unregisterDataSetObserver(observer);
        }

        public TransAdapter(@NonNull ListAdapter innerAdapter) {
            this.mInnerAdapter = innerAdapter;
        }

        /**
         * A nonempty inner adapter always yields one full page: with 6 rows and 4 columns, 3 inner
         * items still give 24 cells.
         */
        @Override
        public int getCount() {
            if (mPageSize <= 0){
                mPageSize = mRowCount * getNumColumns();
            }
            return mInnerAdapter.getCount() == 0 ? 0 : mPageSize;
        }

        @Override
        public Object getItem(int position) {
            int transPos = getTransPos(position);
            // Padded cells return null, and onKeyDown relies on this to detect empty cells.
            if (transPos >= mInnerAdapter.getCount()) {
                return null;
            }
            return mInnerAdapter.getItem(transPos);
        }

        @Override
        public long getItemId(int position) {
            return mInnerAdapter.getItemId(getTransPos(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int transPos = getTransPos(position);
            View fakeView;
            if (transPos < mInnerAdapter.getCount()) {
                fakeView = mInnerAdapter.getView(transPos, convertView, parent);
                fakeView.setVisibility(VISIBLE);
            } else {
                fakeView = mInnerAdapter.getView(0, convertView, parent);
                fakeView.setVisibility(INVISIBLE);
            }
            return fakeView;
        }
    }

    /**
     * Turns a row-major grid position into a column-major inner index: with 4 columns and 6 rows,
     * pos 5 is column 1, row 1, giving 1 + 6 * 1 = 7.
     */
    private int getTransPos(int pos) {
        int columnCount = getNumColumns();
        int column = pos % columnCount;
        int row = pos / columnCount;
        return row + mRowCount * column;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        if (l == null) {
            super.setOnItemClickListener(null);
        } else {
            super.setOnItemClickListener(new TransOnItemClickListener(l));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int curPos = getSelectedItemPosition();
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Returning false without calling super leaves the key unhandled by the grid, so the
            // selection does not move into an empty cell below.
            if (getAdapter().getItem(curPos + getNumColumns()) == null) {
                return false;
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // When the cell to the right is empty, climbs that column one row at a time until it
            // finds a filled cell: with 4 columns, starting from position 9, target 10 moves to 6,
            // then to 2.
            if (getAdapter().getItem(curPos + 1) == null) {
                int target = curPos + 1;
                while (target > 0) {
                    target -= getNumColumns();
                    if (target < 0 || getAdapter().getItem(target) != null) {
                        break;
                    }
                }
                // Only a target above 0 is selected; otherwise the key is left unhandled.
                if (target > 0) {
                    setSelection(target);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    class TransOnItemClickListener implements OnItemClickListener {

        private OnItemClickListener originL;

        public TransOnItemClickListener(OnItemClickListener l) {
            originL = l;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Listeners get the inner adapter's position, while view and id pass through
            // unchanged.
            int transPos = getTransPos(position);
            if (originL != null){
                originL.onItemClick(parent, view, transPos, id);
            }
        }
    }

}
