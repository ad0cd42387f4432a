/*
 * Pages through singer search results filtered by one type id into a SingerPageAdapter. loadPage
 * sends each page request with the current query; page 1 replaces the adapter's list and total
 * count, later pages append, and each applied change ends with notifyDataSetChanged.
 */
package com.pelmezo.tv.loader;

import com.pelmezo.tv.adapter.SingerPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class SearchSingerLoader extends PageLoader<SingerBean> {
    private static final int LIMIT_DISPLAY_PAGES = 50;

    private final int mTypeID;
    private SingerPageAdapter singerPageAdapter;
    private String query;

    /**
     * Call before loading; loadPage sends the stored query as is, null if it was never set.
     */
    public void setQuery(String query){
        reset();
        this.query=query;
    }

    public SearchSingerLoader(int typeID, int pageSize,SingerPageAdapter singerPageAdapter) {
        // Second argument is the adapter page size times LIMIT_DISPLAY_PAGES: an adapter page size
        // of 12 gives 600.
        super(pageSize, singerPageAdapter.getPageSize() * LIMIT_DISPLAY_PAGES);
        mTypeID = typeID;
        this.singerPageAdapter=singerPageAdapter;
    }

    @Override
    protected Callback.Cancelable loadPage(int pageIndex, int pageSize, IHttpCallback<Page<SingerBean>> callback) {
       // The device id is read anew for each page request.
       return HttpService.searchSinger(TVApplication.getDeviceID(), query, mTypeID, pageIndex, pageSize, callback);
    }

    @Override
    protected void onPageLoaded(int page, List<SingerBean> list) {
        if (page == 1) {
            int singerNum=getTotalNum();
            singerPageAdapter.setTotalCount(singerNum);
            singerPageAdapter.setList(list );
        } else {
            singerPageAdapter.addList(list);
        }
        singerPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageLoadFailed(int page) {
        // A failed later page keeps the rows already shown.
        if (page == 1) {
            singerPageAdapter.setList(null);
            singerPageAdapter.setTotalCount(0);
            singerPageAdapter.notifyDataSetChanged();
        }
    }

    public String getQuery() {
        return query;
    }
}
