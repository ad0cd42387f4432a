/*
 * Pages through song search results, with both singer id and type id sent as 0, into a
 * SimpleSongPageAdapter. onPageLoaded resets list and total count on page 1 and appends
 * afterwards; onPageLoadFailed clears the adapter only for page 1.
 */
package com.pelmezo.tv.loader;

import com.pelmezo.tv.adapter.SimpleSongPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class SimpleSearchSongLoader extends PageLoader<SongBean> {
    private static final int LIMIT_DISPLAY_PAGES = 50;

    private SimpleSongPageAdapter simpleSongPageAdapter;
    private String query;


    public SimpleSearchSongLoader(int pageSize, SimpleSongPageAdapter simpleSongPageAdapter) {
        // Example: an adapter page size of 6 gives 6 × 50 = 300 as the second argument.
        super(pageSize, simpleSongPageAdapter.getPageSize() * LIMIT_DISPLAY_PAGES);
        this.simpleSongPageAdapter = simpleSongPageAdapter;
    }

    /**
     * loadPage reads this query for every page, so set it before loading; it starts as null.
     */
    public void setQuery(String query) {
        reset();
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    @Override
    protected Callback.Cancelable loadPage(int pageIndex, int pageSize, IHttpCallback<Page<SongBean>> callback) {
        return HttpService.searchSong(TVApplication.getDeviceID(), query, 0, 0, pageIndex, pageSize, callback);
    }

    @Override
    protected void onPageLoaded(int page, List<SongBean> list) {
        if (page == 1) {
            int songNum = getTotalNum();
            simpleSongPageAdapter.setTotalCount(songNum);
            simpleSongPageAdapter.setList(list);
        } else {
            // Later pages extend what page 1 put in the adapter.
            simpleSongPageAdapter.addList(list);
        }
        simpleSongPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageLoadFailed(int page) {
        if (page == 1) {
            simpleSongPageAdapter.setList(null);
            simpleSongPageAdapter.setTotalCount(0);
            simpleSongPageAdapter.notifyDataSetChanged();
        }
    }
}
