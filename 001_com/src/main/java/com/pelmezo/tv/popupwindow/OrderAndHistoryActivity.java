/*
 * Lists the songs queued in OrderSongManager and the songs already sung as two tabs that share one
 * ViewPager, with six songs per page. When a tab label gains focus, its adapter is put into the
 * pager and paging restarts at page 0. Each adapter builds page fragments whose callbacks play,
 * move, delete or queue songs by turning the page and row into a list index. Focus stays on the
 * tab row until DPAD_DOWN, and moving up from the pages returns to the active tab. From onCreate
 * to onDestroy the activity listens to OrderSongManager and refreshes the queued tab and its count
 * when the queue changes.
 */
package com.pelmezo.tv.popupwindow;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.activities.CommonSandwichActivity;
import com.pelmezo.tv.adapter.SelectionControlledPagerAdapter;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.fragment.BottombarFragment;
import com.pelmezo.tv.fragment.HaveSingedSongFragment;
import com.pelmezo.tv.fragment.HistorySongItemFragment;
import com.pelmezo.tv.utils.OneShotTask;
import com.pelmezo.tv.utils.OrderHistoryEnum;
import com.pelmezo.tv.utils.ResourceUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.vlcplayer.PlayerActivity;

import java.util.List;

public class OrderAndHistoryActivity extends CommonSandwichActivity implements
		OrderSongManager.OrderSongChangedListener {

	/**
	 * Passed unchanged to every page fragment of both tabs.
	 */
	private OrderHistoryEnum orderHistoryEnum = OrderHistoryEnum.OrderHistory;
	/**
	 * Read by the sung adapter's pages and page count; onResume fetches it again from
	 * OrderSongManager.
	 */
	private List<PlayHistorySongBean> playHistorySongList;// 已唱歌曲数据源

	private HistorySongPageAdapter songPageAdapter;// 已点歌曲列表adapter
	private HaveSongListAdapter haveSingedPageAdapter;// 已唱歌曲列表adapter

	private PageControlView pageControl;
	private TextView history_click, history_sing, orderSongCountTV,
			haveSingedSongCountTV;

	private ViewGroup mResultContainer;
	private FocusSearchInterceptor mResultFocusSearchIntercepter;
	private TextView menuClickTitle;

	private Drawable mDrawableMenu;
	private Drawable mDrawableBack;

	private ViewPager mViewPager;
	/**
	 * Records which tab owns the pager, so moving focus up from the pages lands on that tab's
	 * label.
	 */
	private PageState mPageState = PageState.CLICK;

	static enum PageState {
		CLICK, SING
	};

	/**
	 * Static and read by menuClick to choose the hint; reset to false whenever a tab is chosen and
	 * when the views are built.
	 */
	public static boolean isEditMode = false;

	/**
	 * Because the adapter is swapped on focus, moving between tab labels rebuilds the pager
	 * content. The container is blocked first so focus stays on the label row and does not jump
	 * into the new pages.
	 */
	private View.OnFocusChangeListener mTxtSongTabListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				switch (v.getId()) {
				case R.id.history_click:
					history_click.setSelected(true);
					history_sing.setSelected(false);
					mViewPager.setAdapter(songPageAdapter);
					mViewPager.setCurrentItem(0);
					mPageState = PageState.CLICK;
					isEditMode = false;
					break;
				case R.id.history_sing:
					history_click.setSelected(false);
					history_sing.setSelected(true);
					mViewPager.setAdapter(haveSingedPageAdapter);
					mViewPager.setCurrentItem(0);
					mPageState = PageState.SING;
					isEditMode = false;
					break;

				default:
					break;
				}
			}
		}
	};

	/**
	 * Run from onResume to put focus on the pager.
	 */
	private OneShotTask mInitFocus = new OneShotTask(new Runnable() {

		@Override
		public void run() {
			mViewPager.requestFocus();
		}
	});
	

	@Override
	protected int getContentResId() {
		return R.layout.order_history_song;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeOrderSongChangedListener in onDestroy.
		OrderSongManager.obtain().addOrderSongChangedListener(this);
		initViews();
	}

	@Override
	protected String getBottombarFragmentClass() {
		return BottombarFragment.class.getName();
	}

	@Override
	protected Bundle getBottombarArgs() {
		return new BottombarFragment.ArgsBuilder().showList(false)
				.showBind(true).showSearch(false).build();
	}

	private void initViews() {
		playHistorySongList = OrderSongManager.obtain().getHaveSingedList();
		mResultContainer = (ViewGroup) findViewById(R.id.containViewPage);
		mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer
				.findViewById(R.id.content_focus_interceptor);
		mViewPager = (ViewPager) mResultFocusSearchIntercepter
				.findViewById(R.id.search_song_viewpager);
		history_click = (TextView) findViewById(R.id.history_click);
		history_sing = (TextView) findViewById(R.id.history_sing);
		pageControl = (PageControlView) findViewById(R.id.simple_song_page);
		orderSongCountTV = (TextView) findViewById(R.id.history_click_count);
		haveSingedSongCountTV = (TextView) findViewById(R.id.history_sing_count);
		menuClickTitle = (TextView) findViewById(R.id.order_history_menutitle);

		// The queued tab starts selected, and its adapter is set below, matching the initial
		// PageState.CLICK.
		history_click.setSelected(true);
		history_sing.setSelected(false);
		mResultContainer
				.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		history_click.setOnFocusChangeListener(mTxtSongTabListener);
		history_sing.setOnFocusChangeListener(mTxtSongTabListener);
		// Pressing down on a tab label lets the page container take focus again, so the D-pad can
		// move from the labels into the rows. The tab focus listener blocks the container again
		// when a label regains focus.
		View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					mResultContainer
							.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
				}
				return false;// allow event go to focused view, not the
								// containerview

			}

		};
		history_click.setOnKeyListener(allowViewPagerFocusListener);
		history_sing.setOnKeyListener(allowViewPagerFocusListener);
		isEditMode = false;
		songPageAdapter = new HistorySongPageAdapter(
				getSupportFragmentManager());
		haveSingedPageAdapter = new HaveSongListAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(songPageAdapter);
		orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
		// A null sung list counts as zero songs.
		haveSingedSongCountTV.setText((null == playHistorySongList ? 0
				: playHistorySongList.size()) + "");
		// Inside the pages, left, right and up moves are taken over. Up returns the label of the
		// active tab; left and right get null from searchNextFocus.
		mResultFocusSearchIntercepter
				.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
					@Override
					public View searchNextFocus(View curView, View focused,
							int direction) {
						switch (direction) {
						case View.FOCUS_UP:
							switch (mPageState) {
							case CLICK:
								return history_click;
							case SING:
								return history_sing;
							default:
								return null;
							}
						default:
							return null;
						}
					}

					@Override
					public boolean interceptOnDirection(View curView,
							int direction) {
						return direction == View.FOCUS_LEFT
								|| direction == View.FOCUS_RIGHT
								|| direction == View.FOCUS_UP;
					}
				});
	}

	/**
	 * 获取点歌列表总页数
	 */
	private int getHistorySongPageCount() {
		// Ceiling division by six rows per page: 13 queued songs give 2 full pages plus one, so 3,
		// and 0 songs give 0 pages. The result also goes to the page indicator, so each getCount
		// call from the pager refreshes it.
		int orderCount = OrderSongManager.obtain().getOrderCount();
		int pageCount = 0;
		if ((orderCount % 6) == 0) {
			pageCount = orderCount / 6;
		} else {
			pageCount = orderCount / 6 + 1;
		}
		pageControl.pageRefresh(pageCount);
		return pageCount;
	}

	/**
	 * Same ceiling division over the sung list, with a null list giving no pages. It also
	 * refreshes the page indicator that both tabs share.
	 */
	private int getHaveSingedSongPageCount() {
		int pageCount = 0;
		if (null == playHistorySongList) {
			pageCount = 0;
		} else {
			if ((playHistorySongList.size() % 6) == 0) {
				pageCount = playHistorySongList.size() / 6;
			} else {
				pageCount = playHistorySongList.size() / 6 + 1;
			}
		}
		pageControl.pageRefresh(pageCount);
		return pageCount;
	}

	/**
	 * Chooses the hint text and its left icon from isEditMode: editing shows the stop-editing text
	 * with the edit icon, otherwise the press-menu text with the menu icon. Each drawable is
	 * loaded once and then reused. setCompoundDrawables draws with the bounds as given, hence the
	 * setBounds call to the intrinsic size.
	 */
	private void menuClick() {
		Drawable drawable = null;
		if (isEditMode) {
			menuClickTitle.setText(R.string.press_back_to_stop_editing);
			if (null == mDrawableBack) {
				mDrawableBack = ResourceUtils.getDrawable(this,
						R.drawable.edit);
				mDrawableBack.setBounds(0, 0,
						mDrawableBack.getIntrinsicWidth(),
						mDrawableBack.getIntrinsicHeight());
			}
			drawable = mDrawableBack;
		} else {
			menuClickTitle.setText(R.string.press_menu_to_edit);
			if (null == mDrawableMenu) {
				mDrawableMenu = ResourceUtils.getDrawable(this,
						R.drawable.menu);
				mDrawableMenu.setBounds(0, 0,
						mDrawableMenu.getIntrinsicWidth(),
						mDrawableMenu.getIntrinsicHeight());
			}
			drawable = mDrawableMenu;
		}
		menuClickTitle.setCompoundDrawables(drawable, null, null, null);
	}

	private void hideMenu() {
		menuClickTitle.setVisibility(View.INVISIBLE);
	}

	private void showMenu() {
		menuClickTitle.setVisibility(View.VISIBLE);
	}

	/**
	 * Pages of the sung list, each built per position from the current playHistorySongList field.
	 */
	public class HaveSongListAdapter extends FragmentStatePagerAdapter {

		public HaveSongListAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * On notifyDataSetChanged each live page reloads its data, then the PagerAdapter default
		 * keeps the fragment in place instead of recreating it.
		 */
		@Override
		public int getItemPosition(Object object) {
			HaveSingedSongFragment havaSingedSongFragment = (HaveSingedSongFragment) object;
			havaSingedSongFragment.notifyFragmentData();
			return super.getItemPosition(object);
		}

		@Override
		public Fragment getItem(int position) {
			HaveSingedSongFragment havaSingedSongFragment = new HaveSingedSongFragment(
					R.layout.havesing_history_song, playHistorySongList,
					position, 6, orderHistoryEnum);
			havaSingedSongFragment
					.setOnClickControl(new HistorySongItemFragment.OnClickControl() {

						@Override
						public void setPageChange(int direction) {
							// Moves by direction pages. A result below zero is ignored, while
							// ViewPager clamps a page past the end to the last page.
							int currentItem = mViewPager.getCurrentItem();
							currentItem = currentItem + direction;
							if (currentItem >= 0) {
								mViewPager.setCurrentItem(currentItem);
							}
						}

						@Override
						public void onPlay(int pos) {
							// Row pos on the current page maps to list index page*6+pos; for
							// example, row 2 on page 1 is index 8.
							int itemPos = mViewPager.getCurrentItem() * 6 + pos;
							SongBean songBean = playHistorySongList
									.get(itemPos).toSongBean();
							// A song already in the queue is moved to play and the player opens.
							// Otherwise the song is appended to the queue and saved, and the
							// queued count is updated without leaving this screen.
							if (OrderSongManager.obtain().contains(songBean)) {
								OrderSongManager.obtain()
										.moveToPlayBySongID(
												songBean.getSongID());

								Intent intent = new Intent(
										getApplicationContext(),
										PlayerActivity.class);
								startActivity(intent);
								haveSingedPageAdapter.notifyDataSetChanged();
							} else {
								OrderSongManager.obtain().addSong(songBean);
								OrderSongManager.obtain().saveOrderSong();
								orderSongCountTV
										.setText(OrderSongManager.obtain()
												.getOrderCount() + "");
							}
						}

						@Override
						public void onMoveTop(int pos) {

						}

						@Override
						public void onDelete(int pos) {
							// After removal, if the current page index equals the new page count,
							// that page no longer exists, so the pager steps back one. For
							// example, 7 sung songs fill pages 0 and 1. Deleting the only song on
							// page 1 leaves 6 songs and 1 page, so currentItem 1 equals 1 and the
							// pager moves to page 0.
							int currentItem = mViewPager.getCurrentItem();
							int itemPos = mViewPager.getCurrentItem() * 6 + pos;
							playHistorySongList.remove(itemPos);
							haveSingedPageAdapter.notifyDataSetChanged();
							if (currentItem == getHaveSingedSongPageCount()) {
								mViewPager.setCurrentItem(currentItem - 1);
							} else {
								mViewPager.setCurrentItem(currentItem);
							}
							haveSingedSongCountTV
									.setText((null == playHistorySongList ? 0
											: playHistorySongList.size())
											+ "");
						}

						@Override
						public void onMenuClick() {
							menuClick();
						}
					});
			return havaSingedSongFragment;
		}

		@Override
		public int getCount() {
			// Recomputed on every call, so the page total follows the list after deletes.
			return getHaveSingedSongPageCount();
		}
	}

	/**
	 * Pages of the queue held by OrderSongManager; each fragment is given no list, only its
	 * position, the page size 6 and the enum.
	 */
	class HistorySongPageAdapter extends
			SelectionControlledPagerAdapter<HistorySongItemFragment> {

		public HistorySongPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getItemPosition(Object object) {
			HistorySongItemFragment mHistoryFragment = (HistorySongItemFragment) object;
			mHistoryFragment.notifyFragmentData();
			return super.getItemPosition(object);
		}

		@Override
		public HistorySongItemFragment getItem(int position) {
			HistorySongItemFragment mHistoryFragment = new HistorySongItemFragment(
					R.layout.fragment_history_song, position, 6,
					orderHistoryEnum);
			mHistoryFragment
					.setOnClickControl(new HistorySongItemFragment.OnClickControl() {

						@Override
						public void setPageChange(int direction) {
							int currentItem = mViewPager.getCurrentItem();
							currentItem = currentItem + direction;
							if (currentItem >= 0) {
								mViewPager.setCurrentItem(currentItem);
							}
						}

						@Override
						public void onMoveTop(int pos) {
							// Moves the song at page*6+pos to the top of the queue, then calls
							// setSelectionForPage(0, 0) and returns to page 0, where the moved
							// song now heads the list.
							int itemPos = mViewPager.getCurrentItem() * 6 + pos;
							OrderSongManager.obtain().moveToTop(itemPos);
							songPageAdapter.notifyDataSetChanged();
							setSelectionForPage(0, 0);
							mViewPager.setCurrentItem(0);
						}

						@Override
						public void onDelete(int pos) {
							// Uses the same step-back rule as the sung tab; here the queue is also
							// saved after the count label is updated.
							int currentItem = mViewPager.getCurrentItem();
							int itemPos = mViewPager.getCurrentItem() * 6 + pos;
							OrderSongManager.obtain().removeSong(itemPos);
							songPageAdapter.notifyDataSetChanged();
							if (currentItem == getHistorySongPageCount()) {
								mViewPager.setCurrentItem(currentItem - 1);
							} else {
								mViewPager.setCurrentItem(currentItem);
							}
							orderSongCountTV
									.setText(OrderSongManager.obtain()
											.getOrderCount() + "");
							OrderSongManager.obtain().saveOrderSong();
						}

						@Override
						public void onPlay(int pos) {
							// Playing a queued song moves it to the top of the queue before the
							// player activity starts.
							int itemPos = mViewPager.getCurrentItem() * 6 + pos;
							OrderSongManager.obtain().moveToTop(itemPos);
							Intent intent = new Intent(getApplicationContext(),
									PlayerActivity.class);
							startActivity(intent);
						}

						@Override
						public void onMenuClick() {
							menuClick();
						}
					});
			return mHistoryFragment;
		}

		@Override
		public int getCount() {
			return getHistorySongPageCount();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes both tabs on return. The sung list field is read again before its adapter is
		// notified, because getItem and getCount read that field.
		songPageAdapter.notifyDataSetChanged();
		playHistorySongList = OrderSongManager.obtain().getHaveSingedList();
		haveSingedPageAdapter.notifyDataSetChanged();
		orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
		haveSingedSongCountTV.setText((null == playHistorySongList ? 0
				: playHistorySongList.size()) + "");
		mInitFocus.run();
	}

	@Override
	public void onDestroy() {
		// Listeners are cleared and the activity is unregistered from the shared OrderSongManager
		// so it gets no callbacks after destruction.
		history_click.setOnFocusChangeListener(null);
		history_sing.setOnFocusChangeListener(null);
		OrderSongManager.obtain().removeOrderSongChangedListener(this);
		super.onDestroy();
	}


	/**
	 * Shows the menu hint only while focus is inside the pager and hides it everywhere else.
	 */
	ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {
			if (mViewPager.hasFocus()) {
				showMenu();
			} else {
				hideMenu();
			}
		}
	};

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered here and removed in onDetachedFromWindow, so the two calls stay paired.
		mViewPager.getViewTreeObserver().addOnGlobalFocusChangeListener(
				mOnGlobalFocusChangeListener);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mViewPager.getViewTreeObserver().removeOnGlobalFocusChangeListener(
				mOnGlobalFocusChangeListener);
	}

	@Override
	public void onOrderSongListChanged() {
		songPageAdapter.notifyDataSetChanged();
		orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
	}
}
