/*
 * A full-screen dialog that lists one singer's songs as pages in a ViewPager. It can narrow them
 * with an on-screen keyboard and closes itself after 10 seconds without a key press. onCreate
 * reads the singer id and name from the arguments, so they must be set before the dialog is shown.
 * initViews wires the SimpleSingerItemLoader to the pager adapter, page indicator, result counter
 * and keyboard, then starts the first load. onCreateView resets starTime and starts a runnable on
 * the root view that compares starTime with the clock every 600 ms.
 */
package com.pelmezo.tv.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.adapter.SimpleSingerItemAdapter;
import com.pelmezo.tv.http.PageLoader;
import com.pelmezo.tv.loader.SimpleSingerItemLoader;
import com.pelmezo.tv.utils.DepthPageTransformer;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;
import com.pelmezo.tvui.view.ViewUtils;

import org.xutils.common.Callback;

/**
 * 歌星点歌的歌曲列表
 */
public class SimpleSingerSongFragment extends DialogFragment {
    public static final String TAG = SimpleSingerSongFragment.class.getSimpleName();

    private ViewPager mSingerViewPager;
    private PageControlView mPageControlView;
    private SimpleSingerItemAdapter songPageAdapter;
    private SimpleSingerItemLoader mSingerSongsLoader;

    private TextView mTxtInput;
    private TvKeyboardSearch mKeyboard;
    private int mSingerId;
    private String mSingerName;
    private TextView singerName;
    private TextView singerCount;

    private Callback.Cancelable mRecommendSongsRequest;
    long starTime = 0;
    private Handler handler;

    public SimpleSingerSongFragment() {
    }

    /**
     * The handler is not used by the dialog itself; it is passed on to SimpleSingerItemAdapter in
     * initViews.
     */
    public SimpleSingerSongFragment(Handler handler) {
        this.handler = handler;
    }

    public static SimpleSingerSongFragment newInstance(Handler handler) {
        SimpleSingerSongFragment fragment = new SimpleSingerSongFragment(handler);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MenuDialogFragmnet);
        Bundle args = getArguments();
        // getArguments() must not be null here; calling getInt on a null Bundle throws a
        // NullPointerException.
        mSingerId = args.getInt("singerId");
        mSingerName = args.getString("singerName");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opening the view counts as activity, so the 10-second idle window starts now.
        starTime = System.currentTimeMillis();
        inflate = inflater.inflate(R.layout.simple_singer_item, container, false);
        initViews(inflate);
        // The dialog exists by the time onCreateView runs in a DialogFragment. Each key only
        // refreshes starTime and returns false, so the key is still handled normally.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                starTime = System.currentTimeMillis();
                return false;
            }
        });
        // Must come after inflate is assigned, because the timer posts to that view.
        initTimer();
        return inflate;
    }

    private void initViews(View v) {
        mSingerViewPager = (ViewPager) v.findViewById(R.id.search_song_viewpager);
        mPageControlView = (PageControlView) v.findViewById(R.id.simple_song_page);
        singerName = (TextView) v.findViewById(R.id.singerName);
        singerCount = (TextView) v.findViewById(R.id.singerCount);

        mSingerViewPager.setPageTransformer(true, new DepthPageTransformer());
        //hook ScrollerDuration
        ViewUtils.overrideScrollerDuration(mSingerViewPager, 700);
        // 接近最后几页时预加载下一页
        mSingerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Prefetch rule: with 10 pages in the adapter, selecting page 6 or later (6 >= 10
                // - 4) asks the loader for the next page, but only if it reports one.
                if (position >= songPageAdapter.getCount() - 4) {
                    if (mSingerSongsLoader.hasNextPage())
                        mSingerSongsLoader.loadNextPage();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        songPageAdapter = new SimpleSingerItemAdapter(getChildFragmentManager(),handler);

        // The singer id read in onCreate is fixed into the loader here, so onCreate must run
        // before initViews.
        mSingerSongsLoader = new SimpleSingerItemLoader(36, mSingerId, songPageAdapter);
        mSingerViewPager.setAdapter(songPageAdapter);

        mTxtInput = (TextView) v.findViewById(R.id.search_song_content);
        mKeyboard = (TvKeyboardSearch) v.findViewById(R.id.keyboard);
        // The keyboard cannot take focus and the pager asks for it, so D-pad input starts on the
        // song pages.
        mKeyboard.setFocusable(false);
        mSingerViewPager.setFocusable(true);
        mSingerViewPager.requestFocus();
        mKeyboard.addOnInputChangedListener(new TvKeyboardSearch.OnInputChangedListener() {
            @Override
            public void onInputChanged(String curInput) {
                mTxtInput.setText(curInput);
                // 搜索结果
                if (TextUtils.isEmpty(curInput)) {
                    // 显示完全结果
                    mSingerSongsLoader.setQuery("");
                    // With empty input the query is cleared and loaded without a cancel first.
                    // With non-empty input any running load is cancelled before the new query
                    // starts.
                    mSingerSongsLoader.loadNextPage();
                } else {
                    mSingerSongsLoader.cancel();
                    cancelRecommendSongsRequest();
                    mSingerSongsLoader.setQuery(curInput);
                    mSingerSongsLoader.loadNextPage();
                }
            }
        });

        // 页码修改回调
        songPageAdapter.setOnPageCountChangedListener(new BasePagerAdapter.OnTotalPageCountChangedListener() {
            @Override
            public void onTotalPageCountChanged(int pageCount) {
                mPageControlView.pageRefresh(pageCount);
            }
        });
        // 结果数量变化回调
        mSingerSongsLoader.setOnTotalNumChangedListener(new PageLoader.OnTotalNumChangedListener() {
            @Override
            public void onTotalNumChanged(int totalNum, int totalPage) {
                // A total of 0 shows the "no songs" text. Otherwise, for example, totalNum 42 is
                // turned into the string "42" and put into the format string.
                if (totalNum == 0) {
                    singerCount.setText(getString(R.string.search_result_song_null));
                } else {
                    singerCount.setText(String.format(getString(R.string.search_result_song_format), totalNum + ""));
                }

            }

            @Override
            public void onTotalNumErr() {
                singerCount.setText(getString(R.string.search_result_song_err));
            }

            @Override
            public void onTotalNumUnknown() {
            }
        });
        singerName.setText(mSingerName);
        // The first load starts only after both listeners are attached, so the first result
        // already updates the counter and page indicator.
        mSingerSongsLoader.loadNextPage();

    }

    /**
     * The root view is kept so the idle check can post itself onto it.
     */
    private View inflate;
    // 无按键操作超过10秒后自动关闭
    private Runnable checkDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Once the dialog is no longer resumed, the check stops rescheduling itself; only
            // initTimer posts it again.
            if (isResumed()) {
                // Example: with the last key at 0 ms, a check at 10,200 ms sees 10,200 > 10,000
                // and dismisses. A check at 9,800 ms posts itself again 600 ms later.
                if (System.currentTimeMillis() - starTime > 10000) {
                    dismiss();
                } else {
                    inflate.postDelayed(checkDismissRunnable, 600);
                }
            }
        }
    };

    private void initTimer() {
        inflate.post(checkDismissRunnable);
    }

    @Override
    public void onDestroyView() {
        // Pending loads are cancelled before the view is torn down, so their results do not reach
        // views that are being destroyed.
        mSingerSongsLoader.cancel();
        cancelRecommendSongsRequest();
        super.onDestroyView();
    }

    private void cancelRecommendSongsRequest() {
        // The null check and reset let this be called more than once, here and from the keyboard
        // listener, without repeating a cancel.
        if (mRecommendSongsRequest != null) {
            mRecommendSongsRequest.cancel();
            mRecommendSongsRequest = null;
        }
    }



}
