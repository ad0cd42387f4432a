package com.pelmezo.tv.activities;

import static com.pelmezo.tv.activities.ClassificationSingerActivityTest.await;
import static com.pelmezo.tv.activities.ClassificationSingerActivityTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelmezo.tv.R;
import com.pelmezo.tv.application.TVApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The song list of the home tile "热门点唱": the keyboard starts closed and the remote opens and closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp")
public class SearchSongActivityTest {
    @BeforeClass
    public static void startService() throws Exception {
        ClassificationSingerActivityTest.startService();
    }

    @AfterClass
    public static void stopService() {
        ClassificationSingerActivityTest.stopService();
    }

    @Test
    public void keyboardStartsClosedOpensOnTheInputAndClosesOnTheTab() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        await(() -> TVApplication.getDeviceID() > 0);
        // as the home tile starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSongActivity.class)
                .putExtra("type_id", 1).putExtra("topbar_title", "热门点唱");
        SearchSongActivity activity = Robolectric.buildActivity(SearchSongActivity.class, intent).setup()
                .windowFocusChanged(true).get();
        View decor = activity.getWindow().getDecorView();
        View keyboard = activity.findViewById(R.id.containKeyboard);
        TextView tab = activity.findViewById(R.id.tab_song);
        TextView input = activity.findViewById(R.id.search_song_content);
        await(() -> activity.findViewById(R.id.search_song_gridview) != null
                && ((GridView) activity.findViewById(R.id.search_song_gridview)).getChildCount() > 1);

        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(activity.getString(R.string.keyboard_input_hint_closed), input.getHint().toString());
        View rightColumn = ((GridView) activity.findViewById(R.id.search_song_gridview)).getChildAt(1);
        int[] at = new int[2];
        rightColumn.getLocationOnScreen(at);
        assertTrue("the right column ends at " + (at[0] + rightColumn.getWidth()),
                at[0] + rightColumn.getWidth() <= decor.getWidth());

        press(decor, KeyEvent.KEYCODE_DPAD_UP, 1);     // from the results to the tab
        press(decor, KeyEvent.KEYCODE_DPAD_LEFT, 1);   // to the input, as its hint says
        assertTrue(input.isFocused());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        press(decor, KeyEvent.KEYCODE_DPAD_LEFT, 1);   // into the keyboard
        press(decor, KeyEvent.KEYCODE_DPAD_RIGHT, 1);  // off its right edge to the tab
        assertTrue(tab.isFocused());
        assertEquals(View.GONE, keyboard.getVisibility());
        assertEquals(activity.getString(R.string.keyboard_input_hint_closed), input.getHint().toString());
    }
}
