/*
 * Base for paged song fragments: each instance shows one page, numbered by position, of a list,
 * with pageSize items per page. Subclasses supply the layout, bind their views in initViews, and
 * receive their page through notifyDataChange each time addData is called. Position and page size
 * survive recreation through the saved-state bundle.
 */
package com.pelmezo.tv.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseSongItemFragment<T> extends Fragment {
    public static final String TAG = "BaseSongItemFragment";
    private static final String POSITION = "position";
    private static final String PAGE_SIZE = "total_number";

    private int position;
    private int pageSize;

    public BaseSongItemFragment(int position, int pageSize) {
        super();
        this.position = position;
        this.pageSize = pageSize;
    }

    /**
     * Leaves position and pageSize at zero; onCreate restores them only when the fragment is
     * recreated from saved state.
     */
    public BaseSongItemFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt(POSITION);
            pageSize = savedInstanceState.getInt(PAGE_SIZE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(POSITION, position);
        outState.putInt(PAGE_SIZE, pageSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    /**
     * Returns the range from pageSize*position up to min((position+1)*pageSize, size), or null
     * when that range is empty. For pageSize 8, position 1 and 10 items this gives items 8 and 9;
     * with exactly 8 items the range is empty and null comes back. The result is a subList view
     * backed by the caller's list.
     */
    private List<T> divideList(List<T> list, int position) {
        List<T> divideList = null;
        int listSize = list.size();
        if (pageSize * position < Math.min((position + 1) * pageSize, listSize)) {
            divideList = list.subList(pageSize * position,
                    Math.min((position + 1) * pageSize, listSize));
        }
        return divideList;
    }

    /**
     * Null or empty input and a page past the end all reach notifyDataChange as null, so
     * subclasses must handle a null list.
     */
    public void addData(List<T> list) {
        List<T> mList;
        if (list != null && list.size() > 0) {
            mList = divideList(list, position);
            notifyDataChange(mList);
        } else {
            notifyDataChange(null);
        }
    }

    protected abstract void notifyDataChange(List<T> list);

    public abstract void clearState();

    protected abstract class BaseInPageAdapter extends BaseAdapter {
        @Override
        public final long getItemId(int position) {
            // Turns the page-local row into an id unique across pages: page 2, size 8, row 3 gives
            // 19.
            return getPosition() * getPageSize() + position;
        }
    }

    public int getPosition() {
        return position;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
