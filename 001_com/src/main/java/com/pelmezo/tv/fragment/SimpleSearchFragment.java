/*
 * Runs a TV search dialog: an on-screen keyboard feeds a query, and a ViewPager shows song or
 * singer results. Two focusable tabs switch between the lists, and the lists share one page
 * indicator. With an empty query each adapter is filled from HttpService recommendation requests.
 * With text, the song and singer loaders fill those same adapters page by page, so starting one
 * source cancels the other first. mPageState decides which adapter is on the pager, which tab is
 * selected and which count drives the indicator. FocusSearchInterceptor containers steer D-pad
 * focus, and a self-reposting runnable dismisses the dialog after ten seconds without a key press.
 */
package com.pelmezo.tv.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.adapter.SimpleSingerPageAdapter;
import com.pelmezo.tv.adapter.SimpleSongPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;
import com.pelmezo.tv.loader.SimpleSearchSingerLoader;
import com.pelmezo.tv.loader.SimpleSearchSongLoader;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;

import org.xutils.common.Callback;

/**
 * Also implements OnPageChangeListener. The pager's own listener forwards page selections to
 * onPageSelected here, which records the index for the active mode.
 */
public class SimpleSearchFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    /**
     * 当前歌手翻页状态
     */
    private static final String SINGER_PAGE_NUMBER = "singer_page_index";
    /**
     * 当前歌曲翻页状态
     */
    private static final String SONG_PAGE_NUMBER = "song_page_index";
    /**
     * 当前模式值（歌曲或歌手）
     */
    private static final String PAGE_TYPE = "type";
    public static final String TAG = SimpleSearchFragment.class.getSimpleName();

    /**
     * Which result list is active: SONG unless restored from saved state. The focus interceptors,
     * page listeners and count listeners all read it, so it must change together with the pager
     * adapter.
     */
    private PageState mPageState = PageState.SONG;
    /**
     * Last selected pager page for each mode. It is saved across recreation and reapplied with
     * setCurrentItem when the user switches back to that mode.
     */
    private int mCurSingerPageIndex;
    private int mCurSongPageIndex;

    /**
     * 搜索框
     */
    private TextView mTxtInput;
    /**
     * 歌曲搜索指示标签
     */
    private TextView mTxtSongTab;
    /**
     * 歌手搜索指示标签
     */
    private TextView mTxtSingerTab;
    /**
     * 翻页指示视图
     */
    private PageControlView mPageControlView;

    /**
     * Reports every input change to mKeyboardInputListener, which drives both search and
     * recommendation loading.
     */
    private TvKeyboardSearch mKeyboard;
    /**
     * 带有搜索结果的ViewPager的容器
     */
    private ViewGroup mResultContainer;
    /**
     * 搜索结果的ViewPager
     */
    private ViewPager mViewPager;


    /**
     * Each loader is built around the same adapter that the recommendation callbacks fill, so only
     * one source should feed an adapter at a time.
     */
    private SimpleSearchSongLoader mSongLoader;
    private SimpleSearchSingerLoader mSingerLoader;


    /**
     * Wraps the keyboard; its searcher sends RIGHT presses to the song tab.
     */
    private FocusSearchInterceptor mKeyboardFocusSearchIntercepter;

    /**
     * Wraps the results; its searcher sends UP presses to the tab of the active mode.
     */
    private FocusSearchInterceptor mResultFocusSearchIntercepter;

    /**
     * 默认推荐歌手歌曲总数
     */
    private int defaultSingerNumber;
    /**
     * Item count of the last recommendation response, used to size the page indicator when the
     * query is empty. It is 0 when the list was null or the song request failed.
     */
    private int defaultSongNumber;


    /**
     * Handles for in-flight recommendation requests. They are non-null only between the request
     * and its callback or cancellation, so the cancel helpers can skip finished requests.
     */
    private Callback.Cancelable mRecommendSingersRequest;
    private Callback.Cancelable mRecommendSongsRequest;
    private SimpleSingerPageAdapter simpleSingerPageAdapter;
    private SimpleSongPageAdapter simpleSongPageAdapter;
    /**
     * Passed to both page adapters. Only the Handler constructor sets it; the no-argument
     * constructor leaves it null.
     */
    private Handler mHandler;
    /**
     * Root view of the panel. It also carries the dismiss-timer posts and the global focus
     * listener.
     */
    private View inflate;

    public SimpleSearchFragment() {
        // Required empty public constructor
    }

    public SimpleSearchFragment(Handler handler) {
        this.mHandler = handler;

    }

    /**
     * Builds the dialog with the handler for the result adapters. No arguments Bundle is set, so
     * the handler lives only in the field.
     */
    public static SimpleSearchFragment newInstance(Handler handler) {

        SimpleSearchFragment simpleSearchFragment = new SimpleSearchFragment(handler);
        return simpleSearchFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode and both page indices written by onSaveInstanceState; a fresh instance
        // starts on the song tab at page 0.
        if (savedInstanceState != null) {
            mPageState = (PageState) savedInstanceState.getSerializable(PAGE_TYPE);
            mCurSongPageIndex = savedInstanceState.getInt(SONG_PAGE_NUMBER);
            mCurSingerPageIndex = savedInstanceState.getInt(SINGER_PAGE_NUMBER);
        } else {
            mPageState = PageState.SONG;
            mCurSingerPageIndex = 0;
            mCurSongPageIndex = 0;
        }

        setStyle(DialogFragment.STYLE_NORMAL, R.style.MenuDialogFragmnet);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PAGE_TYPE, mPageState);
        outState.putInt(SONG_PAGE_NUMBER, mCurSongPageIndex);
        outState.putInt(SINGER_PAGE_NUMBER, mCurSingerPageIndex);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Base time for auto-dismiss. It is reset on every key press and when the fragment is
        // shown again.
        starTime = System.currentTimeMillis();
        inflate = inflater.inflate(R.layout.panel_search_song, container, false);
        initViews(inflate);
        //按键时重置自动关闭计时
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                starTime = System.currentTimeMillis();
                return false;
            }
        });
        initTimer();
        return inflate;
    }

    private void initViews(View v) {
        mTxtInput = (TextView) v.findViewById(R.id.search_song_content);
        mTxtSongTab = (TextView) v.findViewById(R.id.tab_song);
        mTxtSingerTab = (TextView) v.findViewById(R.id.tab_artist);
        mPageControlView = (PageControlView) v.findViewById(R.id.simple_song_page);

        mKeyboardFocusSearchIntercepter = (FocusSearchInterceptor) v.findViewById(R.id.keyboard_focus_interceptor);
        mKeyboard = (TvKeyboardSearch) mKeyboardFocusSearchIntercepter.findViewById(R.id.keyboard);

        mResultContainer = (ViewGroup) v.findViewById(R.id.containViewPage);
        mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer.findViewById(R.id.content_focus_interceptor);
        mViewPager = (ViewPager) v.findViewById(R.id.search_song_viewpager);
        // Both adapters live as long as the dialog; switching tabs swaps which one is on the pager
        // instead of rebuilding them.
        simpleSongPageAdapter = new SimpleSongPageAdapter(getChildFragmentManager(), mHandler);
        simpleSingerPageAdapter = new SimpleSingerPageAdapter(getChildFragmentManager(), mHandler);
        mSongLoader = new SimpleSearchSongLoader(36, simpleSongPageAdapter);
        mSingerLoader = new SimpleSearchSingerLoader(84, simpleSingerPageAdapter);
        // Picks the adapter for the restored mode. The saved page index is reapplied only when the
        // user switches tabs, in initSearchSong or initSearchSinger.
        mViewPager.setAdapter(mPageState == PageState.SINGER ? simpleSingerPageAdapter : simpleSongPageAdapter);

        mTxtSongTab.setSelected(mPageState == PageState.SONG);
        mTxtSingerTab.setSelected(mPageState == PageState.SINGER);

        // Results start unfocusable, so D-pad moves stay among the keyboard and tabs. DOWN on a
        // tab opens them, and focusing a tab closes them again.
        mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTxtSongTab.setOnFocusChangeListener(mTxtSongTabListener);
        mTxtSingerTab.setOnFocusChangeListener(mTxtSingerTabListener);
        View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on ACTION_DOWN, before the framework's focus search for that press.
                // Returning false lets the normal DOWN move into the now-focusable results go
                // ahead.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                return false;
            }
        };
        mTxtSongTab.setOnKeyListener(allowViewPagerFocusListener);
        mTxtSingerTab.setOnKeyListener(allowViewPagerFocusListener);


        mKeyboard.addOnInputChangedListener(mKeyboardInputListener);

        mViewPager.setOnPageChangeListener(mViewPagerChangeListener);
        // Both adapters report page-count changes, but their listeners refresh the shared
        // indicator only for the active mode.
        simpleSongPageAdapter.setOnPageCountChangedListener(songPageCountChangedListener);
        simpleSingerPageAdapter.setOnPageCountChangedListener(singerPageCountChangedListener);


        mSongLoader.setOnTotalNumChangedListener(mSongTotalNumListener);
        mSingerLoader.setOnTotalNumChangedListener(mSingerTotalNumListener);
        //键盘区域焦点拦截
        mKeyboardFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View nextFocusView = null;
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        nextFocusView = mTxtSongTab;
                        break;
                }
                return nextFocusView;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                return direcion == View.FOCUS_RIGHT;
            }
        });
        mResultFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View nextView = null;
                switch (direction) {
                    case View.FOCUS_UP:
                        // UP returns to the tab of the current mode; in SINGER mode it lands on
                        // mTxtSingerTab, whose focus listener blocks the results again.
                        switch (mPageState) {
                            case SINGER:
                                nextView = mTxtSingerTab;
                                break;
                            case SONG:
                                nextView = mTxtSongTab;
                                break;
                        }
                        break;
                }
                return nextView;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                boolean isIntercept=false;
                // UP, RIGHT and DOWN are always intercepted, though searchNextFocus supplies a
                // view only for UP. LEFT is intercepted in singer mode but not in song mode.
                switch (direcion) {
                    case View.FOCUS_UP:
                    case View.FOCUS_RIGHT:
                    case View.FOCUS_DOWN:
                        isIntercept=true;
                        break;
                    case View.FOCUS_LEFT:
                        switch (mPageState) {
                            case SINGER:
                                isIntercept=true;
                                break;
                            case SONG:
                                isIntercept=false;
                                break;
                        }
                        break;
                }
                return isIntercept;
            }
        });
        // The query starts empty, so both tabs first show recommendations.
        loadRecommendSongs();
        loadRecommendSingers();
    }

    long starTime = 0;
    boolean isShowing = true;

    private void initTimer() {
        // The first check runs on the next pass of the UI loop, and each check reposts itself.
        inflate.post(checkDismissRunnable);
    }

    private Runnable checkDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops rescheduling once the fragment is paused or hidden; onHiddenChanged restarts
            // the chain through initTimer. Example: with the last key at 0 ms and checks every 600
            // ms, the check at 9600 ms passes and the one near 10200 ms dismisses.
            if (isResumed() && isShowing) {
                if (System.currentTimeMillis() - starTime > 1000 * 10) {
                    dismiss();
                } else {
                    inflate.postDelayed(checkDismissRunnable, 600);
                }
            }
        }
    };

    //歌曲列表标签监听
    private View.OnFocusChangeListener mTxtSongTabListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Blocks the results again so focus stays on the tab row, then switches the pager
                // to songs if needed.
                mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                initSearchSong();
            }
        }
    };
    //歌手
    private View.OnFocusChangeListener mTxtSingerTabListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                initSearchSinger();
            }
        }
    };
    //输入监听
    private TvKeyboardSearch.OnInputChangedListener mKeyboardInputListener = new TvKeyboardSearch.OnInputChangedListener() {
        @Override
        public void onInputChanged(String curInput) {
            mTxtInput.setText(curInput);
            // An empty query goes back to page 0, stops both searches and fetches recommendations
            // again for both tabs.
            if (TextUtils.isEmpty(curInput)) {
                mViewPager.setCurrentItem(0, false);
                mSingerLoader.cancel();
                mSongLoader.cancel();
                loadRecommendSingers();
                loadRecommendSongs();
            } else {
                // A new query cancels the running search and any pending recommendation request
                // for each list. Both write into the same adapter, so a late response would
                // replace the new results. Then the loader gets the query and fetches a page.
                mViewPager.setCurrentItem(0, false);
                mSingerLoader.cancel();
                cancelRecommendSingeRequest();
                mSingerLoader.setQuery(curInput);
                mSingerLoader.loadNextPage();
                mViewPager.setCurrentItem(0, false);
                mSongLoader.cancel();
                cancelRecommendSongsRequest();
                mSongLoader.setQuery(curInput);
                mSongLoader.loadNextPage();
            }
        }
    };
    //页面监听
    private ViewPager.OnPageChangeListener mViewPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Records the page index for the active mode before the prefetch check.
            SimpleSearchFragment.this.onPageSelected(position);
            switch (mPageState) {

                case SONG:
                    // Prefetches near the end. If the song adapter counts 10 pages, selecting page
                    // 8 or 9 requests more; singers start 4 pages early. This is skipped for empty
                    // input, where the pager shows recommendations, and when the loader reports no
                    // further page.
                    if (position >= simpleSongPageAdapter.getCount() - 2 &&
                            !TextUtils.isEmpty(mTxtInput.getText()) &&
                            mSongLoader.hasNextPage()) {
                        mSongLoader.loadNextPage();
                    }
                    break;
                case SINGER:
                    if (position >= simpleSingerPageAdapter.getCount() - 4 &&
                            !TextUtils.isEmpty(mTxtInput.getText()) &&
                            mSingerLoader.hasNextPage()) {
                        mSingerLoader.loadNextPage();
                    }
                    break;

            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private BasePagerAdapter.OnTotalPageCountChangedListener songPageCountChangedListener = new BasePagerAdapter.OnTotalPageCountChangedListener() {
        @Override
        public void onTotalPageCountChanged(int pageCount) {
            // Ignored while the other mode is shown, since both lists share one indicator.
            if (mPageState == PageState.SONG) {
                mPageControlView.pageRefresh(pageCount);
            }
        }
    };

    private BasePagerAdapter.OnTotalPageCountChangedListener singerPageCountChangedListener = new BasePagerAdapter.OnTotalPageCountChangedListener() {
        @Override
        public void onTotalPageCountChanged(int pageCount) {
            if (mPageState == PageState.SINGER) {
                mPageControlView.pageRefresh(pageCount);
            }
        }
    };


    private PageLoader.OnTotalNumChangedListener mSongTotalNumListener = new PageLoader.OnTotalNumChangedListener() {
        @Override
        public void onTotalNumChanged(int totalNum, int totalPage) {
            // The tab label shows the result count, or its own text for zero results or an error;
            // an unknown total leaves the previous label.
            if (totalNum == 0) {
                mTxtSongTab.setText(getString(R.string.search_result_song_null));
            } else {
                mTxtSongTab.setText(String.format(getString(R.string.search_result_song_format), "" + totalNum));
            }
        }

        @Override
        public void onTotalNumErr() {
            mTxtSongTab.setText(getString(R.string.search_result_song_err));
        }

        @Override
        public void onTotalNumUnknown() {
        }
    };

    private PageLoader.OnTotalNumChangedListener mSingerTotalNumListener = new PageLoader.OnTotalNumChangedListener() {
        @Override
        public void onTotalNumChanged(int totalNum, int totalPage) {
            if (totalNum == 0) {
                mTxtSingerTab.setText(getString(R.string.search_result_singer_null));
            } else {
                mTxtSingerTab.setText(String.format(getString(R.string.search_result_singer_format), "" + totalNum));
            }
        }

        @Override
        public void onTotalNumErr() {
            mTxtSingerTab.setText(getString(R.string.search_result_singer_err));
        }

        @Override
        public void onTotalNumUnknown() {
        }
    };

    /**
     * Which result list the pager shows. It is serialized into the saved state under PAGE_TYPE.
     */
    enum PageState {
        SONG,
        SINGER
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int page) {
        // Stores the index only for the active mode, so each tab keeps its own position.
        switch (mPageState) {
            case SINGER:
                mCurSingerPageIndex = page;
                break;
            case SONG:
                mCurSongPageIndex = page;
                break;
        }
    }

    private void initSearchSong() {
        // Does nothing when songs are already active, so focusing the tab again does not reset the
        // pager.
        if (mPageState != PageState.SONG) {
            mTxtSongTab.setSelected(true);
            mTxtSingerTab.setSelected(false);
            mViewPager.removeAllViews();
            mViewPager.setAdapter(simpleSongPageAdapter);
            mPageState = PageState.SONG;
            mViewPager.setCurrentItem(mCurSongPageIndex);
            // With a query, the adapter's page total is used. Without one, the indicator is
            // computed from the recommendation count: 37 items at 12 per page gives 4 pages.
            if (!TextUtils.isEmpty(mTxtInput.getText())) {
                int total = simpleSongPageAdapter.getTotalPageCount();
                mPageControlView.pageRefresh(total);
            } else {
                mPageControlView.pageRefresh(calcPage(defaultSongNumber, simpleSongPageAdapter.getPageSize()));
            }
        }
    }

    private void initSearchSinger() {
        // Mirrors initSearchSong for the singer list, its saved index and its recommendation
        // count.
        if (mPageState != PageState.SINGER) {
            mTxtSongTab.setSelected(false);
            mTxtSingerTab.setSelected(true);
            mViewPager.removeAllViews();
            mViewPager.setAdapter(simpleSingerPageAdapter);
            mPageState = PageState.SINGER;
            mViewPager.setCurrentItem(mCurSingerPageIndex);
            if (!TextUtils.isEmpty(mTxtInput.getText())) {
                int total = simpleSingerPageAdapter.getTotalPageCount();
                mPageControlView.pageRefresh(total);
            } else {
                mPageControlView.pageRefresh(calcPage(defaultSingerNumber,
                        simpleSingerPageAdapter.getPageSize()));
            }
        }
    }

    /**
     * 推荐歌手
     */
    private void loadRecommendSingers() {
        // The label resets to the recommendation text when the request starts; the count listeners
        // overwrite it only when a search reports.
        mTxtSingerTab.setText(getString(R.string.search_result_singer_default));
        mRecommendSingersRequest = HttpService.getRecommendSingers(TVApplication.getDeviceID(),
                new IHttpCallback<Page<SingerBean>>() {
                    @Override
                    public void onSuccess(Page<SingerBean> result) {
                        mRecommendSingersRequest = null;
                        // A null entity list counts as 0 items. The same value becomes the adapter
                        // total, so the pages cover exactly the recommended items.
                        defaultSingerNumber = result.getEntityList() == null ? 0 : result.getEntityList().size();

                        simpleSingerPageAdapter.setList(result.getEntityList());
                        simpleSingerPageAdapter.setTotalCount(defaultSingerNumber);
                        simpleSingerPageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int errcode, String errmsg) {
                        // On singer failure only the handle is cleared; the adapter keeps whatever
                        // list it already had.
                        mRecommendSingersRequest = null;
                    }

                    @Override
                    public void onError(Throwable t) {
                        mRecommendSingersRequest = null;
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 推荐歌曲
     */
    private void loadRecommendSongs() {
        mTxtSongTab.setText(getString(R.string.search_result_song_default));
        mRecommendSongsRequest = HttpService.getRecommendSongs(TVApplication.getDeviceID(),
                new IHttpCallback<Page<SongBean>>() {
                    @Override
                    public void onSuccess(Page<SongBean> result) {
                        mRecommendSongsRequest = null;
                        defaultSongNumber = result.getEntityList() == null ? 0 : result.getEntityList().size();
                        simpleSongPageAdapter.setList(result.getEntityList());
                        simpleSongPageAdapter.setTotalCount(defaultSongNumber);
                        simpleSongPageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        mRecommendSongsRequest = null;
                        // Song errors empty the list and zero the count, so the pager and
                        // indicator show no pages.
                        simpleSongPageAdapter.setList(null);
                        defaultSongNumber = 0;
                        simpleSongPageAdapter.setTotalCount(0);
                        simpleSongPageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(int errcode, String errmsg) {
                        mRecommendSongsRequest = null;
                        // Same clearing as onError, for a server-side failure.
                        simpleSongPageAdapter.setList(null);
                        defaultSongNumber = 0;
                        simpleSongPageAdapter.setTotalCount(0);
                        simpleSongPageAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops search requests so their callbacks do not update adapters after the views are
        // gone.
        mSingerLoader.cancel();
        mSongLoader.cancel();
        super.onDestroyView();
    }

    private void cancelRecommendSingeRequest() {
        // Checked for null because callbacks clear the handle on completion; resetting it after
        // cancel makes a repeated call do nothing.
        if (mRecommendSingersRequest != null) {
            mRecommendSingersRequest.cancel();
            mRecommendSingersRequest = null;
        }
    }

    private void cancelRecommendSongsRequest() {
        if (mRecommendSongsRequest != null) {
            mRecommendSongsRequest.cancel();
            mRecommendSongsRequest = null;
        }
    }

    private int calcPage(int itemCount, int pageSize) {
        // Ceiling division: at page size 12, 37 items gives (37+11)/12 = 4, 36 gives 3, and 0
        // gives 0.
        return (itemCount + pageSize - 1) / pageSize;
    }

    /**
     * Last focused view inside this dialog, restored when the fragment is shown again.
     */
    private View mFocusedView;

    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListner = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Records only while focus is inside the fragment's view, so focus moving elsewhere
            // does not overwrite it.
            if (getView().hasFocus()) {
                mFocusedView = newFocus;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed; onPause removes it, and onHiddenChanged removes or
        // re-adds it on hide and show.
        inflate.getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListner);
    }

    @Override
    public void onPause() {
        super.onPause();
        inflate.getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListner);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e(TAG, "hidden" + hidden);
        // Hiding stops the dismiss timer by clearing isShowing. Showing resets the timer base,
        // restores the saved focus and registers the focus listener again.
        if (hidden) {
            isShowing = false;
            inflate.getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListner);
        } else {
            starTime = System.currentTimeMillis();
            isShowing = true;
            if (mFocusedView != null) {
                mFocusedView.requestFocus();
            }
            inflate.getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListner);
        }
        // Called in both cases; when hidden, the first check sees isShowing false and ends the
        // chain at once.
        initTimer();
    }
}
