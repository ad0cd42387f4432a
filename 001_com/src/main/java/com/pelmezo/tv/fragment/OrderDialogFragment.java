/*
 * Shows a dialog with two paged tabs: the current order list, kept by OrderSongManager, and the
 * list of songs already sung. Focus on one of the two tab labels decides which adapter drives the
 * shared ViewPager. Each adapter builds page fragments of six songs and handles their callbacks to
 * reorder, delete, queue or play a song. Play requests go to the Handler passed to newInstance as
 * REPLAY or NEXT messages. The dialog registers for order-list changes between onCreate and
 * onDestroy, and it closes itself after ten seconds without a key press.
 */
package com.pelmezo.tv.fragment;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.adapter.SelectionControlledPagerAdapter;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.popupwindow.OrderAndHistoryActivity;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.tv.utils.OrderHistoryEnum;
import com.pelmezo.tv.utils.ResourceUtils;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.PageControlView;

import java.util.List;

public class OrderDialogFragment extends DialogFragment implements OrderSongManager.OrderSongChangedListener {

    public static final String TAG = OrderDialogFragment.class.getSimpleName();

    private ViewPager mViewPager;

    private TextView history_click;
    private TextView history_sing;

    private PageControlView pageControl;

    /**
     * Holds the reference returned by getHaveSingedList in init; the sung-songs adapter removes
     * entries from this same list and hands it to each page fragment.
     */
    private List<PlayHistorySongBean> playHistorySongList;

    private HistorySongPageAdapter songPageAdapter;
    private HaveSongListAdapter haveSingedPageAdapter;

    private ViewGroup mResultContainer;

    private FocusSearchInterceptor mResultFocusSearchIntercepter;

    private TextView orderSongCountTV, haveSingedSongCountTV;

    private TextView menuClickTitle;

    /**
     * Passed unchanged to every page fragment; both constructors set it to MenuOrderHistory.
     */
    private OrderHistoryEnum orderHistoryEnum;

    /**
     * Time of the last key press, or of view creation; checkDismissRunnable measures the
     * ten-second idle limit from it.
     */
    long starTime = 0;
    /**
     * Receives the REPLAY and NEXT play messages; only the Handler constructor, used by
     * newInstance, assigns it.
     */
    private Handler mHandler;

    private View view;
    /**
     * Tracks the active tab so that an upward focus move out of the pager lands on that tab's
     * label.
     */
    private PageState mPageState;

    /**
     * Cached icons for the menu hint, each loaded the first time menuClick needs it.
     */
    private Drawable mDrawableMenu;
    private Drawable mDrawableBack;

    public OrderDialogFragment() {
        orderHistoryEnum = OrderHistoryEnum.MenuOrderHistory;
        mPageState = PageState.CLICK;
    }

    public OrderDialogFragment(Handler handler) {
        orderHistoryEnum = OrderHistoryEnum.MenuOrderHistory;
        mPageState = PageState.CLICK;
        mHandler = handler;
    }

    public static OrderDialogFragment newInstance(Handler handler) {
        OrderDialogFragment orderDialogFragment = new OrderDialogFragment(handler);
        return orderDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts the idle clock when the view is built, so the dialog stays open for at least ten
        // seconds.
        starTime = System.currentTimeMillis();
        view = inflater.inflate(R.layout.menu_order_history_song, container, false);
        init(view);
        // Each key event restarts the idle clock; returning false leaves the key to normal
        // dispatch.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                starTime = System.currentTimeMillis();
                return false;
            }
        });
        // Must run after view is assigned, because the runnable is posted on that view.
        initTimer();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so order changes refresh this dialog only while
        // the fragment exists.
        OrderSongManager.obtain().addOrderSongChangedListener(this);
        setStyle(STYLE_NORMAL, R.style.MenuDialogFragmnet);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OrderSongManager.obtain().removeOrderSongChangedListener(this);
    }

    public void init(View view) {
        playHistorySongList = OrderSongManager.obtain().getHaveSingedList();

        mResultContainer = (ViewGroup) view.findViewById(R.id.containViewPage);
        mResultFocusSearchIntercepter = (FocusSearchInterceptor) mResultContainer.findViewById(R.id.content_focus_interceptor);
        mViewPager = (ViewPager) mResultFocusSearchIntercepter.findViewById(R.id.search_song_viewpager);

        history_click = (TextView) view.findViewById(R.id.history_click);
        history_sing = (TextView) view.findViewById(R.id.history_sing);

        pageControl = (PageControlView) view.findViewById(R.id.simple_song_page);

        orderSongCountTV = (TextView) view.findViewById(R.id.history_click_count);
        haveSingedSongCountTV = (TextView) view.findViewById(R.id.history_sing_count);

        menuClickTitle = (TextView) view.findViewById(R.id.order_history_menutitle);

        // The first tab starts selected, matching the CLICK state set by the constructors and the
        // order adapter attached below.
        history_click.setSelected(true);
        history_sing.setSelected(false);

        // Keeps focus off the page contents at first, so focus starts on the tab labels.
        mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        history_click.setOnFocusChangeListener(mTxtSongTabListener);
        history_sing.setOnFocusChangeListener(mTxtSongTabListener);

        // A DPAD_DOWN press on a tab unblocks the pager's descendants before the focus search
        // runs; returning false lets that search move focus into the page.
        View.OnKeyListener allowViewPagerFocusListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    mResultContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
                return false;
            }
        };
        history_click.setOnKeyListener(allowViewPagerFocusListener);
        history_sing.setOnKeyListener(allowViewPagerFocusListener);

        // Any edit mode left from an earlier showing is cleared each time the views are built.
        OrderAndHistoryActivity.isEditMode = false;

        // Both adapters share the child fragment manager, but only the order adapter is attached
        // until the user focuses the other tab.
        songPageAdapter = new HistorySongPageAdapter(getChildFragmentManager());
        haveSingedPageAdapter = new HaveSongListAdapter(getChildFragmentManager());
        mViewPager.setAdapter(songPageAdapter);

        orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
        haveSingedSongCountTV.setText((playHistorySongList == null ? 0 : playHistorySongList.size()) + "");
        // Left, right and up moves out of the pages are intercepted; up goes to the label of the
        // active tab, and left and right find no target here.
        mResultFocusSearchIntercepter.setInterceptingFocusSearcher(new FocusSearchInterceptor.InterceptingFocusSearcher() {
            @Override
            public View searchNextFocus(View curView, View focused, int direction) {
                TextView view = null;
                switch (direction) {
                    case View.FOCUS_UP:
                        switch (mPageState) {
                            case CLICK:
                                view = history_click;
                                break;
                            case SING:
                                view = history_sing;
                                break;
                        }
                        break;
                }
                return view;
            }

            @Override
            public boolean interceptOnDirection(View curView, int direcion) {
                switch (direcion) {
                    case View.FOCUS_LEFT:
                    case View.FOCUS_RIGHT:
                    case View.FOCUS_UP:
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * Starts the idle-check chain; every later run reposts itself.
     */
    private void initTimer() {
        view.post(checkDismissRunnable);
    }

    /**
     * Polls every 600 ms and dismisses once more than 10000 ms have passed since starTime. If the
     * fragment is not resumed when a run fires, nothing is reposted, and only initTimer starts the
     * chain again.
     */
    private Runnable checkDismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isResumed()) {
                if (System.currentTimeMillis() - starTime > 10 * 1000) {
                    OrderDialogFragment.this.dismiss();
                } else {
                    view.postDelayed(checkDismissRunnable, 600);
                }
            }
        }
    };

    /**
     * Rounds up to whole pages of six and updates the page indicator as a side effect of each
     * call. For example, 13 songs give 13 / 6 + 1 = 3 pages, 12 songs give 2, and 0 gives 0.
     */
    private int getHistorySongPageCount() {
        int orderCount = OrderSongManager.obtain().getOrderCount();
        int i;
        if (orderCount % 6 == 0) {
            i = orderCount / 6;
        } else {
            i = orderCount / 6 + 1;
        }
        pageControl.pageRefresh(i);
        return i;
    }

    /**
     * Uses the same rounding as the order list, applied to the sung list; a null list counts as
     * zero pages. This also refreshes the page indicator.
     */
    private int getHaveSingedSongPageCount() {
        int i;
        if (playHistorySongList == null) {
            i = 0;
        } else if (playHistorySongList.size() % 6 == 0) {
            i = playHistorySongList.size() / 6;
        } else {
            i = playHistorySongList.size() / 6 + 1;
        }
        pageControl.pageRefresh(i);
        return i;
    }

    /**
     * 菜单点按
     */
    private void menuClick() {
        // Switches the hint between "press back to stop editing" and "press menu to edit",
        // following the static edit flag. Bounds are set to the intrinsic size because
        // setCompoundDrawables draws nothing without bounds.
        Drawable leftDrawable = null;
        if (OrderAndHistoryActivity.isEditMode) {
            menuClickTitle.setText(R.string.press_back_to_stop_editing);
            if (mDrawableBack == null) {
                mDrawableBack = ResourceUtils.getDrawable(getContext(), R.drawable.edit);
                mDrawableBack.setBounds(0, 0, mDrawableBack.getIntrinsicWidth(), mDrawableBack.getIntrinsicHeight());
            }
            leftDrawable = mDrawableBack;
        } else {
            menuClickTitle.setText(R.string.press_menu_to_edit);
            if (mDrawableMenu == null) {
                mDrawableMenu = ResourceUtils.getDrawable(getContext(), R.drawable.menu);
                mDrawableMenu.setBounds(0, 0, mDrawableMenu.getIntrinsicWidth(), mDrawableMenu.getIntrinsicHeight());
            }
            leftDrawable = mDrawableMenu;
        }
        menuClickTitle.setCompoundDrawables(leftDrawable, null, null, null);
    }

    private void hideMenu() {
        menuClickTitle.setVisibility(View.INVISIBLE);
    }

    private void showMenu() {
        menuClickTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Added here and removed in onPause, so the menu hint follows focus only while the dialog
        // is resumed.
        view.getViewTreeObserver().addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        view.getViewTreeObserver().removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    /**
     * Shows the menu hint only while focus is inside the ViewPager, that is, on a song rather than
     * a tab label.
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
    public void onOrderSongListChanged() {
        songPageAdapter.notifyDataSetChanged();
        orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
    }

    enum PageState {
        CLICK,
        SING
    }


    /**
     * Pages through the order list. getCount recomputes the page count from OrderSongManager on
     * every call.
     */
    class HistorySongPageAdapter extends SelectionControlledPagerAdapter<HistorySongItemFragment> {
        /**
         * One pooled Message, obtained once and reused for every play request sent from this
         * adapter.
         */
        Message msg;

        public HistorySongPageAdapter(FragmentManager fm) {
            super(fm);
            msg = Message.obtain();
        }

        /**
         * notifyDataSetChanged calls this for every live page, so each existing fragment reloads
         * its rows here before the default position result is returned.
         */
        @Override
        public int getItemPosition(Object object) {
            HistorySongItemFragment historyFragment = (HistorySongItemFragment) object;
            historyFragment.notifyFragmentData();
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page knows its own index and the page size of six, and works out its slice of
            // the list from them.
            HistorySongItemFragment historyFragment = new HistorySongItemFragment(R.layout.menu_fragment_history_song, position, 6, orderHistoryEnum);
            historyFragment.setOnClickControl(new HistorySongItemFragment.OnClickControl() {
                @Override
                public void setPageChange(int pos) {
                    // Moves by a relative page offset and ignores results below zero. From page 2,
                    // an offset of -1 goes to page 1.
                    int movePos = mViewPager.getCurrentItem() + pos;
                    if (movePos >= 0) {
                        mViewPager.setCurrentItem(movePos);
                    }
                }

                @Override
                public void onMoveTop(int pos) {
                    // Converts a slot on the current page to a list index: page 1, slot 2 gives 8.
                    // Index 0 is the song now playing, so it stays in place.
                    int index = mViewPager.getCurrentItem() * 6 + pos;
                    if (index != 0) {
                        OrderSongManager.obtain().moveToSecond(index);
                        songPageAdapter.notifyDataSetChanged();
                        mViewPager.setCurrentItem(0);
                        // The moved song now sits second in the list, so the view jumps to page 0
                        // and selects slot 1.
                        HistorySongPageAdapter.this.setSelectionForPage(0, 1);
                    }
                }

                @Override
                public void onDelete(int pos) {
                    // The current page is read before the refresh. If the deletion removed the
                    // last page, the view steps back one page. For example, with 7 songs on page
                    // 1, deleting index 6 leaves 1 page, so item 1 equals the count and the view
                    // goes to page 0.
                    int item = mViewPager.getCurrentItem();
                    int index = mViewPager.getCurrentItem() * 6 + pos;
                    if (index != 0) {
                        OrderSongManager.obtain().removeSong(index);
                        songPageAdapter.notifyDataSetChanged();
                        if (item == getHistorySongPageCount()) {
                            mViewPager.setCurrentItem(item - 1);
                        } else {
                            mViewPager.setCurrentItem(item);
                        }
                        // Updates the count label and saves the order list after each deletion.
                        orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
                        OrderSongManager.obtain().saveOrderSong();
                    }
                }

                @Override
                public void onPlay(int pos) {
                    // Entry 0 sends REPLAY without reordering. Any other entry is moved to second
                    // place and sends NEXT. The list is then saved and the dialog closes.
                    int index = mViewPager.getCurrentItem() * 6 + pos;
                    if (index == 0) {
                        msg.what = GlobalValue.PlayerMessage.REPLAY;
                    } else {
                        OrderSongManager.obtain().moveToSecond(index);
                        msg.what = GlobalValue.PlayerMessage.NEXT;
                    }
                    mHandler.sendMessage(msg);
                    OrderSongManager.obtain().saveOrderSong();
                    dismiss();
                }

                @Override
                public void onMenuClick() {
                    OrderDialogFragment.this.menuClick();
                }
            });
            return historyFragment;
        }

        @Override
        public int getCount() {
            return getHistorySongPageCount();
        }
    }

    /**
     * Gaining focus on a tab blocks the pager's contents again, attaches that tab's adapter,
     * records the state, leaves edit mode and returns to page 0.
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
                        mPageState = PageState.CLICK;
                        OrderAndHistoryActivity.isEditMode = false;
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.history_sing:
                        history_click.setSelected(false);
                        history_sing.setSelected(true);
                        mViewPager.setAdapter(haveSingedPageAdapter);
                        mPageState = PageState.SING;
                        OrderAndHistoryActivity.isEditMode = false;
                        mViewPager.setCurrentItem(0);
                        break;
                }
            }
        }
    };

    /**
     * Pages through the sung list. Each page fragment receives the same list reference, and
     * deletions here change it in place.
     */
    public class HaveSongListAdapter extends FragmentStatePagerAdapter {

        Message msg;

        public HaveSongListAdapter(FragmentManager fm) {
            super(fm);
            msg = Message.obtain();
        }

        @Override
        public int getItemPosition(Object object) {
            HaveSingedSongFragment havaSingedSongFragment = (HaveSingedSongFragment) object;
            havaSingedSongFragment.notifyFragmentData();
            return super.getItemPosition(object);
        }

        @Override
        public Fragment getItem(int position) {
            HaveSingedSongFragment havaSingedSongFragment = new HaveSingedSongFragment(R.layout.havesing_menuhistory_song, playHistorySongList, position, 6, orderHistoryEnum);
            havaSingedSongFragment.setOnClickControl(new HistorySongItemFragment.OnClickControl() {
                @Override
                public void setPageChange(int pos) {

                    int movePos = mViewPager.getCurrentItem() + pos;
                    if (movePos >= 0) {
                        mViewPager.setCurrentItem(movePos);
                    }
                }

                // The sung list has no move-to-top action.
                @Override
                public void onMoveTop(int pos) {
                }

                // Removes the entry straight from the shared list with the same page-index
                // arithmetic and page step-back as the order tab. This path has no index-0 guard
                // and does not save.
                @Override
                public void onDelete(int pos) {
                    int item = mViewPager.getCurrentItem();
                    int index = mViewPager.getCurrentItem() * 6 + pos;
                    playHistorySongList.remove(index);
                    haveSingedPageAdapter.notifyDataSetChanged();
                    if (item == getHaveSingedSongPageCount()) {
                        mViewPager.setCurrentItem(item - 1);
                    } else {
                        mViewPager.setCurrentItem(item);
                    }
                    haveSingedSongCountTV.setText((playHistorySongList == null ? 0 : playHistorySongList.size()) + "");
                }

                @Override
                public void onPlay(int pos) {
                    // A song already in the order list is replayed if it is the current song;
                    // otherwise it is moved to the top by ID and NEXT is sent, and the dialog
                    // closes. A song not yet ordered is appended and saved, its count is updated,
                    // and the dialog stays open.
                    int index = mViewPager.getCurrentItem() * 6 + pos;
                    SongBean songBean = playHistorySongList.get(index).toSongBean();
                    if (OrderSongManager.obtain().contains(songBean)) {
                        if (OrderSongManager.obtain().getCurrSong().getSongID() == songBean.getSongID()) {
                            msg.what = GlobalValue.PlayerMessage.REPLAY;
                        } else {
                            OrderSongManager.obtain().moveToTopBySongID(songBean.getSongID());
                            msg.what = GlobalValue.PlayerMessage.NEXT;
                        }
                        mHandler.sendMessage(msg);
                        OrderDialogFragment.this.dismiss();
                    } else {
                        OrderSongManager.obtain().addSong(songBean);
                        OrderSongManager.obtain().saveOrderSong();
                        orderSongCountTV.setText(OrderSongManager.obtain().getOrderCount() + "");
                    }
                }

                @Override
                public void onMenuClick() {
                    OrderDialogFragment.this.menuClick();
                }
            });
            return havaSingedSongFragment;
        }

        @Override
        public int getCount() {

            // Recomputes the page count and refreshes the indicator on each call.
            return getHaveSingedSongPageCount();
        }
    }


}
