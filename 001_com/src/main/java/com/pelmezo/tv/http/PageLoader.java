/*
 * Drives sequential paged loading of one list. loadNextPage asks the subclass's loadPage for page
 * mNextPage. The shared callback then records the total, trims items past the limit, advances the
 * page and reports through onPageLoaded or onPageLoadFailed. Only one request is kept at a time,
 * because a new load cancels the pending one. The listener hears about the total whenever its raw
 * value changes, including the unknown (-1) and error (-2) markers.
 */
package com.pelmezo.tv.http;

import com.pelmezo.tv.entity.Page;

import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;

public abstract class PageLoader<T> {
    private static final int ERR_TOTAL_NUM = -2;
    private static final int UNKNOWN_TOTAL_NUM = -1;

    public interface OnTotalNumChangedListener {
        void onTotalNumChanged(int asIsTotalNum, int totalNum);
        void onTotalNumErr();
        void onTotalNumUnknown();
    }


    /**
     * Cap on the number of items delivered in all; the one-argument constructor uses
     * Integer.MAX_VALUE, which in effect means no cap.
     */
    private final int mLimit;
    private final int mPageSize;

    private int mNextPage = 1;
    private int mCurNum;
    private int mTotalNum;
    /**
     * The server's total before capping, kept so that setTotalNum can tell whether the value
     * changed.
     */
    private int mAsIsTotalNum = UNKNOWN_TOTAL_NUM;
    private OnTotalNumChangedListener mOnTotalNumChangedListener;

    public void setOnTotalNumChangedListener(OnTotalNumChangedListener onTotalNumChangedListener) {
        mOnTotalNumChangedListener = onTotalNumChangedListener;
    }

    public PageLoader(int pageSize) {
        this(pageSize, Integer.MAX_VALUE);
    }

    public PageLoader(int pageSize, int limit) {
        mPageSize = pageSize;
        mLimit = limit;
        setTotalNum(UNKNOWN_TOTAL_NUM);
    }

    /**
     * Drops every element from index remain onward. For example, size 10 with remain 4 leaves 4
     * elements. remain must not be negative, or listIterator throws.
     */
    public void trimList(List<T> list, int remain) {
        if (list.size() > remain) {
            Iterator<T> it = list.listIterator(remain);
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }


    /**
     * Reset to initial status, to prepare for list reloading
     */
    public void reset() {
        // mCurNum is not cleared here; it is zeroed when the next first page succeeds.
        mNextPage = 1;
        setTotalNum(UNKNOWN_TOTAL_NUM);
    }

    /**
     *
     * @return true upon start or while items remain, false once all items have been consumed
     */
    public boolean hasNextPage() {
        // Always true before the first page has succeeded, including after a first-page failure,
        // which allows a retry. Afterwards it stays true while fewer items than the capped total
        // have been delivered.
        return mNextPage == 1 || mCurNum < mTotalNum;
    }

    private Callback.Cancelable mCancelable;
    public void loadNextPage() {
        // Cancelling the pending request keeps a stale reply from advancing the counters.
        if (mCancelable != null) {
            mCancelable.cancel();
        }
        mCancelable = loadPage(mNextPage, mPageSize, callback);
    }

    public void cancel() {
        if (mCancelable != null) {
            mCancelable.cancel();
        }
    }

    protected abstract Callback.Cancelable loadPage(int pageNum, int pageSize, final IHttpCallback<Page<T>> callback);

    protected abstract void onPageLoaded(int pageNum, List<T> pageData);
    protected abstract void onPageLoadFailed(int pageNum);

    private final IHttpCallback<Page<T>> callback = new IHttpCallback<Page<T>>() {
        @Override
        public void onSuccess(Page<T> result) {
            int retCode = result.getStatusCode();
            // Captured before the increment, so onPageLoaded receives the page that was just
            // loaded.
            int pageNo = mNextPage;
            if (retCode > 0) {
                if (mNextPage == 1) {
                    // For example, a total of 95 with a limit of 50 stores 50 in mTotalNum, and
                    // the listener gets (95, 50).
                    setTotalNum(result.getTotalNum());
                    mCurNum = 0;
                }
                mNextPage += 1;
                List<T> entityList = result.getEntityList();
                if (entityList != null) {
                    // For example, with limit 50, 40 items already delivered and a page of 20, the
                    // page is cut to 10 and mCurNum reaches 50, so hasNextPage turns false.
                    trimList(entityList, mTotalNum - mCurNum);
                    mCurNum += entityList.size();
                }
                // entityList can be null here, so onPageLoaded implementations must allow it.
                onPageLoaded(pageNo, entityList);
            } else {
                // On failure mNextPage is not advanced, so the next loadNextPage requests the same
                // page again.
                if (mNextPage == 1) {
                    setTotalNum(ERR_TOTAL_NUM);
                }
                onPageLoadFailed(pageNo);
            }
            // Cleared so that a later cancel() has nothing to cancel.
            mCancelable = null;
        }

        @Override
        public void onError(Throwable ex) {
            if (mNextPage == 1) {
                setTotalNum(ERR_TOTAL_NUM);
            }
            onPageLoadFailed(mNextPage);
            mCancelable = null;
        }

        @Override
        public void onFailed(int code, String msg) {
            if (mNextPage == 1) {
                setTotalNum(ERR_TOTAL_NUM);
            }
            onPageLoadFailed(mNextPage);
            mCancelable = null;
        }
    };

    public int getTotalNum() {
        return mTotalNum;
    }

    private void setTotalNum(int totalNum) {
        int oldAsIsTotalNum = mAsIsTotalNum;
        mAsIsTotalNum = totalNum;
        // min leaves the -1 and -2 markers unchanged as long as the limit is not below them.
        mTotalNum = Math.min(totalNum, mLimit);
        // Fires only on a change of the raw value. For example, reset followed by the same total
        // again fires twice: first unknown, then the count.
        if (mOnTotalNumChangedListener != null && mAsIsTotalNum != oldAsIsTotalNum) {
            switch (mAsIsTotalNum) {
                case ERR_TOTAL_NUM:
                    mOnTotalNumChangedListener.onTotalNumErr();
                    break;
                case UNKNOWN_TOTAL_NUM:
                    mOnTotalNumChangedListener.onTotalNumUnknown();
                    break;
                default:
                    mOnTotalNumChangedListener.onTotalNumChanged(mAsIsTotalNum, mTotalNum);
                    break;
            }
        }
    }
}
