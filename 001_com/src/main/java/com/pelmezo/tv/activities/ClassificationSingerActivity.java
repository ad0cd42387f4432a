/*
 * Shows singer search results for one category as swipeable pages, with an on-screen TV keyboard
 * that slides in beside them. initViews wires the parts together: each keyboard input resets the
 * pager to page 0 and restarts the singer loader with the new query. The loader fills the pager
 * adapter, and the adapter's page count drives the page indicator. Two focus interceptors and a
 * window-wide focus listener move D-pad focus between the keyboard, the tab label and the results,
 * and close the keyboard when focus leaves it. The loader is built with mTypeId, so the category
 * id must already be read when initViews runs.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.pelmezo.tv.http.PageLoader;
import com.pelmezo.tv.loader.SearchSingerLoader;
import com.pelmezo.tv.utils.TranslatingAnimationUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;
import com.pelmezo.tvui.view.ViewUtils;

public class ClassificationSingerActivity extends BaseSubActivity implements ViewPager.OnPageChangeListener {

    /**
     * Intent extra keys for this screen; TYPE_ID carries the category id that readArguments stores
     * in mTypeId.
     */
    public static class Args extends BaseSubActivity.Args {
        public static final String TYPE_ID = "type_id";
    }

    public static final String TAG = SearchSongActivity.class.getSimpleName();

    /**
     * Bundle key under which mCurSongPageIndex survives activity recreation.
     */
    private static final String SONG_PAGE_NUMBER = "song_page_index";


    private TextView mTxtInput;
    private TextView mTxtSongTab;

    private FocusSearchInterceptor mKeyboardFocusSearchIntercepter;
    private ViewGroup mKeyboardContainer;
    private TvKeyboardSearch mKeyboard;

    /**
     * Lets onWindowFocusChanged move focus to the tab label only the first time the window gains
     * focus.
     */
    private boolean mFirstIn = true;
    private PageControlView mPageControlView;
    private SearchSingerLoader mSingerLoader;

    private SingerPageAdapter mSingerPageAdapter;
    private ViewPager mViewPager;
    private ViewGroup mResultContainer;
    private FocusSearchInterceptor mResultFocusSearchIntercepter;
    /**
     * True while the keyboard panel is slid in; openKeyboard and closeKeyboard check and flip it,
     * so repeated focus events don't replay the animations or shift the margin twice.
     */
    private boolean mKeybordOpened;
    /**
     * Slide distance for the keyboard animations, computed lazily by initKeyboardWidth; 0 means
     * not yet known.
     */
    private int mKeyboardWidth;
    private int mTypeId;

    /**
     * Written in onCreate (restored or 0) and in the activity's onPageSelected, and saved in
     * onSaveInstanceState.
     */
    private int mCurSongPageIndex;

    /**
     * Closes the keyboard once focus lands outside it, meaning not on the input text, not on a
     * view with id bind, and not anywhere inside the keyboard container. A null newFocus (focus
     * cleared) leaves it open.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {
            if (mKeybordOpened) {
                if (newFocus != null && newFocus != mTxtInput && newFocus.getId() != R.id.bind && !mKeyboardContainer.hasFocus()) {
                    closeKeyboard();
                }
            }
        }
    };

    @Override
    protected int getContentResId() {
        return R.layout.activity_grouping_singer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved page index is restored; a fresh start begins at page 0.
        if (savedInstanceState != null) {
            mCurSongPageIndex = savedInstanceState.getInt(SONG_PAGE_NUMBER);
        } else {
            mCurSongPageIndex = 0;
        }

        initViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Initial focus is requested here, once the window actually has focus. The flag keeps
        // later window focus changes from pulling focus back to the tab.
        if (mFirstIn) {
            mFirstIn = false;
            mTxtSongTab.requestFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(SONG_PAGE_NUMBER, mCurSongPageIndex);
    }

    @Override
    protected void readArguments(Intent intent) {
        super.readArguments(intent);
        Bundle arguments = intent.getExtras();
        // A missing TYPE_ID reads as 0 from Bundle.getInt.
        mTypeId = arguments.getInt(Args.TYPE_ID);
    }

    /**
     * init views.
     */
    private void initViews() {
        mTxtInput = (TextView) findViewById(R.id.search_song_content);
        mTxtSongTab = (TextView) findViewById(R.id.tab_song);

        mKeyboardContainer = (LinearLayout) findViewById(R.id.containKeyboard);
        mKeyboardFocusSearchIntercepter = (FocusSearchInterceptor) mKeyboardContainer.findViewById(R.id.keyboard_focus_interceptor);
        mKeyboard = (TvKeyboardSearch) mKeyboardFocusSearchIntercepter.findViewById(R.id.keyboard);
        mResultContainer = (ViewGroup) findViewById(R.id.containViewPage);
        mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer.findViewById(R.id.content_focus_interceptor);
        mViewPager = (ViewPager) findViewById(R.id.search_song_viewpager);
        mPageControlView = (PageControlView) findViewById(R.id.search_song_page);

        // Focusing the input text opens the keyboard panel; closing is left to the global focus
        // listener.
        mTxtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    openKeyboard();
                }
            }
        });

        mTxtSongTab.setSelected(true);

        // Result pages start unfocusable, so D-pad focus search from the tab can't reach them.
        // They become focusable only after DPAD_DOWN is pressed on the tab, and are blocked again
        // each time the tab regains focus.
        mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTxtSongTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                }
            }
        });

        // Returns false so the key event still goes on to normal focus search, which can now enter
        // the results because their focusability was just relaxed.
        View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                }

                return false;
            }
        };

        mTxtSongTab.setOnKeyListener(allowViewPagerFocusListener);

        // The result container is given full screen width, so when openKeyboard adds a left margin
        // it is shifted right rather than narrowed.
        Point screenSize = new Point();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getSize(screenSize);
        ViewGroup.LayoutParams lp = mResultContainer.getLayoutParams();
        lp.width = screenSize.x;
        mResultContainer.setLayoutParams(lp);
        // Each input change restarts the search. The pager jumps to page 0 without animation, any
        // pending load is cancelled, and the new query is set before a page is requested.
        mKeyboard.addOnInputChangedListener(new TvKeyboardSearch.OnInputChangedListener() {

            @Override
            public void onInputChanged(String curInput) {
                mTxtInput.setText(curInput);
                mViewPager.setCurrentItem(0, false);
                mSingerLoader.cancel();
                mSingerLoader.setQuery(curInput);
                mSingerLoader.loadNextPage();
            }
        });
        // Page swipes animate over 700 ms.
        ViewUtils.overrideScrollerDuration(mViewPager, 700);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Prefetches when the user reaches one of the last two loaded pages, if the loader
                // reports more. For example, with 5 pages loaded, selecting index 3 or 4 triggers
                // a load.
                if (position >= mSingerPageAdapter.getCount() - 2) {
                    if (mSingerLoader.hasNextPage()) {
                        mSingerLoader.loadNextPage();
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter is created before the loader, because the loader is handed the adapter to
        // fill.
        mSingerPageAdapter = new SingerPageAdapter(getSupportFragmentManager());
        mSingerPageAdapter.setOnPageCountChangedListener(new BasePagerAdapter.OnTotalPageCountChangedListener() {

            @Override
            public void onTotalPageCountChanged(int pageCount) {
                // Keeps the page indicator in step with the adapter's total page count.
                mPageControlView.pageRefresh(pageCount);
            }
        });

        mSingerLoader = new SearchSingerLoader(mTypeId, 84, mSingerPageAdapter);
        mSingerLoader.setOnTotalNumChangedListener(new PageLoader.OnTotalNumChangedListener() {

            @Override
            public void onTotalNumChanged(int totalNum, int limited) {
                // The tab label shows the total number of hits, using its own text for zero and
                // otherwise putting the count into the format string. Errors get a separate text,
                // while an unknown total leaves the label as it was.
                if (totalNum == 0) {
                    mTxtSongTab.setText(getString(R.string.search_result_singer_null));
                } else {
                    mTxtSongTab.setText(String.format(getString(R.string.search_result_singer_format), totalNum + ""));
                }
            }

            @Override
            public void onTotalNumUnknown() {
            }

            @Override
            public void onTotalNumErr() {
                mTxtSongTab.setText(getString(R.string.search_result_singer_err));
            }
        });

        mViewPager.setAdapter(mSingerPageAdapter);

        // From the keyboard only D-pad right is intercepted, and it sends focus straight to the
        // tab label.
        mKeyboardFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {

            @Override
            public boolean interceptOnDirection(View curView, int direction) {
                return direction == View.FOCUS_RIGHT;
            }

            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View view = null;

                switch (direction) {
                case View.FOCUS_RIGHT:
                    view = mTxtSongTab;
                    break;
                }

                return view;
            }
        });
        // Inside the results, left, up and right are intercepted. Only up gets a target (the tab
        // label); left and right get null from searchNextFocus.
        mResultFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {

            @Override
            public boolean interceptOnDirection(View curView, int direction) {
                boolean result;
                switch (direction) {
                case View.FOCUS_LEFT:
                case View.FOCUS_UP:
                case View.FOCUS_RIGHT:
                    result = true;
                    break;
                default:
                    result = false;
                }

                return result;
            }

            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                View view = null;

                switch (direction) {

                case View.FOCUS_UP:
                    view = mTxtSongTab;
                    break;
                }

                return view;
            }
        });

        // The first load runs before any keyboard input, so no query has been set on the loader
        // yet.
        mSingerLoader.loadNextPage();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The focus listener is added on attach and removed on detach, each only while the
        // observer is alive.
        ViewTreeObserver viewTreeObserver = mKeyboardContainer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ViewTreeObserver viewTreeObserver = mKeyboardContainer.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
     }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int page) {
        mCurSongPageIndex = page;
     }

    /**
     * Pushes the results right by the song-list margin and plays the slide-in over the keyboard
     * width, then switches the input hint to its opened text.
     */
    private void openKeyboard() {
        if (!mKeybordOpened) {
            initKeyboardWidth();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.search_songlist_margin_left);
            mResultContainer.setLayoutParams(lp);
            TranslatingAnimationUtils.loadAnimation(this, false, mResultContainer, mKeyboardContainer, mKeyboardWidth);
            mTxtInput.setHint(R.string.keyboard_input_hint_opened);
            mKeybordOpened = true;
        }

    }

    /**
     * Reverses openKeyboard: removes the margin, plays the closing slide over the same width and
     * restores the closed hint.
     */
    private void closeKeyboard() {
        if (mKeybordOpened) {
            initKeyboardWidth();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
            lp.leftMargin = 0;
            mResultContainer.setLayoutParams(lp);
            TranslatingAnimationUtils.closeAnimation(this, mResultContainer, mKeyboardContainer, mKeyboardWidth);
            mTxtInput.setHint(R.string.keyboard_input_hint_closed);
            mKeybordOpened = false;
        }
    }

    /**
     * Prefers the result container's left edge, which sits right of the keyboard once layout has
     * run. If layout hasn't happened yet (left is 0), it sums the keyboard margin and width, the
     * divider line's margin, width and shadow, and the list margin. A nonzero result is cached, so
     * later calls reuse it.
     */
    private void initKeyboardWidth() {
        if (mKeyboardWidth == 0) {
            mKeyboardWidth = mResultContainer.getLeft();
        }

        if (mKeyboardWidth == 0) {
            Resources res = getResources();
            mKeyboardWidth = res.getDimensionPixelSize(R.dimen.search_keyboard_margin_left)
                    + res.getDimensionPixelSize(R.dimen.search_keyboard_width)
                    + res.getDimensionPixelSize(R.dimen.search_keyboard_dividerline_margin_left)
                    + res.getDimensionPixelSize(R.dimen.search_keyboard_dividerline_width)
                    + res.getDimensionPixelSize(R.dimen.search_keyboard_dividerline_shadow_width)
                    + res.getDimensionPixelSize(R.dimen.search_songlist_margin_left);
        }
    }

}
