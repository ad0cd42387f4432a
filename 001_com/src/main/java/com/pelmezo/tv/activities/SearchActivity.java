/*
 * Runs a TV search screen in which an on-screen keyboard drives two paged searches, one for songs
 * and one for singers, whose results fill two pager adapters. The ViewPager shows one of these
 * adapters, picked by the focused tab and tracked in mPageState. While the query is empty, both
 * adapters hold recommended lists fetched over HTTP, and typing cancels those requests and starts
 * loader searches instead. Focus interceptors route D-pad moves between the keyboard, the tab row
 * and the results. A global focus listener slides the keyboard out when focus leaves it, and
 * openKeyboard slides it back. The selected tab and each tab's page index survive activity
 * recreation through the saved-instance bundle.
 */
package com.pelmezo.tv.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.adapter.SingerPageAdapter;
import com.pelmezo.tv.adapter.SongPageAdapter;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.TopbarFragment;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;
import com.pelmezo.tv.http.PageLoader;
import com.pelmezo.tv.loader.SearchSingerLoader;
import com.pelmezo.tv.loader.SearchSongLoader;
import com.pelmezo.tv.utils.TranslatingAnimationUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;
import com.pelmezo.tvui.view.ViewUtils;

import org.xutils.common.Callback;

import java.util.List;

/**
 * Implements the pager callbacks, but the pager gets an anonymous listener that forwards
 * onPageSelected here before running its own paging check.
 */
public class SearchActivity extends BaseSubActivity implements ViewPager.OnPageChangeListener {
    public static final String TAG = SearchActivity.class.getSimpleName();
    private TvKeyboardSearch mKeyboard;
    private TextView mTxtInput;
    private PageControlView mPageControlView;

    private ViewPager mViewPager;
    private SingerPageAdapter mSingerPageAdapter;
    private SongPageAdapter mSongPageAdapter;
    private SearchSingerLoader mSingerLoader;
    private SearchSongLoader mSongLoader;

    private TextView mTxtSingerTab;
    private TextView mTxtSongTab;
    private ViewGroup mResultContainer;
    private ViewGroup mKeyboardContainer;
    private FocusSearchInterceptor mKeyboardFocusSearchIntercepter;
    private FocusSearchInterceptor mResultFocusSearchIntercepter;
    private ViewGroup mFocusStateRetainer;
    /**
     * Starts true because the keyboard is on screen at first layout. openKeyboard and
     * closeKeyboard test it, so a repeated call does nothing.
     */
    private boolean mKeybordOpened = true;
    /**
     * Handles of in-flight recommendation requests, kept so that typing a query can cancel them.
     * Each callback sets its handle back to null once it runs.
     */
    private Callback.Cancelable mRecommendSingersRequest;
    private Callback.Cancelable mRecommendSongsRequest;

    /**
     * Sizes of the last recommended lists. When the query is empty, the page indicator is computed
     * from these with calcPage.
     */
    private int mRecommendedSingerCount;
    private int mRecommendedSongCount;
    /**
     * Last selected pager page for each tab. onPageSelected updates it, a tab switch restores it,
     * and it is saved in the bundle.
     */
    private int mCurSongPageIndex;
    private int mCurSingerPageIndex;
    /**
     * Zero until the first closeKeyboard, which captures the result container's left edge. That
     * value is then reused by both slide animations.
     */
    private int mKeyboardWidth;

    @Override
    protected Bundle getTopbarArgs() {
        return new TopbarFragment.ArgsBuilder().setTitle(getString(R.string.search)).build();
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_search;
    }

    /**
     * Bundle keys for the per-tab page indices and the PageState enum, which is stored as a
     * Serializable.
     */
    private static final String SONG_PAGE_NUMBER = "song_page_index";
    private static final String SINGER_PAGE_NUMBER = "singer_page_index";
    private static final String PAGE_TYPE = "type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored values overwrite the field initializer of mPageState. initViews runs after this
        // because it reads mPageState to mark the selected tab and to choose the pager adapter.
        if (savedInstanceState != null) {
            mPageState = (PageState) savedInstanceState.getSerializable(PAGE_TYPE);
            mCurSongPageIndex = savedInstanceState.getInt(SONG_PAGE_NUMBER);
            mCurSingerPageIndex = savedInstanceState.getInt(SINGER_PAGE_NUMBER);
        } else {
            mPageState = PageState.SONG;
            mCurSingerPageIndex = 0;
            mCurSongPageIndex = 0;
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(PAGE_TYPE, mPageState);
        outState.putInt(SONG_PAGE_NUMBER, mCurSongPageIndex);
        outState.putInt(SINGER_PAGE_NUMBER, mCurSingerPageIndex);
    }

    /**
     * Looks up views, wires focus, key and input listeners, builds the adapters and loaders, and
     * finally starts both recommendation requests. The input listener uses mSingerLoader and
     * mSongLoader, which are assigned further down in this method.
     */
    private void initViews() {
        mTxtInput = (TextView) findViewById(R.id.search_song_content);
        mFocusStateRetainer = (ViewGroup) findViewById(R.id.focus_state_retainer);
        mTxtSongTab = (TextView) mFocusStateRetainer.findViewById(R.id.tab_song);
        mTxtSingerTab = (TextView) mFocusStateRetainer.findViewById(R.id.tab_artist);

        mKeyboardContainer = (LinearLayout) findViewById(R.id.containKeyboard);
        mKeyboardFocusSearchIntercepter = (FocusSearchInterceptor) mKeyboardContainer.findViewById(R.id
                .keyboard_focus_interceptor);
        mKeyboard = (TvKeyboardSearch) mKeyboardFocusSearchIntercepter.findViewById(R.id.keyboard);

        mResultContainer = (ViewGroup) findViewById(R.id.containViewPage);
        mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer.findViewById(R.id.content_focus_interceptor);
        mViewPager = (ViewPager) findViewById(R.id.search_song_viewpager);
        mPageControlView = (PageControlView) findViewById(R.id.search_song_page);

        // When the text field gains focus, for example from the focus search into it, the keyboard
        // slides back in.
        mTxtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openKeyboard();
                }
            }
        });

        mTxtSongTab.setSelected(mPageState == PageState.SONG);
        mTxtSingerTab.setSelected(mPageState == PageState.SINGER);
        // Results start with descendant focus blocked, so moving off a tab does not drop straight
        // into the pager. Only a DPAD_DOWN on a tab lifts the block.
        mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        mTxtSongTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a tab blocks the results again and switches the pager to that tab.
                    // initSearchSong and initSearchSinger do nothing if the tab is already active.
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    initSearchSong();
                }
            }
        });
        mTxtSingerTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    initSearchSinger();
                }
            }
        });

        // Returns false so the DOWN key still reaches normal focus handling, which can now enter
        // the results container because the block was lifted first.
        View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                return false;
            }
        };
        mTxtSongTab.setOnKeyListener(allowViewPagerFocusListener);
        mTxtSingerTab.setOnKeyListener(allowViewPagerFocusListener);

        // The results container is given the full display width in pixels, whatever space the
        // keyboard beside it takes.
        final Point screenSize = new Point();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(screenSize);
        ViewGroup.LayoutParams lp = mResultContainer.getLayoutParams();
        lp.width = screenSize.x;
        mResultContainer.setLayoutParams(lp);
        mKeyboard.addOnInputChangedListener(new TvKeyboardSearch.OnInputChangedListener() {
            @Override
            public void onInputChanged(String curInput) {
                mTxtInput.setText(curInput);
                if (TextUtils.isEmpty(curInput)) {
                    mViewPager.setCurrentItem(0, false);
                    mSingerLoader.cancel();
                    mSongLoader.cancel();
                    loadRecommendSingers();
                    loadRecommendSongs();
                } else {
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
        });
        // Slows the pager's page scroll animation to 700 ms.
        ViewUtils.overrideScrollerDuration(mViewPager, 700);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Forwarding first stores the new position as the active tab's page index before
                // deciding whether to prefetch.
                SearchActivity.this.onPageSelected(position);
                switch (mPageState) {
                    case SONG:
                        // Prefetches when near the end: songs within the last 2 pages, singers
                        // within the last 4. For example, with 5 song pages, selecting position 3
                        // (3 >= 5-2) loads the next page if the query is non-empty and the loader
                        // reports more. Recommendation mode never pages.
                        if (position >= mSongPageAdapter.getCount() - 2 &&
                                !TextUtils.isEmpty(mTxtInput.getText()) && mSongLoader.hasNextPage()) {
                            mSongLoader.loadNextPage();
                        }
                        break;
                    case SINGER:
                        if (position >= mSingerPageAdapter.getCount() - 4 &&
                                !TextUtils.isEmpty(mTxtInput.getText()) && mSingerLoader.hasNextPage()) {
                            mSingerLoader.loadNextPage();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mSingerPageAdapter = new SingerPageAdapter(getSupportFragmentManager());
        mSongPageAdapter = new SongPageAdapter(getSupportFragmentManager());
        // Each adapter pushes its new total page count to the shared indicator, but only while
        // that adapter's tab is the one displayed.
        mSingerPageAdapter.setOnPageCountChangedListener(new BasePagerAdapter.OnTotalPageCountChangedListener() {
            @Override
            public void onTotalPageCountChanged(int pageCount) {
                if (mPageState == PageState.SINGER) {
                    mPageControlView.pageRefresh(pageCount);
                }
            }
        });
        mSongPageAdapter.setOnPageCountChangedListener(new BasePagerAdapter.OnTotalPageCountChangedListener() {
            @Override
            public void onTotalPageCountChanged(int pageCount) {
                if (mPageState == PageState.SONG) {
                    mPageControlView.pageRefresh(pageCount);
                }
            }
        });

        // Both anonymous loaders only call super in their overrides, so they behave as the base
        // loaders do. Each writes its pages into its own adapter.
        mSongLoader = new SearchSongLoader(0, 0, 36, mSongPageAdapter) {
            @Override
            protected void onPageLoaded(int page, List<SongBean> result) {
                super.onPageLoaded(page, result);
            }

            @Override
            protected void onPageLoadFailed(int page) {
                super.onPageLoadFailed(page);
            }
        };
        mSingerLoader = new SearchSingerLoader(0, 84, mSingerPageAdapter) {
            @Override
            protected void onPageLoaded(int page, List<SingerBean> result) {
                super.onPageLoaded(page, result);
            }

            @Override
            protected void onPageLoadFailed(int page) {
                super.onPageLoadFailed(page);
            }
        };
        // Rewrites the song tab label from the search total. Zero gives the "no result" text, any
        // other count is formatted into the label as a string, and an error gives the error text.
        // An unknown total leaves the label as it is.
        mSongLoader.setOnTotalNumChangedListener(new PageLoader.OnTotalNumChangedListener() {
            @Override
            public void onTotalNumChanged(int totalNum, int limited) {
                if (totalNum == 0) {
                    mTxtSongTab.setText(getString(R.string.search_result_song_null));
                } else {
                    mTxtSongTab.setText(String.format(getString(R.string.search_result_song_format), totalNum + ""));
                }
            }

            @Override
            public void onTotalNumErr() {
                mTxtSongTab.setText(getString(R.string.search_result_song_err));
            }

            @Override
            public void onTotalNumUnknown() {
            }
        });
        // Same label logic for the singer tab, using the singer strings.
        mSingerLoader.setOnTotalNumChangedListener(new PageLoader.OnTotalNumChangedListener() {
            @Override
            public void onTotalNumChanged(int totalNum, int limited) {
                if (totalNum == 0) {
                    mTxtSingerTab.setText(getString(R.string.search_result_singer_null));
                } else {
                    mTxtSingerTab.setText(String.format(getString(R.string.search_result_singer_format), totalNum + ""));
                }
            }

            @Override
            public void onTotalNumErr() {
                mTxtSingerTab.setText(getString(R.string.search_result_singer_err));
            }

            @Override
            public void onTotalNumUnknown() {
            }
        });

        // The adapter matches the restored tab, so a recreated activity reopens on the same list.
        mViewPager.setAdapter(mPageState == PageState.SINGER ? mSingerPageAdapter : mSongPageAdapter);

        // From the keyboard, only FOCUS_RIGHT is claimed, and it is sent to the tab row holder.
        // The other directions are not claimed, and searchNextFocus returns null for them.
        mKeyboardFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View next = null;
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        next = mFocusStateRetainer;
                        break;
                    case View.FOCUS_UP:
                        break;
                    case View.FOCUS_DOWN:
                        break;
                    case View.FOCUS_LEFT:
                        break;
                    default:
                        break;
                }
                return next;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                if (direcion == View.FOCUS_RIGHT) {
                    return true;
                }
                return false;
            }
        });
        // From the results, RIGHT and UP are claimed, and UP goes to the tab row. DOWN is not
        // claimed. LEFT is claimed in both tabs: on the song tab it also opens the keyboard and
        // targets it, while on the singer tab searchNextFocus gives null.
        mResultFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View next = null;
                switch (direction) {
                    case View.FOCUS_RIGHT:
                        break;
                    case View.FOCUS_UP:
                        next = mFocusStateRetainer;
                        break;
                    case View.FOCUS_DOWN:
                        break;
                    case View.FOCUS_LEFT:
                        if (mPageState == PageState.SONG) {
                            next = mKeyboard;
                        }
                        break;
                    default:
                        break;
                }
                return next;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                switch (direcion) {
                    case View.FOCUS_RIGHT:
                        return true;
                    case View.FOCUS_UP:
                        return true;
                    case View.FOCUS_DOWN:
                        break;
                    case View.FOCUS_LEFT:
                        switch (mPageState) {
                            case SONG:
                                openKeyboard();
                                return true;
                            case SINGER:
                                return true;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Fills both tabs with recommendations at start-up, since the query is empty at this
        // point.
        loadRecommendSongs();
        loadRecommendSingers();
    }

    /**
     * 监听键盘是否失去焦点，从而关闭动画
     */
    private final ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver
            .OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            // Acts only while the keyboard is open. It stays open if focus is lost entirely, lands
            // on the input text, lands on a view with id bind, or is still inside the keyboard
            // container. Any other new focus slides the keyboard away.
            if (mKeybordOpened) {
                if (newFocus == null
                        || newFocus == mTxtInput
                        || newFocus.getId() == R.id.bind
                        || mKeyboardContainer.hasFocus()) {

                } else {
                    closeKeyboard();
                }
            }
        }
    };

    /**
     * The listener is added on attach and removed on detach so it cannot outlive the window.
     * isAlive is checked because a dead ViewTreeObserver throws when it is used.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewTreeObserver vto = mKeyboardContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ViewTreeObserver vto = mKeyboardContainer.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        }
    }

    enum PageState {
        SONG,
        SINGER
    }

    /**
     * Default tab. onCreate always overwrites it, either from the bundle or with SONG.
     */
    private PageState mPageState = PageState.SONG;

    /**
     * Ceiling division of items into pages. For example, 37 items at 36 per page gives (37+35)/36
     * = 2, and 0 items gives 0. pageItemCount must be positive.
     */
    private int calcPage(int totalCount, int pageItemCount) {
        int pageCount = (totalCount + pageItemCount - 1) / pageItemCount;
        return pageCount;
    }

    /**
     * Switches the pager to songs only when it is not already showing them. mPageState is set
     * before setCurrentItem, so the resulting onPageSelected stores into the song index. With a
     * query, the indicator uses the adapter's page total. Without one, it is computed from the
     * recommended count.
     */
    private void initSearchSong() {
        if (mPageState != PageState.SONG) {
            mTxtSongTab.setSelected(true);
            mTxtSingerTab.setSelected(false);
            mViewPager.removeAllViews();
            mViewPager.setAdapter(mSongPageAdapter);
            mPageState = PageState.SONG;
            mViewPager.setCurrentItem(mCurSongPageIndex);
            if (!TextUtils.isEmpty(mTxtInput.getText())) {
                mPageControlView.pageRefresh(mSongPageAdapter.getTotalPageCount());
            } else {
                mPageControlView.pageRefresh(calcPage(mRecommendedSongCount, mSongPageAdapter.getPageSize()));
            }
        }
    }

    /**
     * Mirror of initSearchSong for the singer adapter, its saved page index and its recommended
     * count.
     */
    private void initSearchSinger() {
        if (mPageState != PageState.SINGER) {
            mTxtSongTab.setSelected(false);
            mTxtSingerTab.setSelected(true);
            mViewPager.removeAllViews();
            mViewPager.setAdapter(mSingerPageAdapter);
            mPageState = PageState.SINGER;
            mViewPager.setCurrentItem(mCurSingerPageIndex);
            if (!TextUtils.isEmpty(mTxtInput.getText())) {
                mPageControlView.pageRefresh(mSingerPageAdapter.getTotalPageCount());
            } else {
                mPageControlView.pageRefresh(calcPage(mRecommendedSingerCount, mSingerPageAdapter.getPageSize()));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Stores the page into the index of whichever tab is current, so that switching back restores
     * it.
     */
    @Override
    public void onPageSelected(int page) {
        switch (mPageState) {
            case SONG:
                mCurSongPageIndex = page;
                break;
            case SINGER:
                mCurSingerPageIndex = page;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Resets the singer tab label, then requests recommendations for this device. Success with a
     * list fills the adapter and sets the count. A null list, a failure or an error empties the
     * adapter with count 0. Every outcome clears the request handle and notifies the adapter so
     * the pager redraws.
     */
    private void loadRecommendSingers() {
        mTxtSingerTab.setText(getString(R.string.search_result_singer_default));
        mRecommendSingersRequest = HttpService.getRecommendSingers(TVApplication.getDeviceID(), new
                IHttpCallback<Page<SingerBean>>() {
                    @Override
                    public void onSuccess(Page<SingerBean> result) {
                        mRecommendSingersRequest = null;
                        List<SingerBean> list = result.getEntityList();
                        if (list != null) {
                            mSingerPageAdapter.setList(list);
                            mRecommendedSingerCount = list.size();
                            mSingerPageAdapter.setTotalCount(mRecommendedSingerCount);
                            mSingerPageAdapter.notifyDataSetChanged();
                        } else {
                            mSingerPageAdapter.setList(null);
                            mRecommendedSingerCount = 0;
                            mSingerPageAdapter.setTotalCount(0);
                            mSingerPageAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        mRecommendSingersRequest = null;
                        mSingerPageAdapter.setList(null);
                        mRecommendedSingerCount = 0;
                        mSingerPageAdapter.setTotalCount(0);
                        mSingerPageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        mRecommendSingersRequest = null;
                        throwable.printStackTrace();
                        mSingerPageAdapter.setList(null);
                        mRecommendedSingerCount = 0;
                        mSingerPageAdapter.setTotalCount(0);
                        mSingerPageAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Cancels the request and drops the handle. The null check makes repeated calls harmless,
     * including after the callback has already cleared it.
     */
    private void cancelRecommendSingeRequest() {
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

    /**
     * Song counterpart of loadRecommendSingers, with the same handling of null list, failure and
     * error.
     */
    private void loadRecommendSongs() {
        mTxtSongTab.setText(getString(R.string.search_result_song_default));
        mRecommendSongsRequest = HttpService.getRecommendSongs(TVApplication.getDeviceID(), new IHttpCallback<Page<SongBean>>() {
            @Override
            public void onSuccess(Page<SongBean> result) {
                mRecommendSongsRequest = null;
                List<SongBean> list = result.getEntityList();
                if (list != null) {
                    mSongPageAdapter.setList(result.getEntityList());
                    mRecommendedSongCount = result.getEntityList().size();
                    mSongPageAdapter.setTotalCount(mRecommendedSongCount);
                    mSongPageAdapter.notifyDataSetChanged();
                } else {
                    mSongPageAdapter.setList(null);
                    mRecommendedSongCount = 0;
                    mSongPageAdapter.setTotalCount(0);
                    mSongPageAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mRecommendSongsRequest = null;
                mSongPageAdapter.setList(null);
                mRecommendedSongCount = 0;
                mSongPageAdapter.setTotalCount(0);
                mSongPageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int code, String msg) {
                mRecommendSongsRequest = null;
                mSongPageAdapter.setList(null);
                mRecommendedSongCount = 0;
                mSongPageAdapter.setTotalCount(0);
                mSongPageAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Restores the results' left margin from the dimension resource, plays the slide-in animation
     * using the width captured by closeKeyboard, and switches the input hint. It does nothing if
     * the keyboard is already open.
     */
    private void openKeyboard() {
        if (!mKeybordOpened) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.search_songlist_margin_left);
            mResultContainer.setLayoutParams(lp);
            TranslatingAnimationUtils.loadAnimation(this, false, mResultContainer, mKeyboardContainer, mKeyboardWidth);
            mTxtInput.setHint(R.string.keyboard_input_hint_opened);
            mKeybordOpened = true;
        }
    }

    private void closeKeyboard() {
        if (mKeybordOpened) {
            // The width is captured once, on the first close, while the margin is still set. For
            // example, a left edge of 480 px becomes mKeyboardWidth = 480, and later closes keep
            // that value even though the margin is 0 by then.
            if (mKeyboardWidth == 0) {
                mKeyboardWidth = mResultContainer.getLeft();
            }
            // The margin drops to 0 before the close animation, and the hint changes to its closed
            // text.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
            lp.leftMargin = 0;
            mResultContainer.setLayoutParams(lp);
            TranslatingAnimationUtils.closeAnimation(this, mResultContainer, mKeyboardContainer, mKeyboardWidth);
            mTxtInput.setHint(R.string.keyboard_input_hint_closed);
            mKeybordOpened = false;
        }
    }
}
