/*
 * Pages through singer search results with no type filter, passing 0 where SearchSingerLoader
 * passes its type id, into a SimpleSingerPageAdapter. Page 1 replaces the adapter's list and total
 * count, later pages append, and a failure clears the adapter only when it hits page 1.
 */
package com.pelmezo.tv.loader;

import com.pelmezo.tv.adapter.SimpleSingerPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class SimpleSearchSingerLoader extends PageLoader<SingerBean> {

    private static final int LIMIT_DISPLAY_PAGES =50 ;
    private String query;
    private SimpleSingerPageAdapter simpleSingerPageAdapter;

    /**
     * Call before loading; loadPage sends this stored query, null if never set.
     */
    public void setQuery(String query) {
        reset();
        this.query = query;
    }

    public String getQuery(){
        return query;
    }

    public SimpleSearchSingerLoader(int pageSize, SimpleSingerPageAdapter simpleSingerPageAdapter ) {
        // Second argument: adapter page size times 50, e.g. 8 × 50 = 400.
        super(pageSize, simpleSingerPageAdapter.getPageSize() * LIMIT_DISPLAY_PAGES);
        this.simpleSingerPageAdapter = simpleSingerPageAdapter;
    }

    @Override
    protected Callback.Cancelable loadPage(int pageIndex, int pageSize, IHttpCallback<Page<SingerBean>> callback) {

        return HttpService.searchSinger(TVApplication.getDeviceID(), query, 0, pageIndex, pageSize, callback);
    }

    @Override
    protected void onPageLoaded(int page, List<SingerBean> list) {
        // Page 1 is treated as the start of a new result set, taking its total from getTotalNum().
        if (page == 1) {
            int singerNum = getTotalNum();
            simpleSingerPageAdapter.setTotalCount(singerNum);
            simpleSingerPageAdapter.setList(list);
        } else {
            simpleSingerPageAdapter.addList(list);
        }
        simpleSingerPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageLoadFailed(int page) {
        if (page == 1) {
            simpleSingerPageAdapter.setList(null);
            simpleSingerPageAdapter.setTotalCount(0);
            simpleSingerPageAdapter.notifyDataSetChanged();
        }
    }
}
