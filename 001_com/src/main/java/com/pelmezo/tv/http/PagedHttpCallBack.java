/*
 * Wrapper that overwrites a successful Page's page number and size with the values the request
 * asked for, then forwards it. Errors and failure codes pass through unchanged. Constructing it
 * without a callback to wrap throws.
 */
package com.pelmezo.tv.http;

import com.pelmezo.tv.entity.Page;

class PagedHttpCallBack<T> implements IHttpCallback<Page<T>> {
    private final IHttpCallback<Page<T>> mWrappedCallback;
    private final int mPageNum;
    private final int mPageSize;

    public PagedHttpCallBack(int pageSize, int pageNum, IHttpCallback<Page<T>> wrappedCallbak) {
        if (wrappedCallbak == null) {
            throw new IllegalArgumentException("PagedHttpCallBack must wrap another IHttpCallback instance");
        }
        mWrappedCallback = wrappedCallbak;
        mPageNum = pageNum;
        mPageSize = pageSize;
    }

    @Override
    public void onSuccess(Page<T> result) {
        // The Page object itself is changed; a null result would throw here.
        result.setPageNum(mPageNum);
        result.setPageSize(mPageSize);
        mWrappedCallback.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex) {
        mWrappedCallback.onError(ex);
    }

    @Override
    public void onFailed(int code, String msg) {
        mWrappedCallback.onFailed(code, msg);
    }
}
