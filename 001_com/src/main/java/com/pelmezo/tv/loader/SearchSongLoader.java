/*
 * Pages through song search results, narrowed by the singer and type ids given at construction,
 * into a SongPageAdapter. loadPage requests each page with the current query; onPageLoaded sets
 * list and total on page 1, appends on later pages, and refreshes the adapter each time.
 */
package com.pelmezo.tv.loader;

import com.pelmezo.tv.adapter.SongPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class SearchSongLoader extends PageLoader<SongBean> {
    private static final int LIMIT_DISPLAY_PAGES = 50;

    private SongPageAdapter songPageAdapter;
    private String query;
    private final int mSingerID;
    private final int mTypeID;

    public SearchSongLoader(int singerID, int typeID, int pageSize, SongPageAdapter songPageAdapter) {
        // Example: an adapter page size of 10 makes the second argument 10 × 50 = 500.
        super(pageSize, songPageAdapter.getPageSize() * LIMIT_DISPLAY_PAGES);
        this.songPageAdapter = songPageAdapter;
        mSingerID = singerID;
        mTypeID = typeID;
    }

    /**
     * Must come before loading, as loadPage sends the stored query, which is null until set.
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
        // The device id is fetched at each call, not kept in the loader.
        return HttpService.searchSong(TVApplication.getDeviceID(), query, mSingerID, mTypeID, pageIndex, pageSize, callback);
    }

    @Override
    protected void onPageLoaded(int page, List<SongBean> list) {
        if (page == 1) {
            int songNum=getTotalNum();
            songPageAdapter.setTotalCount(songNum);
            songPageAdapter.setList(list);
        } else {
            songPageAdapter.addList(list);
        }
        songPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageLoadFailed(int page) {
        // Only a first-page failure empties the adapter; later failures leave loaded rows as they
        // are.
        if (page == 1) {
            songPageAdapter.setList(null);
            songPageAdapter.setTotalCount(0);
            songPageAdapter.notifyDataSetChanged();
        }
    }
}
