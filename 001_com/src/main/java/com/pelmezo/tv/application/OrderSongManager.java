/*
 * Holds the in-memory karaoke queue: index 0 is the song playing now and index 1 the next one. It
 * is loaded once from DataService and written back only through saveOrderSong. Some mutators post
 * their work to the main thread, and the rest require being called there. Each change runs under
 * the manager's lock and clears cachedSnapshot, so getSongListSnapshot rebuilds its copy.
 * Listeners are then told the list changed. A separate static, memory-only list records songs
 * already sung, newest first, with no duplicate song ids.
 */
package com.pelmezo.tv.application;

import android.os.Handler;
import android.os.Looper;

import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.utils.CallOnUIThread;
import com.pelmezo.tv.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderSongManager {

    /**
     * A null result from a failed database read becomes an empty queue, so orderList is never null
     * after construction.
     */
    private OrderSongManager() {
        orderList = DataService.obtain().getOrderSongList();
        if (orderList == null) {
            orderList = new ArrayList<>();
        }
    }

    public static OrderSongManager obtain() {
        return OrderSongManagerHolder.orderSongManager;
    }

    private static class OrderSongManagerHolder {
        private static OrderSongManager orderSongManager = new OrderSongManager();
    }

    public interface OrderSongChangedListener {
        void onOrderSongListChanged();
    }

    /**
     * Read only by getPlayNextSong, which then picks the next song at random instead of taking the
     * one at index 1.
     */
    private boolean randomFlag = false;
    private List<OrderSongBean> orderList;
    /**
     * Static and never persisted, so it is shared by every caller and lost when the process ends.
     */
    private static List<PlayHistorySongBean> tempHaveSingedList;//历史已唱歌曲列表

    private List<OrderSongChangedListener> mChangedListeners;
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Null means stale. Every mutation sets it to null under the lock, and getSongListSnapshot
     * fills it again on demand.
     */
    private List<OrderSongBean> cachedSnapshot; // 缓存供外部使用的列表

    /**
     * The song is appended at the end of the queue on the main thread. When called from another
     * thread, it is not yet in the list when this method returns.
     */
    public void addSong(final SongBean songBean, final String userID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OrderSongBean tmp = new OrderSongBean(songBean, 0, userID);
                synchronized (OrderSongManager.this) {
                    orderList.add(tmp);
                    cachedSnapshot = null;
                }
                notifyOrderSongChanged();
            }
        });
    }

    /***
     * 删除列表中指定位置的歌曲
     */
    public void removeSong(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The upper bound and the empty check guard the remove. An out-of-range location
                // is silently ignored.
                if (!orderList.isEmpty() && location < orderList.size()) {
                    synchronized (OrderSongManager.this) {
                        orderList.remove(location);
                        cachedSnapshot = null;
                    }
                    notifyOrderSongChanged();
                }
            }
        });
    }


    /**
     * Finds the first queued entry with this song id and makes it current. Because the search
     * already runs on the main thread, moveToPlayWx then runs inline rather than being posted
     * again.
     */
    public void moveToPlayBySongWx(final int songID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).getSongID() == songID) {
                        moveToPlayWx(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Same lookup as moveToPlayBySongWx, but the match goes to index 1, so it plays after the
     * current song.
     */
    public void moveToPlaySecondWx(final int songID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < orderList.size(); i++) {
                    if (orderList.get(i).getSongID() == songID) {
                        moveToSecond(i);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Posting variant of moveToPlay for callers off the main thread. The entry at location is
     * taken out and reinserted at index 0.
     */
    public void moveToPlayWx(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!orderList.isEmpty() && location < orderList.size()) {
                    synchronized (OrderSongManager.this) {
                        OrderSongBean osb = orderList.remove(location);
                        orderList.add(0, osb);
                        cachedSnapshot = null;
                    }
                    notifyOrderSongChanged();
                }
            }
        });
    }

    /**
     * Same effect as moveToPlayWx: the entry becomes the current song at index 0.
     */
    public void moveToTop(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!orderList.isEmpty() && location < orderList.size()) {
                    synchronized (OrderSongManager.this) {
                        OrderSongBean osb = orderList.remove(location);
                        orderList.add(0, osb);
                        cachedSnapshot = null;
                    }
                    notifyOrderSongChanged();
                }
            }
        });
    }


    public void moveToSecond(final int location) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!orderList.isEmpty() && location < orderList.size()) {
                    synchronized (OrderSongManager.this) {
                        OrderSongBean osb = orderList.remove(location);
                        // The index is taken after the remove. With [A, B, C, D] and location 3, D
                        // comes out, leaving [A, B, C], and goes in at 1, giving [A, D, B, C].
                        // With [A, B] and location 0 it gives [B, A]. With a single entry the min
                        // gives 0, so the list is unchanged.
                        orderList.add(Math.min(1, orderList.size()), osb);
                        cachedSnapshot = null;
                    }
                    notifyOrderSongChanged();
                }
            }
        });
    }

    /**
     * The device id, as text, serves as the user id of songs added without one.
     */
    public void addSong(SongBean songBean) {
        addSong(songBean, TVApplication.getDeviceID() + "");
    }

    @CallOnUIThread
    public SongBean getCurrSong() {
        // Throws if called off the main thread, which is where every queue change is applied.
        ThreadUtils.checkUIThread();
        if (orderList != null && !orderList.isEmpty()) {
            return orderList.get(0).toSongBean();
        }
        return null;
    }

    @CallOnUIThread
    public int getOrderCount() {
        ThreadUtils.checkUIThread();
        return null != orderList ? orderList.size() : 0;
    }

    @CallOnUIThread
    public OrderSongBean getSongAtLocation(int location) {
        ThreadUtils.checkUIThread();
        // Returns null instead of throwing when location is past the end.
        if (orderList != null && orderList.size() > location) {
            return orderList.get(location);
        }
        return null;
    }

    @CallOnUIThread
    public void saveOrderSong() {
        ThreadUtils.checkUIThread();
        // The live list is passed, so DataService sets each entry's id and orderIndex in place
        // while saving it.
        DataService.obtain().saveOrderSongBean(orderList);
    }

    @CallOnUIThread
    public boolean contains(SongBean songBean) {
        ThreadUtils.checkUIThread();
        if (songBean != null) {
            for (int i = 0; i < orderList.size(); i++) {
                // Matches on song id only, so the same song added by different users counts as
                // contained.
                if (songBean.getSongID() == orderList.get(i).getSongID()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    @CallOnUIThread
    public void moveToPlay(final int location) {
        ThreadUtils.checkUIThread();
        // Inline counterpart of moveToPlayWx. The change and the notification have happened before
        // the method returns.
        if (!orderList.isEmpty() && location < orderList.size()) {
            synchronized (this) {
                OrderSongBean osb = orderList.remove(location);
                orderList.add(0, osb);
                cachedSnapshot = null;
            }
            notifyOrderSongChanged();
        }
    }

    @CallOnUIThread
    public void moveToUp(final int location) {
        ThreadUtils.checkUIThread();
        // Swaps the entry with the one above it. With [A, B, C] and location 2, C comes out and
        // goes in at 1, giving [A, C, B]. Location 0 is excluded because nothing is above it.
        if (!orderList.isEmpty() && location < orderList.size() && location > 0) {
            synchronized (this) {
                OrderSongBean osb = orderList.remove(location);
                orderList.add(location - 1, osb);
                cachedSnapshot = null;
            }
            notifyOrderSongChanged();
        }
    }

    @CallOnUIThread
    public void moveToDown(final int location) {
        ThreadUtils.checkUIThread();
        // Location must be below size - 1, so the last entry cannot move. With [A, B, C] and
        // location 0, A comes out and goes in at 1, giving [B, A, C].
        if (!orderList.isEmpty() && location < orderList.size() - 1) {
            synchronized (this) {
                OrderSongBean osb = orderList.remove(location);
                orderList.add(location + 1, osb);
                cachedSnapshot = null;
            }
            notifyOrderSongChanged();
        }
    }

    @CallOnUIThread
    public void moveToPlayBySongID(int songID) {
        ThreadUtils.checkUIThread();
        for (int i = 0; i < orderList.size(); i++) {
            if (orderList.get(i).getSongID() == songID) {
                moveToPlay(i);
                break;
            }
        }
    }

    /**
     * "Top" here means index 1, just below the song playing. Returns true when the id was found.
     * moveToSecond runs inline because the check above ensures the main thread.
     */
    public boolean moveToTopBySongID(int songID) {
        ThreadUtils.checkUIThread();
        boolean isok = false;
        int size = orderList.size();
        for (int i = 0; i < size; i++) {
            if (orderList.get(i).getSongID() == songID) {
                moveToSecond(i);//置顶即移到第二位
                isok = true;
                break;
            }
        }
        return isok;
    }

    @CallOnUIThread
    public SongBean getNextSong() {
        ThreadUtils.checkUIThread();
        // Needs at least two entries, since index 0 is the current song.
        if (!orderList.isEmpty() && orderList.size() > 1) {
            return orderList.get(1).toSongBean();
        }
        return null;
    }

    @CallOnUIThread
    public SongBean getPlayNextSong() {
        // Drops the finished head, then makes another entry current. Returns that new head, or
        // null once the queue is empty. An empty queue is left untouched and gives null without
        // notifying.
        ThreadUtils.checkUIThread();
        if (!orderList.isEmpty()) {
            int index = 0;
            synchronized (this) {
                cachedSnapshot = null;
                orderList.remove(0);

                if (orderList.size() > 0) {
                    if (randomFlag) {
                        // A uniform index over the remaining entries. With four left and a random
                        // value of 0.6, index is 2, and that entry is moved to the head.
                        index = (int) (Math.random() * orderList.size());
                        orderList.add(0, orderList.remove(index));
                        // Unlike the other mutators, listeners here are called while the manager's
                        // lock is still held.
                        notifyOrderSongChanged();
                        return orderList.get(0).toSongBean();
                    } else {
                        notifyOrderSongChanged();
                        return orderList.get(0).toSongBean();
                    }
                } else {
                    notifyOrderSongChanged();
                }
            }
        }
        return null;
    }

    @CallOnUIThread
    public void clear() {
        ThreadUtils.checkUIThread();
        synchronized (this) {
            orderList.clear();
            cachedSnapshot = null;
        }
        notifyOrderSongChanged();
    }

    public boolean isRandomFlag() {
        return randomFlag;
    }

    public void setRandomFlag(boolean randomFlag) {
        this.randomFlag = randomFlag;
    }

    public void addOrderSongChangedListener(OrderSongChangedListener l) {
        // The list is created on first use. The same listener added twice is called twice per
        // change.
        if (mChangedListeners == null) mChangedListeners = new ArrayList<>();

        mChangedListeners.add(l);
    }

    public void removeOrderSongChangedListener(OrderSongChangedListener l) {
        if (mChangedListeners != null)
            mChangedListeners.remove(l);
    }

    public void clearOrderSongChangedListeners() {
        if (mChangedListeners != null)
            mChangedListeners.clear();
    }

    private void notifyOrderSongChanged() {
        // Returns early when nobody has registered. Listeners are called in the order they were
        // added.
        if (mChangedListeners == null || mChangedListeners.size() == 0) {
            return;
        }
        for (OrderSongChangedListener orderSongChangedListener : mChangedListeners) {
            orderSongChangedListener.onOrderSongListChanged();
        }
    }

    /**
     * Synchronized with the mutators' blocks, so the copy is never taken mid-change. Repeated
     * calls return the same unmodifiable list until the next change clears it, so holders of an
     * old snapshot do not see later changes.
     */
    public synchronized List<OrderSongBean> getSongListSnapshot() {
        if (cachedSnapshot == null) {
            cachedSnapshot = Collections.unmodifiableList(new ArrayList<>(orderList));
        }
        return cachedSnapshot;
    }

    /**
     * A null runnable is ignored. Posted work runs after this method has returned.
     */
    private void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            // On the main looper's thread the runnable runs inline, otherwise it is posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                mUIHandler.post(runnable);
            }
        }
    }

    /**
     * A song already in the list, matched by song id, is not added again and keeps its place. A
     * new one is put at the front, so the list stays newest first.
     */
    public void addHaveSingedSong(PlayHistorySongBean songbean) {
        if (tempHaveSingedList == null) {
            tempHaveSingedList = new ArrayList<>();
        }
        boolean isContained = false;
        for (PlayHistorySongBean s : tempHaveSingedList) {
            if (s.getSongID() == songbean.getSongID()) {
                isContained = true;
            }
        }
        if (!isContained) {
            tempHaveSingedList.add(0, songbean);
        }
    }

    /**
     * Returns the live static list, not a copy, so changes a caller makes are seen by everyone.
     */
    public List<PlayHistorySongBean> getHaveSingedList() {
        if (tempHaveSingedList == null) {
            tempHaveSingedList = new ArrayList<>();
        }
        return tempHaveSingedList;
    }

}
