/*
 * Shows a row of tabs over a ViewPager of tile pages, filled from a loader that subclasses supply.
 * onCreateView wraps the layout in a key-intercepting Container, and onActivityCreated starts
 * loader 1025. onLoadFinished shows a failed or empty state, or else optionally preloads images
 * and then calls updateData. updateData rebuilds the TabHost and a fresh TabsAdapter, with one
 * MetroFragment per Tab followed by a UserMetroFragment. onTabChanged and onPageSelected keep tab
 * and page in step, and mTabChanging tells them which side started the change. From onCreate until
 * onDestroy this fragment is the creator registered in three global factories.
 */
package com.pelmezo.tvui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.pelmezo.tvui.R;
import com.pelmezo.tvui.loader.AbsTabsLoader;
import com.pelmezo.tvui.model.Metro;
import com.pelmezo.tvui.model.Tab;
import com.pelmezo.tvui.utils.Utils;
import com.pelmezo.tvui.view.GlobalImageLoaderFactory;
import com.pelmezo.tvui.view.GlobalOnBindDataListenerFactory;
import com.pelmezo.tvui.view.GlowingTextView;
import com.pelmezo.tvui.view.ImageLoader;
import com.pelmezo.tvui.view.LoadingView;
import com.pelmezo.tvui.view.OnClickListenerFactory;
import com.pelmezo.tvui.view.TileView;
import com.pelmezo.tvui.view.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class MetroTabsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Metro>, OnClickListenerFactory.Creator,
		ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, ImageLoader.Creator, TileView.Creator
{
	public static final String TAG = MetroTabsFragment.class.getSimpleName();

	private TabHost mTabHost;
	private ViewPager mViewPager;
	private TabsAdapter mAdapter;
	private Metro mData;
	private PreloadImagesTask mPreLoadImagesTask;
	private LoadingView mLoadingView;
	private TabWidget mTabWidget;
	private View mContentView;
	private int[] focusedTileLocation = new int[2];
	/**
	 * True only while onTabChanged moves the pager, so onPageSelected can tell a tab-row change
	 * from a swipe or key move.
	 */
	boolean mTabChanging;
	/**
	 * Last selected page; onPageSelected compares the new position against it to learn the
	 * direction of travel.
	 */
	int mPrePagerPosition = 0;

	/**
	 * Root view of the fragment, so its dispatchKeyEvent sees every D-pad key before the tabs and
	 * pages handle it.
	 */
	class Container extends FrameLayout {

		private boolean isContentMoveLeft = false;
		public Container(Context context) {
			super(context);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event)
		{
			isContentMoveLeft = false;
			if(event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_DPAD_UP){
				View currentView = findFocus();
				Object tag = currentView.getTag(R.integer.tag_view_postion);
				if (tag != null) {
					int pos = (Integer)tag;
					// moving up from the top row returns focus to the current tab
					if(pos == 0){
						// Selects the tab for the current page. The focus request is posted, so it
						// runs after this key dispatch returns.
						mTabHost.setCurrentTab(mViewPager.getCurrentItem());
						Utils.playKeySound(mTabWidget, 1);
						final View tabView = mTabWidget.getChildTabViewAt(mViewPager.getCurrentItem());
						tabView.post(new Runnable() {
							
							@Override
							public void run() {
								tabView.requestFocus();
								
							}
						});
						return true;
					}
					
				}
			}
			View currentView = findFocus();
			isContentMoveLeft = (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && !TextView.class.isInstance(currentView));
			// With a tab label focused, left on the first page or right on the last page is
			// swallowed and plays key sound 0, so focus stays in the row. For example, 3 data tabs
			// give 4 pages, so right is blocked on page 3. Other keys shorten the page scroll from
			// 800 ms to 500 ms.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)
					&& TextView.class.isInstance(currentView)) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && mViewPager.getCurrentItem() == 0)
						|| (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
								&& (mAdapter == null || mViewPager.getCurrentItem() == mAdapter.getCount() - 1))) {
					Utils.playKeySound(mTabWidget, 0);
					return true;
				}
				ViewUtils.overrideScrollerDuration(mViewPager, 500);
			} else {
				ViewUtils.overrideScrollerDuration(mViewPager, 500);
			}
			boolean handled;
			// Down or Enter on a tab label hands focus to the current page through focusMoveToLeft
			// instead of the normal focus search. The cast also holds for the last page, because
			// UserMetroFragment extends MetroFragment.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
					&& currentView.getId() == R.id.tv_tab_indicator) {
				MetroFragment fragment = (MetroFragment) mAdapter.getItem(mViewPager.getCurrentItem());
				fragment.focusMoveToLeft();
				handled = true;
			} else {
				handled = super.dispatchKeyEvent(event);
			}
			return handled;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		OnClickListenerFactory.setCreator(this);
		GlobalImageLoaderFactory.setCreator(this);
		GlobalOnBindDataListenerFactory.setCreator(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is true, so the returned view is the Container itself and its key handling
		// covers the whole layout.
		mContentView = inflater.inflate(R.layout.fragment_metro_tabs, new Container(getContext()), true);
		mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
		
		// The loading view stays in its loading state until onLoadFinished reports success, empty
		// data or failure.
		mLoadingView = (LoadingView) ((ViewStub) mContentView.findViewById(R.id.loading)).inflate();
		mLoadingView.onLoadingStarted();

		mTabHost = (TabHost) mContentView.findViewById(android.R.id.tabhost);
		mTabHost.setBackgroundColor(Color.TRANSPARENT);
		// TabHost.setup() must run before any tab is added when the host is found by id.
		mTabHost.setup();
		
		mTabWidget = (TabWidget) mContentView.findViewById(android.R.id.tabs);
		
		mViewPager = (ViewPager) mContentView.findViewById(R.id.pager);
		// 800 ms page scroll at first; Container changes it to 500 ms once keys arrive.
		ViewUtils.overrideScrollerDuration(mViewPager, 800);
		mViewPager.setOnPageChangeListener(this);
		mTabHost.setOnTabChangedListener(this);
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = null;
		if (getArguments() != null) {
			// Loader arguments sit in a nested bundle under Args.LOADER_ARGS; the bundle stays
			// null if the fragment has no arguments.
			bundle = getArguments().getBundle(Args.LOADER_ARGS);
		}

		getLoaderManager().initLoader(1025, bundle, this);

		if (savedInstanceState != null) {
			// Tab tags are tab titles, as addTab passes tabName to newTabSpec, so the saved tag
			// selects a tab by its title.
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("curTab"));
		}
	}

	@Override
	public abstract AbsTabsLoader onCreateLoader(int id, Bundle args);

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("curTab", mTabHost.getCurrentTabTag());
	}

	@Override
	public void onLoadFinished(Loader<Metro> loader, final Metro data) {
		// Null data means failure. Data with no tabs means empty. Otherwise reverse references are
		// built before the tabs are used.
		if (data != null) {
			data.buildReverseRefs();
			List<Tab> tabs = data.getTabs();
			if (tabs != null && tabs.size() > 0) {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						List<String> images = extractPreloadImages(data);
						// The default extractPreloadImages returns null, so the data is applied at
						// once. A non-null list, even an empty one, goes through PreloadImagesTask
						// first.
						if (images == null) {
							// notify update
							mLoadingView.onLoadingComplete();
							updateData(data);
							mTabHost.requestLayout();
						} else {
							// Cancels a preload that is still running. A cancelled AsyncTask skips
							// onPostExecute, so only the newest data is applied.
							if (mPreLoadImagesTask != null) {
								mPreLoadImagesTask.cancel(true);
							}
							mPreLoadImagesTask = new PreloadImagesTask(data, images);
							mPreLoadImagesTask.executeTask();
						}

					}
				});

			} else {
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mLoadingView.onEmptyData();
					}
				});
			}
		} else {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLoadingView.onLoadingFailed();
				}
			});

		}
	}

	@Override
	public void onLoaderReset(Loader<Metro> loader) {

	}

	/**
	 * Rebuilds all tabs and pages unless the new data has the same update_time as the data already
	 * shown. The old adapter is emptied and notified so the pager drops its pages. The new adapter
	 * is set only after the old adapter's fragments are removed.
	 */
	private void updateData(Metro data) {
		if (mData != null && mData.update_time == data.update_time) {
			Log.d(TAG, "data unchanged since last time updated");
			return;
		}
		// remove previous TabHost and ViewPager
		mTabHost.clearAllTabs();
		if(mAdapter!=null){
			mAdapter.mTabs.clear();
			mAdapter.notifyDataSetChanged();
		}
		mViewPager.removeAllViews();
		TabsAdapter adapter = mAdapter;
		mAdapter = this.new TabsAdapter(getActivity(), mTabHost);
		if (adapter != null) {
			adapter.onDetachFromViewPager();
		}
		mViewPager.setAdapter(mAdapter);

		mData = data;
		List<Tab> tabdatas = data.getTabs();
		int count = tabdatas.size();
		for (int i = 0; i < count; i++) {
			Tab tabData = tabdatas.get(i);
			Bundle args = new Bundle();
			args.putSerializable("tab", tabData);
			args.putInt("index", i);
			// tab_count counts the trailing user tab. With 3 tabs, pages 0 to 2 get tab_count 4,
			// and the user tab gets index 3.
			args.putInt("tab_count", count + 1);
			mAdapter.addTab(tabData.getTitle(), args, MetroFragment.class, i == 0);
		}
		// the user tab always comes last
		Bundle args = new Bundle();
		args.putInt("index", count);
		args.putInt("tab_count", count + 1);
		mAdapter.addTab(getString(R.string.user_tab_name), args, UserMetroFragment.class, false);
	}

	@Override
	public void onPageScrollStateChanged(int stateNo) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Called for swipes and key moves, and also synchronously from onTabChanged. setCurrentTab
		// here calls onTabChanged, which restyles the labels. The pager is already on this item,
		// so that call does not re-enter this method.
		TabWidget tabWidget = mTabHost.getTabWidget();
		// keep the tab switch from moving focus into the tab widget
		int oldFocusability = tabWidget.getDescendantFocusability();
		tabWidget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		mTabHost.setCurrentTab(position);
		tabWidget.setDescendantFocusability(oldFocusability);
		// A swipe or key move sends focus into the new page from the side it entered: a lower
		// index gets focusMoveToRight, a higher index focusMoveToLeft. A tab-row change only
		// scrolls the old and new pages. Equal positions do nothing.
		if(!mTabChanging){
			if(position<mPrePagerPosition){
				MetroFragment mf=(MetroFragment)mAdapter.getItem(position);
				mf.focusMoveToRight();
			}else if(position>mPrePagerPosition){
				MetroFragment mf=(MetroFragment)mAdapter.getItem(position);
				mf.focusMoveToLeft();
			}
		}else{
			if(position<mPrePagerPosition){
				MetroFragment mf=(MetroFragment)mAdapter.getItem(position);
				mf.scrollToLeft(true);
				MetroFragment  premf=(MetroFragment)mAdapter.getItem(mPrePagerPosition);
				premf.scrollToLeft(false);
			}else if(position>mPrePagerPosition){
				MetroFragment mf=(MetroFragment)mAdapter.getItem(position);
				mf.scrollToLeft(false);
				MetroFragment  premf=(MetroFragment)mAdapter.getItem(mPrePagerPosition);
				premf.scrollToRight(false);
			}
		}
		mPrePagerPosition=position;
	}

	@Override
	public void onTabChanged(String tab) {
		// The flag is set around setCurrentItem because ViewPager calls onPageSelected inside that
		// call when the page changes.
		int position = mTabHost.getCurrentTab();
		mTabChanging = true;
		mViewPager.setCurrentItem(position);
		mTabChanging = false;
		switchTabView(position);
	}

	/**
	 * Makes the label at curItem white and bold, and all other labels white_50 and normal weight.
	 */
	public void switchTabView(int curItem) {
		Log.d(TAG, "switch tab");
		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View viewC = tabWidget.getChildTabViewAt(i);
			if (i == curItem) {
				TextView view = (TextView) viewC.findViewById(R.id.tv_tab_indicator);
				view.setTextColor(view.getResources().getColor(android.R.color.white));
				view.setTypeface(null, Typeface.BOLD);
			} else {
				TextView view = (TextView) viewC.findViewById(R.id.tv_tab_indicator);
				Resources res = view.getResources();
				view.setTextColor(res.getColor(R.color.white_50));
				view.setTypeface(null, Typeface.NORMAL);
			}
		}
	}

	/**
	 * Builds a glowing label. The selected one starts white, bold, glowing and focused, matching
	 * the styling that switchTabView gives the current tab.
	 */
	private View newTabIndicator(String tabName, boolean isSelectedFlag) {
		View viewC = View.inflate(getActivity(), R.layout.tab_indicator, null);
		GlowingTextView view = (GlowingTextView) viewC.findViewById(R.id.tv_tab_indicator);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		view.setText(tabName);
		view.setGlowingOnFocusd(true);
		if (isSelectedFlag) {
			view.setTextColor(getResources().getColor(android.R.color.white));
			view.setTypeface(null, Typeface.BOLD);
			view.setGlowingOn(true);
			view.requestFocus();
		}

		return viewC;
	}

	/**
	 * Holds what is needed to build a page on demand: its tag, fragment class and argument bundle.
	 */
	final class TabInfo {
		private final String tag;
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(String _tag, Class<?> _class, Bundle _args) {
			tag = _tag;
			clss = _class;
			args = _args;
		}
	}

	/**
	 * TabHost needs content for each tab, but the real content lives in the ViewPager, so each tab
	 * gets an empty view with zero minimum size.
	 */
	class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	/**
	 * Keeps one TabInfo per tab in tab order, so page i always matches tab i. Pages belong to the
	 * child fragment manager.
	 */
	class TabsAdapter extends FragmentPagerAdapter {
		private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
		private HashMap<Integer, Fragment> fragments = new HashMap<Integer, Fragment>();
		private final Context mContext;
		private final FragmentManager fm;
		private final TabHost mTabHost;

		public TabsAdapter(Context context, TabHost tabHost) {
			super(getChildFragmentManager());
			mContext = context;
			fm=getChildFragmentManager();
			mTabHost = tabHost;
		}

		/**
		 * Removes every page this adapter created, in a single transaction.
		 */
		void onDetachFromViewPager() {
			if (fm == null) return;
			FragmentTransaction ft = fm.beginTransaction();
			Collection<Fragment> addedFragments = fragments.values();
			for (Fragment fragment : addedFragments) {
				ft.remove(fragment);
			}
			// Allows state loss so the removal does not throw if it runs after the state has been
			// saved. Done at once, so the new adapter does not find and reuse the old pages by tag.
			ft.commitNowAllowingStateLoss();
		}

		public void addTab(String tabName, Bundle args, Class<?> fragmentClass, boolean isSelectedFlag) {
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabName);
			View indicatorView = newTabIndicator(tabName, isSelectedFlag);
			tabSpec.setIndicator(indicatorView);
			tabSpec.setContent(new DummyTabFactory(mContext));
			TabInfo tabInfo = new TabInfo(tabName, fragmentClass, args);
			mTabs.add(tabInfo);
			mTabHost.addTab(tabSpec);
			if(isSelectedFlag){
				indicatorView.requestFocus();
			}
			// Called after each add so the pager's count keeps pace with the tab count.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Caches by position. This fragment calls getItem directly to reach live pages, and
			// the cache makes those calls return the instances the pager shows instead of new
			// ones.
			Fragment fragment = fragments.get(position);
			if (fragment == null) {
				TabInfo tabInfo = mTabs.get(position);
				fragment = Fragment.instantiate(mContext, tabInfo.clss.getName(), tabInfo.args);
				fragments.put(position, fragment);
			}

			return fragment;
		}

	}

	/**
	 * Fetches each URL with the global image loader on a background thread, then applies the data
	 * on the UI thread as if no preload had been needed.
	 */
	class PreloadImagesTask extends AsyncTask<Void, Void, Void>{
		private List<String> urls;
		private Metro data;
		private ImageLoader imageLoader;
		
		@Override
		protected void onPreExecute() {
			// The loader is obtained on the UI thread before any background work starts.
			imageLoader = GlobalImageLoaderFactory.getCreator().create();
		}
		
		public PreloadImagesTask(Metro data, List<String> urls) {
			if(urls==null){
				throw new IllegalArgumentException("image list must not be null");
			}
			this.data = data;
			this.urls = urls;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			for (String url : urls) {
				// cancel(true) interrupts the worker thread, so the loop stops before the next
				// fetch.
				if(Thread.currentThread().isInterrupted())break;
				imageLoader.fetch(url);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Cleared so a later load does not cancel a task that has already finished.
			mPreLoadImagesTask = null;
			mLoadingView.onLoadingComplete();
			updateData(data);
			mTabHost.requestLayout();
		}
		
		void executeTask(){
			// From Honeycomb on, execute() runs tasks one at a time, so the thread pool is named
			// explicitly to keep this task from waiting behind other tasks.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB){
				execute();
			}else{
				executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}
	
	
	/**
	 * Hook for subclasses. Null skips preloading; a list delays updateData until every listed
	 * image has been fetched.
	 */
	protected List<String> extractPreloadImages(final Metro data) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps onPostExecute from touching views after the fragment is destroyed.
		if(mPreLoadImagesTask!=null){
			mPreLoadImagesTask.cancel(true);
			mPreLoadImagesTask = null;
		}
		
		OnClickListenerFactory.setCreator(null);
		GlobalImageLoaderFactory.setCreator(null);
		GlobalOnBindDataListenerFactory.setCreator(null);
	}

	/**
	 * Callers put the loader's argument bundle in the fragment arguments under LOADER_ARGS.
	 */
	public static class Args {
		public static final String LOADER_ARGS = "loader_args";
	}

}
