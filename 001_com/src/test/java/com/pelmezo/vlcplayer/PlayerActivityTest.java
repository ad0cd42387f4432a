package com.pelmezo.vlcplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.entity.PlayHistorySongBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.tv.webservice.TvWebService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The player screen started on the queue, behind the licence gate. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static SongBean song(int id, String title) {
        SongBean song = new SongBean();
        song.setSongID(id);
        song.setSongTitle(title);
        song.setSingerName("singer");
        return song;
    }

    @Before
    public void bindWebRemote() {
        // as Android does, the player's binding to the web remote gets the service's binder
        TvWebService web = Robolectric.buildService(TvWebService.class).create().get();
        shadowOf(web.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(web, TvWebService.class), web.onBind(null));
    }

    @Test
    public void showsTheRefusalAndActsOnTheMenu() {
        OrderSongManager queue = OrderSongManager.obtain();
        queue.clear();
        queue.addSong(song(1, "first"));
        queue.addSong(song(2, "second"));
        shadowOf(Looper.getMainLooper()).idle();

        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity player = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlobalValue.ISPLAY);
        // the licence gate refuses: the library makes no player and reports an error
        TextView message = player.findViewById(R.id.promptMsgView);
        assertEquals("播放器未初始化，无法播放", message.getText().toString());

        // MENU opens the player menu; its "next song" moves the queue on
        player.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("menu");
        menu.getView().findViewById(R.id.cutsong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, queue.getCurrSong().getSongID());
        assertEquals(1, queue.getOrderCount());
        assertEquals(1, queue.getHaveSingedList().get(0).getSongID());
        List<PlayHistorySongBean> history = DataService.obtain().getPlayHistorySongList();
        assertEquals(1, history.get(0).getSongID());

        // "next song" on the last one empties the queue: the screen closes, back to its opener; a
        // MENU meanwhile reaches the menu window on top, not the closing screen
        menu.getView().findViewById(R.id.cutsong).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, queue.getOrderCount());
        assertTrue(player.isFinishing());

        controller.pause().stop().destroy();
        assertFalse(GlobalValue.ISPLAY);
    }

    @Test
    public void recreatedWithTheMenuOpenItComesBackWithoutTheMenu() {
        OrderSongManager.obtain().clear();
        OrderSongManager.obtain().addSong(song(1, "first"));
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        controller.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("menu"));
        controller.pause().stop().destroy();
    }
}
