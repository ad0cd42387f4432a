/*
 * Runs a song search screen driven by the D-pad: an on-screen keyboard on the left opens with a
 * translating animation when the input field gains focus, and a paged result list on the right is
 * filled by a SearchSongLoader that writes into a fragment pager adapter. Each keyboard input
 * change resets the pager to the first page, cancels any running load and starts the new query,
 * and selecting a page near the end requests the next one. Focus is steered by switching the
 * result container's descendant focusability and by two focus interceptors, so D-pad moves between
 * keyboard, tab label and result pages follow fixed paths. A global focus listener, registered
 * while the window is attached, closes the keyboard once focus leaves the keyboard area.
 */
package com.pelmezo.tv.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.adapter.SongPageAdapter;
import com.pelmezo.tv.http.PageLoader;
import com.pelmezo.tv.loader.SearchSongLoader;
import com.pelmezo.tv.utils.OneShotTask;
import com.pelmezo.tv.utils.TranslatingAnimationUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;
import com.pelmezo.tvui.view.ViewUtils;

/**
 * 搜索歌曲列表activity
 */
public class SearchSongActivity extends BaseSubActivity  implements ViewPager.OnPageChangeListener{
	public static final String TAG = SearchSongActivity.class.getSimpleName();
	private ViewGroup mResultContainer;//右边页面部分
	private ViewPager mViewPager;

	private ViewGroup mKeyboardContainer;
	private FocusSearchInterceptor mKeyboardFocusSearchIntercepter;
	private TvKeyboardSearch mKeyboard;
	/**
	 * Horizontal distance passed to the open and close animations; filled lazily by
	 * initKeyboardWidth and kept once it is non-zero.
	 */
	private int mKeyboardWidth;
	/**
	 * Guards openKeyboard and closeKeyboard so each animation runs only on a real state change,
	 * and gates the global focus listener.
	 */
	private boolean mKeybordOpened;
	private FocusSearchInterceptor mResultFocusSearchIntercepter;
	private TextView mTxtInput;
	private TextView mTxtSongTab;

	private PageControlView mPageControlView;

	/**
	 * Bundle key under which the current pager index is saved and restored when the activity is
	 * recreated.
	 */
	private static final String SONG_PAGE_NUMBER = "song_page_index";

	/**
	 * Restored from saved state in onCreate, 0 on a fresh start, and written back in
	 * onSaveInstanceState.
	 */
	private int mCurSongPageIndex;

	private SearchSongLoader mSongLoader;
	private SongPageAdapter mSongPageAdapter;
	/**
	 * Singer and type ids come from the intent extras in readArguments and must be set before
	 * initViews builds the loader from them.
	 */
	private int mSingerId;
	private int mTypeId;
	/**
	 * Makes onWindowFocusChanged place the initial focus on the tab label only the first time the
	 * window gains focus.
	 */
	private boolean mFirstIn = true;

	/**
	 * 强制聚焦搜索结果列表
	 */
	private OneShotTask mInitFocus = new OneShotTask(new Runnable() {
		@Override
		public void run() {
			// Lifts the FOCUS_BLOCK_DESCENDANTS set while the tab label is focused, which would
			// otherwise keep the pager from taking focus.
			mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
			mViewPager.requestFocus();
		}
	});


	/**
	 * 焦点移出键盘区域时关闭键盘
	 */
	private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			// Acts only while the keyboard is open, and returns early for a null target, the input
			// field or the view with id bind, so moving to those keeps the keyboard open.
			if (mKeybordOpened) {
				if (newFocus == null) {
					return;
				}
				if (newFocus == mTxtInput) {
					return;
				}
				if(newFocus.getId()==R.id.bind){
					return;
				}
				// Focus still inside the keyboard container keeps it open; focus anywhere else
				// closes it.
				if(mKeyboardContainer.hasFocus()){

				}else{
					closeKeyboard();
				}

			}
		}
	};

	@Override
	protected int getContentResId() {
		return R.layout.activity_search_song;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if(mFirstIn){
			mFirstIn = false;
			// The tab label's focus listener then blocks focus in the results, and the first data
			// arriving through notifyDataSetChanged moves focus onto the pager.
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
		Bundle bundle = intent.getExtras();
		// Requires the intent to carry extras, since getExtras returns null otherwise; a missing
		// key reads as 0.
		mSingerId = bundle.getInt(Args.SINGER_ID);
		mTypeId = bundle.getInt(Args.TYPE_ID);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {

		mTxtInput = (TextView) findViewById(R.id.search_song_content);
		mTxtSongTab = (TextView) findViewById(R.id.tab_song);

		//键盘
		mKeyboardContainer = (LinearLayout) findViewById(R.id.containKeyboard);
		mKeyboardFocusSearchIntercepter = (FocusSearchInterceptor) mKeyboardContainer.findViewById(R.id.keyboard_focus_interceptor);
		mKeyboard = (TvKeyboardSearch) mKeyboardFocusSearchIntercepter.findViewById(R.id.keyboard);

		//点播列表
		mResultContainer = (ViewGroup) findViewById(R.id.containViewPage);
		mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer.findViewById(R.id.content_focus_interceptor);
		mViewPager = (ViewPager) findViewById(R.id.search_song_viewpager);
		mPageControlView = (PageControlView) findViewById(R.id.search_song_page);

		// Focusing the input field opens the keyboard; closing is left to the global focus
		// listener.
		mTxtInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					openKeyboard();
				}
			}
		});

		//设置默认选中第一项
		mTxtSongTab.setSelected(true);
		mTxtSongTab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					// While the tab label holds focus the results cannot take it, so side moves
					// from the label don't land inside the pager.
					mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				}
			}
		});

		// On a D-pad down press from the tab label, re-enables focus in the result container
		// before the focus search runs; returning false leaves the key unconsumed so that search
		// still moves focus into the pager.
		View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				if(keyEvent.getAction()==KeyEvent.ACTION_DOWN){
					if(keyCode==KeyEvent.KEYCODE_DPAD_DOWN){
						mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
					}
				}
				return false;
			}
		};

		mTxtSongTab.setOnKeyListener(allowViewPagerFocusListener);

		// Gives the result container the full screen width, so it keeps that width when
		// openKeyboard adds a left margin and shifts it right.
		Point out =  new Point();
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		display.getSize(out);

		ViewGroup.LayoutParams layoutParams = mResultContainer.getLayoutParams();
		layoutParams.width = out.x;
		mResultContainer.setLayoutParams(layoutParams);

		// Each input change restarts the search: the pager jumps to page 0 without animation, the
		// running load is cancelled so its results don't mix in, and the first page of the new
		// query is requested.
		mKeyboard.addOnInputChangedListener(new TvKeyboardSearch.OnInputChangedListener() {
			@Override
			public void onInputChanged(String curInput) {
				mTxtInput.setText(curInput);
				mViewPager.setCurrentItem(0, false);
				mSongLoader.cancel();
				mSongLoader.setQuery(curInput);
				mSongLoader.loadNextPage();

			}
		});

		// Sets the pager's scroller duration to 700, changing how long page transitions take.
		ViewUtils.overrideScrollerDuration(mViewPager, 700);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				//滑到倒数第二页开始加载
				if (position >= mSongPageAdapter.getCount() - 2) {
					// With 5 pages, selecting index 3 or 4 (count minus 2 is 3) requests the next
					// page, but only when the loader reports one.
					if (mSongLoader.hasNextPage()) {
						mSongLoader.loadNextPage();
					}
				}
			}

			@Override
			public void onPageScrolled(int position,
									   float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// When results first arrive while the tab label still holds focus, focus moves onto the
		// pager; a count of 0 leaves focus alone.
		mSongPageAdapter = new SongPageAdapter(getSupportFragmentManager()) {

			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				if(getCount()>0) {
					if (mTxtSongTab.isFocused()) {
						mInitFocus.run();
					}
				}
			}
		};

		// Keeps the page indicator in step with the adapter's total page count.
		mSongPageAdapter.setOnPageCountChangedListener(new BasePagerAdapter.OnTotalPageCountChangedListener() {
			@Override
			public void onTotalPageCountChanged(final int pageCount) {
				mPageControlView.pageRefresh(pageCount);
			}
		});
		// The loader writes results into mSongPageAdapter, so the adapter must exist before this
		// line.
		mSongLoader = new SearchSongLoader(mSingerId, mTypeId, 36, mSongPageAdapter);
		mSongLoader.setOnTotalNumChangedListener(new PageLoader.OnTotalNumChangedListener() {
			@Override
			public void onTotalNumChanged(final int totalNum, final int limited) {
				// The tab label shows a no-results text for 0, the formatted hit count otherwise,
				// or an error text on failure; an unknown total leaves it unchanged.
				if (totalNum == 0) {
					mTxtSongTab.setText(getString(R.string.search_result_song_null));
				} else {
					mTxtSongTab.setText(String.format(getString(R.string.search_result_song_format), totalNum + ""));
				}
			}

			@Override
			public void onTotalNumUnknown() {
			}

			@Override
			public void onTotalNumErr() {
				mTxtSongTab.setText(getString(R.string.search_result_song_err));
			}
		});

		mViewPager.setAdapter(mSongPageAdapter);

		// From the keyboard only D-pad right is intercepted and sent to the tab label; other
		// directions use the normal focus search.
		mKeyboardFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {

			@Override
			public View searchNextFocus(View focusSearchIntercepter, View focused, int direction) {
				View start = null;
				switch (direction) {

					case View.FOCUS_RIGHT:
						start = mTxtSongTab;
						break;
					default:
						break;
				}
				return start;
			}

			@Override
			public boolean interceptOnDirection(View focusSearchIntercepter, final int direcion) {

				return (direcion == View.FOCUS_RIGHT); //截获方向键
			}
		});


		//截获搜索结果部分的键盘焦点
		mResultFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {

			@Override
			public View searchNextFocus(View focusSearchIntercepter, View focused, int direction) {
				View start = null;
				switch (direction) {
					case View.FOCUS_UP:
						start = mTxtSongTab;
						break;
					default:break;
				}
				return start;
			}

			@Override
			public boolean interceptOnDirection(View focusSearchIntercepter, final int direcion) {
				// Left, right and up are intercepted in the results; up goes to the tab label,
				// while left and right get null from searchNextFocus.
				return (direcion == View.FOCUS_LEFT
						|| direcion == View.FOCUS_RIGHT
						|| direcion == View.FOCUS_UP);
			}
		});

		// The first load runs with the singer and type ids only, before any query text has been
		// set.
		mSongLoader.loadNextPage();
	}
	/**
	 * 当view被添加到window时，设置全局焦点监听
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// ViewTreeObserver calls throw IllegalStateException on a dead observer, so the isAlive
		// check guards registration; onDetachedFromWindow removes the listener the same way.
		final ViewTreeObserver viewTreeObserver = mKeyboardContainer.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		final ViewTreeObserver viewTreeObserver = mKeyboardContainer.getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		mCurSongPageIndex = page;
	}

	/**
	 * 启动键盘
	 */
	private void openKeyboard() {

		// Adds the list's left margin, runs the opening translation over the keyboard width and
		// swaps the input hint; a second call while open does nothing.
		if (!mKeybordOpened) {
			initKeyboardWidth();
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
			layoutParams1.leftMargin = getResources().getDimensionPixelSize(R.dimen.search_songlist_margin_left);
			mResultContainer.setLayoutParams(layoutParams1);
			TranslatingAnimationUtils.loadAnimation(this, false, mResultContainer, mKeyboardContainer, mKeyboardWidth);
			mTxtInput.setHint(R.string.keyboard_input_hint_opened);
			mKeybordOpened = true;
		}
	}

	/**
	 * 关闭键盘
	 */
	private void closeKeyboard() {
		// Reverses openKeyboard: margin back to 0, closing translation and the closed hint.
		if (mKeybordOpened) {
			initKeyboardWidth();
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mResultContainer.getLayoutParams();
			layoutParams1.leftMargin = 0;
			mResultContainer.setLayoutParams(layoutParams1);
			TranslatingAnimationUtils.closeAnimation(this, mResultContainer, mKeyboardContainer, mKeyboardWidth);
			mTxtInput.setHint(R.string.keyboard_input_hint_closed);
			mKeybordOpened = false;
		}
	}

	/**
	 * 获取键盘宽度
	 */
	private void initKeyboardWidth() {
		// Prefers the result container's current left edge as the width.
		if (mKeyboardWidth == 0) {
			mKeyboardWidth = mResultContainer.getLeft();
		}
		// If the left edge is still 0, for example before layout, sums six dimensions: keyboard
		// margin and width, divider margin, width and shadow, and list margin.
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

	/**
	 * Intent extra keys read in readArguments.
	 */
	public static class Args extends BaseSubActivity.Args {
		public static final String SINGER_ID = "singer_id";
		public static final String TYPE_ID = "type_id";
	}

}
