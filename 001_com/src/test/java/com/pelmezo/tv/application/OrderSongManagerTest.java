package com.pelmezo.tv.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.SongBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The play queue as the screens and the phone's handlers use it: change, then save. */
@RunWith(RobolectricTestRunner.class)
public class OrderSongManagerTest {

    static SongBean song(int id) {
        SongBean s = new SongBean();
        s.setSongID(id);
        s.setSongTitle("song " + id);
        return s;
    }

    private static List<Integer> ids(List<OrderSongBean> list) {
        List<Integer> ids = new ArrayList<>();
        for (OrderSongBean b : list) {
            ids.add(b.getSongID());
        }
        return ids;
    }

    @Test
    public void queueRulesAndSavedOrder() {
        OrderSongManager queue = OrderSongManager.obtain();
        queue.clear();
        for (int id = 1; id <= 4; id++) {
            queue.addSong(song(id));
        }
        assertTrue(queue.contains(song(3)));
        assertFalse(queue.contains(song(9)));

        queue.moveToTop(2);                      // 3 1 2 4
        queue.moveToSecond(3);                   // 3 4 1 2
        assertTrue(queue.moveToTopBySongID(2));  // 3 2 4 1
        assertFalse(queue.moveToTopBySongID(9));
        queue.removeSong(2);                     // 3 2 1
        queue.removeSong(7);                     // past the end: ignored
        assertEquals("[3, 2, 1]", ids(queue.getSongListSnapshot()).toString());
        assertEquals(3, queue.getOrderCount());

        queue.saveOrderSong();
        assertEquals("[3, 2, 1]", ids(DataService.obtain().getOrderSongList()).toString());

        assertEquals(2, queue.getPlayNextSong().getSongID());
        assertEquals(2, queue.getCurrSong().getSongID());
    }

    @Test
    public void pinningTheOnlySongKeepsIt() {
        OrderSongManager queue = OrderSongManager.obtain();
        queue.clear();
        queue.addSong(song(5));
        queue.moveToSecond(0);
        assertEquals("[5]", ids(queue.getSongListSnapshot()).toString());
    }
}
