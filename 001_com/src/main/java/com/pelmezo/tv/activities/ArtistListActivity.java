/*
 * Lists the singers of one list in pages. The list id is read from the intent before the views are
 * built and the data is loaded. The fetched singers go into a SingerPageAdapter behind a
 * ViewPager, then their count sets the page indicator and the tab text. Left and right focus
 * searches in the pager container are intercepted and answered with null.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.SingerPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tvui.view.ViewUtils;

import java.util.List;

public class ArtistListActivity extends SubTitleAcitivy{
    private ViewPager mViewPager;
    private List<SingerBean> mArtistList;
    private SingerPageAdapter mAdapter;
    private int mListID;
    private PageControlView mPageControlView;

    @Override
    protected int getSubContentResId() {
        return R.layout.activity_artists;
    }

    @Override
    protected String getDefaultTabText() {
        return getString(R.string.artists);
    }

    @Override
    protected int getTabIconResId() {
        return R.drawable.icon_tab_songs_big_normal;
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
        // Falls back to 0 when the intent has no list id. Unlike the album screens, the id is
        // passed to the server as an int.
        mListID = intent.getIntExtra(Args.LIST_ID, 0);
    }

    public class Args extends SubTitleAcitivy.Args{
        public static final String LIST_ID = "list_id";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadData();
    }

    private void initViews() {
        FocusSearchInterceptor viewContainer = (FocusSearchInterceptor) findViewById(R.id.viewpager_container);
        viewContainer.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                return null;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                return direcion == View.FOCUS_LEFT || direcion == View.FOCUS_RIGHT;
            }
        });
        mViewPager = (ViewPager)findViewById(R.id.artists_viewpager);
        mPageControlView = (PageControlView)findViewById(R.id.artists_page);
        // Sets the pager's page-change animation to 700 ms.
        ViewUtils.overrideScrollerDuration(mViewPager, 700);
        mAdapter = new SingerPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    private void loadData(){

        HttpService.getSingerList(TVApplication.getDeviceID(), mListID, new IHttpCallback<Page<SingerBean>>() {
            @Override
            public void onSuccess(Page<SingerBean> result) {
                // The entity list may be null. It is handed to the adapter as is, and the count
                // treats null as 0.
                mArtistList = result.getEntityList();

                mAdapter.setList(mArtistList);
                mAdapter.notifyDataSetChanged();

                int totalCount = mArtistList == null ? 0:mArtistList.size();

                // The total count has to be set before getTotalPageCount is read for the page
                // indicator.
                mAdapter.setTotalCount(totalCount);

                mPageControlView.pageRefresh(mAdapter.getTotalPageCount());

                // The count fills the artist_count string, for example 40 singers.
                setTabText(String.format(getString(R.string.artist_count),totalCount));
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

}
