/*
 * Shows the user's saved songs as pages of 12 in a ViewPager, with a page indicator, a clear-all
 * button and an edit-mode hint. onResume reloads the list from DataService and works out
 * pageCount. The adapter reads that count and the list directly, so both must be updated before
 * each notifyDataSetChanged. Clearing, deleting from a page and leaving edit mode all update the
 * shared pageCount, refresh the indicator and save the list back through DataService. The static
 * isEditMode flag decides whether BACK leaves edit mode or closes the screen.
 */
package com.pelmezo.tv.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.entity.MyCollectionSongBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.BottombarFragment;
import com.pelmezo.tv.fragment.MyCollectionItemFragment;
import com.pelmezo.tv.utils.OneShotTask;
import com.pelmezo.tv.utils.ResourceUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.GlobalDialog;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tvui.view.GlowingTextView;
import com.pelmezo.tvui.view.ViewUtils;

import java.util.List;

/**
 * library 我的收藏
 */
public class MyCollectionActivity extends CommonSandwichActivity implements OnClickListener {
	/**
	 * Static, so every instance shares it and its value outlives this activity. BACK only clears
	 * it while it is true; otherwise BACK finishes the screen.
	 */
	public static boolean isEditMode = false;

	private GlowingTextView clearButton;
	private PageControlView pageControl;
	private TextView editTV;
	private ViewPager mViewPager;
	private MyCollectionPageAdapter mMyCollectionPageAdapter;
	/**
	 * Wraps the ViewPager and receives the directional focus rules installed in initViews.
	 */
	private FocusSearchInterceptor mFocusSearchInterceptor;

	private Drawable mDrawableBack;
	private Drawable mDrawableMenu;

	/**
	 * Filled in onResume and then refilled in place, so the adapter keeps reading the same list
	 * object.
	 */
	private List<MyCollectionSongBean> mCollectionSongList;
	/**
	 * Number of pages for the current list size; MyCollectionPageAdapter.getCount returns it
	 * directly.
	 */
	private int pageCount;

	private OneShotTask mInitFocus = new OneShotTask(new Runnable() {

		@Override
		public void run() {
			// Moves the starting focus into the pager; onResume runs it through mInitFocus once
			// the list is loaded.
			mViewPager.requestFocus();
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	protected String getBottombarFragmentClass() {
		return BottombarFragment.class.getName();
	}

	@Override
	protected int getContentResId() {
		return R.layout.activity_mycollection;
	}

	private void initViews() {
		clearButton = (GlowingTextView) findViewById(R.id.bt_mycollection_clear);
		pageControl = (PageControlView) findViewById(R.id.mycollection_page);
		editTV = (TextView) findViewById(R.id.mycollection_edit);
		// Hidden at first; the global focus listener shows it only while the pager holds focus.
		editTV.setVisibility(View.INVISIBLE);

		mFocusSearchInterceptor = (FocusSearchInterceptor) findViewById(R.id.mycollection_content_focus_interceptor);
		mViewPager = (ViewPager) mFocusSearchInterceptor.findViewById(R.id.mycollection_viewpager);
		// Slows page-change scrolling to 700 ms.
		ViewUtils.overrideScrollerDuration(mViewPager, 700);
		mMyCollectionPageAdapter = new MyCollectionPageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyCollectionPageAdapter);

		clearButton.requestFocus();
		clearButton.setOnClickListener(this);

		// pageCount is still 0 here because onResume has not run yet; onResume refreshes the
		// indicator again with the real count.
		pageControl.pageRefresh(pageCount);
		mFocusSearchInterceptor.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {

			@Override
			public View searchNextFocus(View curView, View focused, int direction) {
				switch (direction) {
				case View.FOCUS_LEFT:
					break;
				case View.FOCUS_RIGHT:
					break;
				case View.FOCUS_UP:
					break;
				case View.FOCUS_DOWN:
					break;
				}

				return null;
			}

			@Override
			public boolean interceptOnDirection(View curView, int direcion) {
				boolean intercept = false;
				switch (direcion) {
				case View.FOCUS_LEFT:
					intercept = true;
					break;
				case View.FOCUS_RIGHT:
					intercept = true;
					break;
				case View.FOCUS_UP:
					break;
				case View.FOCUS_DOWN:
					break;
				}
				return intercept;

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_mycollection_clear:
			showDeleteDialog();
			break;
		}
	}

	private void showDeleteDialog() {
		final GlobalDialog globalDialog = new GlobalDialog(this);
		globalDialog.setMessage("是否清空我的收藏？");
		globalDialog.setPositiveText("确认清空");
		globalDialog.setNegativeText("暂不清空");
		globalDialog.show();
		globalDialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets edit mode before the pages are rebuilt.
				isEditMode = false;
				// The list may still be null if DataService returned null, so it is only cleared
				// when present.
				if (mCollectionSongList != null) {
					mCollectionSongList.clear();
				}
				// Must be 0 before notifyDataSetChanged, because getCount returns it and the
				// override then hides the clear button.
				pageCount = 0;
				mMyCollectionPageAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
				// Saves the now-empty list, or null if none was ever loaded.
				DataService.obtain().saveMyCollectionSongBean(mCollectionSongList);
				clearButton.requestFocus();
				pageControl.pageRefresh(pageCount);
				globalDialog.dismiss();
			}
		});
		globalDialog.setOnNegativeListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				globalDialog.dismiss();
			}
		});
	}

	/**
	 * Sets the hint text and icon to match isEditMode, then refreshes the pages. Each drawable is
	 * loaded on first use and given bounds from its intrinsic size, because setCompoundDrawables
	 * draws nothing for a drawable without bounds.
	 */
	private void menuClick() {
		if (isEditMode) {
			editTV.setText(R.string.press_back_to_stop_editing);
			if (mDrawableBack == null) {
				mDrawableBack = ResourceUtils.getDrawable(this, R.drawable.edit);
				mDrawableBack.setBounds(0, 0, mDrawableBack.getIntrinsicWidth(), mDrawableBack.getIntrinsicHeight());
			}
			editTV.setCompoundDrawables(mDrawableBack, null, null, null);
		} else {
			editTV.setText(R.string.press_menu_to_edit);
			if (mDrawableMenu == null) {
				mDrawableMenu = ResourceUtils.getDrawable(this, R.drawable.menu);
				mDrawableMenu.setBounds(0, 0, mDrawableMenu.getIntrinsicWidth(), mDrawableMenu.getIntrinsicHeight());
			}
			editTV.setCompoundDrawables(mDrawableMenu, null, null, null);
		}
		// Rebuilds the pages so they pick up the new value of isEditMode.
		mMyCollectionPageAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// In edit mode, BACK only leaves edit mode and resets the hint; it does not close
				// the screen.
				if (isEditMode) {
					isEditMode = false;
					menuClick();
				} else {
					finish();
				}
				break;
			default:
				break;
			}
		}
		// Returns false for every key, including BACK after it has been handled.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the list object comes from DataService. Later resumes clear it and
		// add the stored songs back into the same object.
		if (mCollectionSongList == null) {
			mCollectionSongList = DataService.obtain().getMyCollectionSongList();
		} else {
			mCollectionSongList.clear();
			mCollectionSongList.addAll(DataService.obtain().getMyCollectionSongList());
		}
		if (mCollectionSongList == null) {
			pageCount = 0;
		} else {
			// Rounds up. For example, 25 songs gives 25 % 12 = 1, so 25 / 12 + 1 = 3 pages; 24
			// songs gives exactly 2; an empty list gives 0.
			pageCount = mCollectionSongList.size() % MyCollectionPageAdapter.PAGE_SIZE == 0 ? mCollectionSongList
					.size() / MyCollectionPageAdapter.PAGE_SIZE : mCollectionSongList.size()
					/ MyCollectionPageAdapter.PAGE_SIZE + 1;
		}
		pageControl.pageRefresh(pageCount);
		mMyCollectionPageAdapter.notifyDataSetChanged();
		mInitFocus.run();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Added on attach and removed on detach, so the listener is registered only while the
		// window is attached.
		mViewPager.getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mViewPager.getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
	}

	private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			// hasFocus is also true when a child of the pager holds focus, so the hint stays
			// visible while moving between the songs on a page.
			if (mViewPager.hasFocus()) {
				editTV.setVisibility(View.VISIBLE);
			} else {
				editTV.setVisibility(View.INVISIBLE);
			}
		}
	};

	class MyCollectionPageAdapter extends BasePagerAdapter<MyCollectionSongBean> {
		private static final int PAGE_SIZE = 12;

		public MyCollectionPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public final int getPageSize() {
			return PAGE_SIZE;
		}

		@Override
		protected List<MyCollectionSongBean> getList() {
			return mCollectionSongList;
		}

		@Override
		protected BaseSongItemFragment<MyCollectionSongBean> getFragment(int position) {
			// Each page fragment gets its index and the page size, so it can take its own slice of
			// the shared list.
			MyCollectionItemFragment myCollectionItemFragment = new MyCollectionItemFragment(position, PAGE_SIZE);
			// 设置事件
			myCollectionItemFragment.setCollectionListener(new MyCollectionItemFragment.OnGridViewItemClickListener() {

				@Override
				public void onGridViewItemClick(int id, int listSize) {
					if (mCollectionSongList == null) {
						pageCount = 0;
					} else {
						pageCount = mCollectionSongList.size() % PAGE_SIZE == 0 ? mCollectionSongList.size()
								/ PAGE_SIZE : mCollectionSongList.size() / PAGE_SIZE + 1;
					}
					mMyCollectionPageAdapter.notifyDataSetChanged();
					// If the callback reports listSize 0 while pages remain, the pager moves to
					// the new last page and takes focus back.
					if (listSize == 0 && pageCount != 0) {
						mViewPager.setCurrentItem(pageCount - 1);
						mViewPager.requestFocus();
					}
					// When no pages remain, edit mode is turned off.
					if (listSize == 0 && pageCount == 0) {
						isEditMode = false;
					}
					pageControl.pageRefresh(pageCount);
					DataService.obtain().saveMyCollectionSongBean(mCollectionSongList);
				}

				@Override
				public void onMenuClick() {
					menuClick();
				}
			});
			return myCollectionItemFragment;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			if (getCount() == 0) {
				clearButton.setVisibility(View.INVISIBLE);
			} else {
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
