/*
 * Tracks which pages are currently instantiated, so a selection can go to a page at once or be
 * held for that page until it is instantiated. setSelectionForPage is the entry point,
 * instantiateItem applies and drops any held selection, and destroyItem forgets the page.
 */
package com.pelmezo.tv.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;

public abstract class SelectionControlledPagerAdapter<T extends Selectable> extends
        FragmentStatePagerAdapter {

    /**
     * This is the default for pages with nothing held, so a held selection of -1 is never applied
     * and never removed.
     */
    private static final int INVALID_POSITION = -1;
    private SparseArray<T> mItems = new SparseArray<>();
    private SparseIntArray mSchduledSelections = new SparseIntArray();

    public SelectionControlledPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T instantiateItem(ViewGroup container, int position) {
        T item = (T) super.instantiateItem(container, position);
        // Kept until destroyItem, so mItems holds only pages the pager currently has.
        mItems.put(position, item);
        final int schduledSelection = mSchduledSelections.get(position, INVALID_POSITION);
        if (schduledSelection != INVALID_POSITION) {
            item.setSelection(schduledSelection);
            mSchduledSelections.delete(position);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        mItems.remove(position);
    }

    public void setSelectionForPage(int page, int position) {
        final T item = mItems.get(page);
        if (item != null) {
            item.setSelection(position);
        } else {
            // The page is not instantiated yet; a later call for the same page overwrites this
            // value.
            mSchduledSelections.put(page, position);
        }
    }
}
