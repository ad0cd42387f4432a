/*
 * Pages through the songs of one singer id, sent with type id 0 and the current query, into a
 * SimpleSingerItemAdapter. Page 1 replaces the adapter's list and total count and later pages
 * append; unlike the other search loaders here, a failure on any page clears the adapter.
 */
package com.pelmezo.tv.loader;

import com.pelmezo.tv.adapter.SimpleSingerItemAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;

import java.util.List;

import org.xutils.common.Callback;

public class SimpleSingerItemLoader extends PageLoader<SongBean> {
    private static final int LIMIT_DISPLAY_PAGES = 50;

    private SimpleSingerItemAdapter simpleSongPageAdapter;
    private String query;
    private int mSingerId;

    public SimpleSingerItemLoader(int pageSize,int mSingerId, SimpleSingerItemAdapter simpleSongPageAdapter) {
        // Second argument is adapter page size times 50; a page size of 10 gives 500.
        super(pageSize, simpleSongPageAdapter.getPageSize() * LIMIT_DISPLAY_PAGES);
        this.mSingerId=mSingerId;
        this.simpleSongPageAdapter = simpleSongPageAdapter;
    }

    /**
     * Set before loading; loadPage sends the stored query, null until set, together with
     * mSingerId.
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
        return HttpService.searchSong(TVApplication.getDeviceID(), query,mSingerId, 0, pageIndex, pageSize, callback);
    }

    @Override
    protected void onPageLoaded(int page, List<SongBean> list) {
        // Prints each loaded page number to standard output.
        System.out.println("加载歌星的歌曲page等于:"+page);
        if (page == 1) {
            int songNum = getTotalNum();
            simpleSongPageAdapter.setTotalCount(songNum);
            simpleSongPageAdapter.setList(list);
        } else {
            simpleSongPageAdapter.addList(list);
        }
        simpleSongPageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPageLoadFailed(int page) {
            // No page check here, so a failed later page also wipes the rows from earlier pages
            // and zeroes the total.
            simpleSongPageAdapter.setList(null);
            simpleSongPageAdapter.setTotalCount(0);
            simpleSongPageAdapter.notifyDataSetChanged();
    }
}
