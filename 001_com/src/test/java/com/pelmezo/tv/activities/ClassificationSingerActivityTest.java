package com.pelmezo.tv.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Param;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import songservice.SongService;

/** The singer screen of the home tile "歌手分类", driven with the remote against the song service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class ClassificationSingerActivityTest {
    private static SongService service;

    @BeforeClass
    public static void startService() throws Exception {
        service = SongService.startAndUse(0);
    }

    @AfterClass
    public static void stopService() {
        // the stored device id outlives the class (process-wide database); the next API stand-in knows no device
        DataService.obtain().saveOrUpdateParam(Param.ParamType.DEVICE_ID, "");
        service.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** One remote key, as ViewRootImpl handles it: the views first, else an arrow moves the focus. */
    static void press(View decor, int keyCode, int times) {
        for (int i = 0; i < times; i++) {
            if (!decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                int direction = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                        : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                        : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : View.FOCUS_DOWN;
                View next = decor.findFocus().focusSearch(direction);
                if (next != null) next.requestFocus(direction);
            }
            decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void singerTypedOnTheKeyboardIsPickedWithTheRemote() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        await(() -> TVApplication.getDeviceID() > 0);
        // as the home tile starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassificationSingerActivity.class)
                .putExtra("type_id", 1).putExtra("topbar_title", "歌手分类");
        ActivityController<ClassificationSingerActivity> controller =
                Robolectric.buildActivity(ClassificationSingerActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        ClassificationSingerActivity activity = controller.get();
        View decor = activity.getWindow().getDecorView();
        TextView tab = activity.findViewById(R.id.tab_song);
        assertTrue("the result tab takes the focus as the screen opens", tab.isFocused());

        press(decor, KeyEvent.KEYCODE_DPAD_LEFT, 2);   // to the input, which opens the keyboard, then into it: F
        press(decor, KeyEvent.KEYCODE_DPAD_DOWN, 3);   // X
        press(decor, KeyEvent.KEYCODE_DPAD_LEFT, 4);   // T
        press(decor, KeyEvent.KEYCODE_DPAD_CENTER, 1);
        await(() -> tab.getText().toString().equals(activity.getString(R.string.search_result_singer_format, "1")));
        press(decor, KeyEvent.KEYCODE_DPAD_RIGHT, 5);  // U V W X, then off the keyboard to the tab
        assertTrue(tab.isFocused());
        press(decor, KeyEvent.KEYCODE_DPAD_DOWN, 1);   // into the results: Tom Lee
        press(decor, KeyEvent.KEYCODE_DPAD_CENTER, 1);

        Intent songs = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SearchSongActivity.class.getName(), songs.getComponent().getClassName());
        assertEquals(6, songs.getIntExtra("singer_id", 0));
        assertEquals("Tom Lee", songs.getStringExtra("topbar_title"));
    }
}
