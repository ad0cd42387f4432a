/*
 * Shows the songs of one album as pages in a ViewPager. The album id is read from the intent
 * before initViews and loadData run. The server's song page fills a SongPageAdapter, then its page
 * count drives a PageControlView and the song count fills the tab text. The pager's container is
 * set to intercept left and right focus searches and to answer them with null.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.SongPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tvui.view.ViewUtils;

import java.util.List;

public class AlbumSongsActivity extends SubTitleAcitivy {
    private ViewPager mViewPager;
    private int mAlbumID;
    private SongPageAdapter mAlbumSongsPageAdapter;
    private PageControlView mPageControl;

    public static class Args extends SubTitleAcitivy.Args {
        public static final String ALBUM_ID = "album_id";
    }

    @Override
    protected int getSubContentResId() {
        return R.layout.activity_albumsongs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
        // Falls back to 0 when the intent has no album id. The id is sent to the server as text.
        mAlbumID = intent.getIntExtra(Args.ALBUM_ID, 0);
    }

    private void initViews(){
        FocusSearchInterceptor viewContainer = (FocusSearchInterceptor) findViewById(R.id.viewpager_container);
        viewContainer.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                return null;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                // Only left and right moves are intercepted. Up and down focus searches are not
                // intercepted by this searcher.
                return direcion == View.FOCUS_LEFT || direcion == View.FOCUS_RIGHT;
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.albumsongs_viewpager);
        mPageControl = (PageControlView) findViewById(R.id.albumsongs_page);
        // Sets the pager's page-change animation to 700 ms.
        ViewUtils.overrideScrollerDuration(mViewPager, 700);
        mAlbumSongsPageAdapter = new SongPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAlbumSongsPageAdapter);
    }

    private void loadData(){
        HttpService.getAlbumSong(TVApplication.getDeviceID(), "" + mAlbumID, new IHttpCallback<Page<SongBean>>() {
            @Override
            public void onSuccess(Page<SongBean> result) {
                List<SongBean> data = result.getEntityList();
                if (data != null) {

                    // The list is set and the pager notified first. The total count is set after
                    // that and before pageRefresh reads getTotalPageCount, so the indicator is
                    // computed from the new count.
                    mAlbumSongsPageAdapter.setList(data);
                    mAlbumSongsPageAdapter.notifyDataSetChanged();

                    int totalCount = data.size();
                    mAlbumSongsPageAdapter.setTotalCount(totalCount);
                    mPageControl.pageRefresh(mAlbumSongsPageAdapter.getTotalPageCount());

                    // For example, 23 songs are formatted into the album_song_count string.
                    setTabText(String.format(getString(R.string.album_song_count), totalCount));

                }else{
                    // A null entity list clears the pager, shows zero pages and restores the plain
                    // song tab text.
                    mAlbumSongsPageAdapter.setList(null);
                    mAlbumSongsPageAdapter.notifyDataSetChanged();
                    mAlbumSongsPageAdapter.setTotalCount(0);
                    mPageControl.pageRefresh(0);
                    setTabText(AlbumSongsActivity.this.getString(R.string.album_song));
                }
            }

            // Errors and failures leave the screen unchanged.
            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onFailed(int errorCode, String errMsg) {
            }
        });
    }


    @Override
    protected String getDefaultTabText() {
        return getString(R.string.album_song);
    }

    @Override
    protected int getTabIconResId() {
        return R.drawable.icon_tab_songs_big_normal;
    }
}
