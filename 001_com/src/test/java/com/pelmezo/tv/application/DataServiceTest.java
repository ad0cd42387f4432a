package com.pelmezo.tv.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.location.LocationClient;
import com.pelmezo.tv.entity.Location;
import com.pelmezo.tv.entity.MyCollectionSongBean;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.utils.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the app keeps between runs: favourites, play history and the box's location. */
@RunWith(RobolectricTestRunner.class)
public class DataServiceTest {

    @Test
    public void favouritesAndHistoryAreSavedListedAndCleared() {
        DataService db = DataService.obtain();
        List<MyCollectionSongBean> favourites = new ArrayList<>();
        List<PlayHistorySongBean> history = new ArrayList<>();
        for (int id : new int[]{5, 3, 8}) {
            favourites.add(new MyCollectionSongBean(OrderSongManagerTest.song(id), "7"));
            history.add(new PlayHistorySongBean(OrderSongManagerTest.song(id), 0, "", "7", "", "", "", "", "", 0, null));
        }
        db.saveMyCollectionSongBean(favourites);
        db.savePlayHistorySong(history);

        List<MyCollectionSongBean> readFavourites = db.getMyCollectionSongList();
        List<PlayHistorySongBean> readHistory = db.getPlayHistorySongList();
        assertEquals(3, readFavourites.size());
        assertEquals(3, readHistory.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(favourites.get(i).getSongID(), readFavourites.get(i).getSongID());
            assertEquals(history.get(i).getSongID(), readHistory.get(i).getSongID());
        }

        db.clearMyCollectionSong();
        db.clearPlayHistorySong();
        assertTrue(db.getMyCollectionSongList() == null || db.getMyCollectionSongList().isEmpty());
        assertTrue(db.getPlayHistorySongList() == null || db.getPlayHistorySongList().isEmpty());
    }

    @Test
    public void locationFromTheLocationServiceIsSavedAndReadBack() {
        System.setProperty(LocationClient.SETTING, "30.66,104.06,China,Sichuan,Chengdu,Jinjiang,Chunxi Road");
        try {
            LocationHelper.requestLocation();
        } finally {
            System.clearProperty(LocationClient.SETTING);
        }
        Location stored = DataService.obtain().getLocation();
        assertEquals("Chengdu", stored.getCity());
        assertEquals("Jinjiang", stored.getDistrict());
        assertEquals(104.06, stored.getLongtitude(), 1e-9);
        assertEquals(30.66, stored.getLatitude(), 1e-9);
        assertEquals("Chengdu", LocationHelper.getLocation().getCity());
    }
}
