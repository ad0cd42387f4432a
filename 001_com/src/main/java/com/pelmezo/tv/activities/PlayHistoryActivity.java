/*
 * Shows the play history as pages of 12 songs, with a page indicator and a clear-all button.
 * onResume reloads the list from DataService, works out pageCount, and shows the clear button only
 * when the list has songs. It then refreshes the indicator and the adapter, in that order. The
 * adapter takes its page count and list straight from the activity's fields. Confirming the clear
 * dialog empties the list in place, asks DataService to delete the stored history, and hides the
 * clear button.
 */
package com.pelmezo.tv.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.BasePagerAdapter;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.fragment.BaseSongItemFragment;
import com.pelmezo.tv.fragment.BottombarFragment;
import com.pelmezo.tv.fragment.PlayHistoryItemFragment;
import com.pelmezo.tv.utils.OneShotTask;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.GlobalDialog;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tvui.view.GlowingTextView;
import com.pelmezo.tvui.view.ViewUtils;

import java.util.List;

/**
 * library 播放历史
 */
public class PlayHistoryActivity extends CommonSandwichActivity implements OnClickListener {

	private GlowingTextView clearButton;
	private PageControlView pageControl;
	/**
	 * Page count for the current list; PlayHistoryPageAdapter.getCount returns it, so it must be
	 * set before each notifyDataSetChanged.
	 */
	private int pageCount;
	private ViewPager mViewPager;
	private PlayHistoryPageAdapter mPlayHistoryPageAdapter;

	private FocusSearchInterceptor mFocusSearchInterceptor;

	/**
	 * Refilled in place on later resumes, so the adapter keeps reading the same object.
	 */
	private List<PlayHistorySongBean> mPlayHistorySongList;

	private OneShotTask mInitFocus = new OneShotTask(new Runnable() {

		@Override
		public void run() {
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
		return R.layout.activity_playhistory;
	}

	private void initViews() {
		clearButton = (GlowingTextView) findViewById(R.id.bt_playhistory_clear);
		pageControl = (PageControlView) findViewById(R.id.playhistory_page);

		mFocusSearchInterceptor = (FocusSearchInterceptor) findViewById(R.id.playhistory_content_focus_interceptor);
		mViewPager = (ViewPager) mFocusSearchInterceptor.findViewById(R.id.playhistory_viewpager);
		// Page-change scrolling takes 700 ms.
		ViewUtils.overrideScrollerDuration(mViewPager, 700);
		mPlayHistoryPageAdapter = new PlayHistoryPageAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPlayHistoryPageAdapter);

		clearButton.requestFocus();
		clearButton.setOnClickListener(this);

		// Still 0 at this point; onResume sets the real count.
		pageControl.pageRefresh(pageCount);

		// LEFT and RIGHT are reported as intercepted and UP and DOWN are not; searchNextFocus
		// returns no view for any direction.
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
		case R.id.bt_playhistory_clear:
			showDeleteDialog();
			break;
		}
	}

	private void showDeleteDialog() {
		final GlobalDialog globalDialog = new GlobalDialog(this);
		globalDialog.setMessage("是否清空播放历史？");
		globalDialog.setPositiveText("确认清空");
		globalDialog.setNegativeText("暂不清空");
		globalDialog.show();
		globalDialog.setOnPositiveListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the in-memory list first and resets pageCount, so the adapter shows no
				// pages after the notify.
				mPlayHistorySongList.clear();
				pageCount = 0;
				mPlayHistoryPageAdapter.notifyDataSetChanged();
				mViewPager.setCurrentItem(0);
				// Deletes the stored history instead of saving an empty list.
				DataService.obtain().clearPlayHistorySong();
				hideMenu();
				// Focus goes to the pager because the clear button has just been hidden.
				mViewPager.requestFocus();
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

	@Override
	protected void onResume() {
		// On the first resume the list object comes from DataService. Later resumes reload the
		// stored songs into the same object.
		if (mPlayHistorySongList != null) {
			mPlayHistorySongList.clear();
			mPlayHistorySongList.addAll(DataService.obtain().getPlayHistorySongList());
		} else {
			mPlayHistorySongList = DataService.obtain().getPlayHistorySongList();
		}
		if (mPlayHistorySongList == null) {
			pageCount = 0;
		} else {
			// Rounds up: 13 songs give 13 / 12 + 1 = 2 pages, 12 give 1, and 0 give 0.
			pageCount = mPlayHistorySongList.size() % PlayHistoryPageAdapter.PAGE_SIZE == 0 ? mPlayHistorySongList
					.size() / PlayHistoryPageAdapter.PAGE_SIZE : mPlayHistorySongList.size()
					/ PlayHistoryPageAdapter.PAGE_SIZE + 1;
		}
		// The clear button is shown only when there is at least one song.
		if (mPlayHistorySongList != null && mPlayHistorySongList.size() != 0) {
			showMenu();
		} else {
			hideMenu();
		}
		pageControl.pageRefresh(pageCount);
		mPlayHistoryPageAdapter.notifyDataSetChanged();
		mInitFocus.run();
		// super.onResume runs only after the list, indicator, pages and first focus have all been
		// refreshed.
		super.onResume();
	}

	private void hideMenu() {
		clearButton.setVisibility(View.INVISIBLE);
	}

	private void showMenu() {
		clearButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Unlike the collection screen, this adapter leaves the clear button alone; showMenu and
	 * hideMenu control it.
	 */
	class PlayHistoryPageAdapter extends BasePagerAdapter<PlayHistorySongBean> {
		public static final int PAGE_SIZE = 12;

		public PlayHistoryPageAdapter(FragmentManager fm) {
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
		protected List<PlayHistorySongBean> getList() {
			return mPlayHistorySongList;
		}

		@Override
		protected BaseSongItemFragment<PlayHistorySongBean> getFragment(int position) {
			// Each page fragment gets its index and the page size, so it can take its own slice of
			// the list.
			PlayHistoryItemFragment mPlayHistoryItemFragment = new PlayHistoryItemFragment(position, getPageSize());
			return mPlayHistoryItemFragment;
		}

	}

}
