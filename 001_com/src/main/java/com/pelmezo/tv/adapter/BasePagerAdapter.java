/*
 * Turns a flat list into pages of getPageSize() items for a ViewPager, while subclasses supply the
 * list, the page size and the page fragment. getItem hands each page fragment the whole list and
 * its page position. destroyItem clears a fragment and parks it, and finishUpdate moves parked
 * fragments into a pool that getItem draws from before it asks getFragment for a new one.
 * Separately, setTotalCount works out a total page count from a count the caller supplies and
 * tells the listener when that count changes.
 */
package com.pelmezo.tv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.pelmezo.tv.fragment.BaseSongItemFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePagerAdapter<T> extends FragmentStatePagerAdapter {
    public static final String TAG = BasePagerAdapter.class.getSimpleName();
    private int mTotalCount;
    private int mTotalPageCount;
    private OnTotalPageCountChangedListener mOnPageCountChangedListener;
    /**
     * Holds fragments destroyed during the current update; they join mFragmentPool only in
     * finishUpdate, after the base class has committed its pending transaction.
     */
    private List<BaseSongItemFragment<T>> mRemovedFragments = new ArrayList<BaseSongItemFragment<T>>();
    private List<BaseSongItemFragment<T>> mFragmentPool = new ArrayList<>();

    public BasePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getItemPosition(Object object) {
        @SuppressWarnings("unchecked")
        BaseSongItemFragment<T> fragment = (BaseSongItemFragment<T>) object;
        fragment.addData(getList());

        return super.getItemPosition(fragment);
    }

    protected abstract List<T> getList();

    @Override
    public Fragment getItem(int position) {
        final BaseSongItemFragment<T> baseSongItemFragment;
        if (mFragmentPool.size() > 0) {
            // Reuses the oldest pooled fragment and points it at the new page instead of creating
            // one.
            baseSongItemFragment = mFragmentPool.remove(0);
            baseSongItemFragment.setPosition(position);
        } else {
            baseSongItemFragment = getFragment(position);
        }

        baseSongItemFragment.addData(getList());

        return baseSongItemFragment;
    }

    protected abstract BaseSongItemFragment<T> getFragment(int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        @SuppressWarnings("unchecked")
        BaseSongItemFragment<T> fragment = (BaseSongItemFragment<T>) object;
        fragment.clearState();
        mRemovedFragments.add(fragment);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

        mFragmentPool.addAll(mRemovedFragments);
        mRemovedFragments.clear();
    }

    @Override
    public int getCount() {
        final List<T> list = getList();
        // The page count follows the list actually held, not mTotalCount; a null list gives zero
        // pages.
        return list == null ? 0 : calcPageCount(list.size(), getPageSize());
    }

    private int calcPageCount(int itemCount, int pageSize) {
        // Ceiling division: 13 items with pageSize 6 give (13 + 5) / 6 = 3 pages, and 0 items give
        // 0. pageSize must be positive.
        return (itemCount + pageSize - 1) / pageSize;
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
        final int pageCount = calcPageCount(mTotalCount, getPageSize());
        // mTotalPageCount starts at 0, so a first total of zero items does not notify the
        // listener.
        if (pageCount != mTotalPageCount) {
            mTotalPageCount = pageCount;
            if (mOnPageCountChangedListener != null) {
                mOnPageCountChangedListener.onTotalPageCountChanged(mTotalPageCount);
            }
        }
    }

    public int getTotalPageCount() {
        return mTotalPageCount;
    }

    public void setOnPageCountChangedListener(OnTotalPageCountChangedListener onPageCountChangedListener) {
        this.mOnPageCountChangedListener = onPageCountChangedListener;
    }

    public abstract int getPageSize();

    public interface OnTotalPageCountChangedListener {
        void onTotalPageCountChanged(int pageCount);
    }
}
