package com.pelmezo.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tvui.view.GlowingTextView;
import com.pelmezo.tvui.view.TileView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The home screen as the app starts it: tabs and tiles from assets/mainpage.json, bars, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;
    private HomeActivity home;

    @Before
    public void setUp() {
        OrderSongManager.obtain().clear();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    private static View findText(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, TextView.class, views);
        for (View v : views) if (text.equals(((TextView) v).getText().toString())) return v;
        throw new AssertionError("no view shows " + text);
    }

    private TileView tile(int id) {
        List<View> tiles = new ArrayList<>();
        collect(home.getWindow().getDecorView(), TileView.class, tiles);
        for (View v : tiles) if (((TileView) v).getItem().id == id) return (TileView) v;
        throw new AssertionError("no tile " + id);
    }

    @Test
    public void buildsTabsAndTilesFromTheMainPage() {
        // three tabs of mainpage.json and the user tab
        List<View> tabs = new ArrayList<>();
        collect(home.getWindow().getDecorView(), GlowingTextView.class, tabs);
        assertEquals(4, tabs.size());
        assertEquals("推荐", ((TextView) tabs.get(0)).getText().toString());
        assertEquals("我的", ((TextView) tabs.get(3)).getText().toString());
        List<View> tiles = new ArrayList<>();
        collect(home.getWindow().getDecorView(), TileView.class, tiles);
        int onFirstTab = 0;
        for (View v : tiles) if ("推荐".equals(((TileView) v).getItem().getTab().getTitle())) onFirstTab++;
        assertEquals(4, onFirstTab);
        TileView tall = tile(101);
        assertEquals(0, tall.getViewType());
        assertEquals(0, tall.getTag(com.pelmezo.tvui.R.integer.tag_view_postion));
        assertEquals("热门点唱", ((TextView) tall.findViewById(R.id.title)).getText().toString());
        // bound again, as a reused tile is, it holds one layout
        int views = tall.getChildCount();
        tall.bindData(tall.getItem());
        assertEquals(views, tall.getChildCount());
    }

    @Test
    public void tileClickOpensItsScreenWithItsExtras() {
        shadowOf(home.getApplication()).clearNextStartedActivities();
        tile(104).performClick();
        Intent album = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(AlbumSongsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(1, album.getIntExtra("album_id", 0));
        assertEquals("新歌专辑", album.getStringExtra("sub_title"));
        assertEquals("推荐", album.getStringExtra("topbar_title"));

        tile(101).performClick();
        Intent search = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(SearchSongActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(1, search.getIntExtra("type_id", 0));
        assertEquals("热门点唱", search.getStringExtra("topbar_title"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), "再唱一曲").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        findText(dialog.getWindow().getDecorView(), "狠心离开").performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void bubbleCountsTheOrderedSongs() {
        TextView bubble = home.findViewById(R.id.txt_list_count_bubble);
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        for (int i = 1; i <= 2; i++) {
            SongBean song = new SongBean();
            song.setSongID(i);
            OrderSongManager.obtain().addSong(song);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("2", bubble.getText().toString());
        OrderSongManager.obtain().removeSong(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", bubble.getText().toString());
        OrderSongManager.obtain().clear();
        assertEquals(View.INVISIBLE, bubble.getVisibility());
    }
}
