package com.pelmezo.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TableLayout;
import android.widget.TextView;

import com.pelmezo.tvui.view.GlowingTextView;
import com.pelmezo.tvui.view.LoadingView;
import com.pelmezo.tvui.view.ObservableImageView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The layouts the code inflates hold the views it looks up, of the types it casts them to. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private static final Class<?> T = TextView.class, I = ImageView.class, V = View.class,
            L = LinearLayout.class, OI = ObservableImageView.class;

    /** Each row: layout, then pairs of id and the type the code casts the view to. */
    private static final Object[][] LAYOUTS = {
            {R.layout.boot_screen},
            {R.layout.activity_splash_ad},
            {R.layout.activity_album, R.id.album_item_gridview, GridView.class},
            {R.layout.activity_sub_title, R.id.tab, T, R.id.subtitle, T, R.id.content_stub, ViewStub.class},
            {R.layout.activity_connection, R.id.connection_pl, RelativeLayout.class,
                    R.id.connection_arrow_left, I, R.id.connection_arrow_right, I, R.id.pageNum, T},
            {R.layout.activity_feedback, R.id.feedback_QR, RelativeLayout.class, R.id.txt_version_value, T},
            {R.layout.activity_remind_qr_code, R.id.remind_qr_code, RelativeLayout.class},
            {R.layout.activity_surprise_code, R.id.iv_scan_code_img, I, R.id.pb_scan_code, ProgressBar.class,
                    R.id.tv_scan_content, I},
            {R.layout.activity_video_details, R.id.tab, T, R.id.subtitle, T, R.id.posterImage, I,
                    R.id.liveImage, I, R.id.paymentStatusImage, T, R.id.contentText, T,
                    R.id.more, Button.class, R.id.menu_r0_c0, Button.class},
            {R.layout.activity_video_grid, R.id.title, T, R.id.videosTable, RecyclerView.class},
            {R.layout.item_videos_table, R.id.thumbnail, I, R.id.title, T},
            {R.layout.fragment_video_content, R.id.title, T, R.id.contentText, T},
            {R.layout.fragment_topbar, R.id.txt_app_name, V, R.id.txt_title, T, R.id.txt_clock, V},
            {R.layout.bottom_bar, R.id.search, V, R.id.bind, V, R.id.list, V, R.id.txt_list_count_bubble, T},
            {R.layout.history_song_item, R.id.order_song_listview, GridView.class},
            {R.layout.menu_history_song_item, R.id.order_song_listview, GridView.class},
            {R.layout.fragment_history_song, R.id.song_name, T, R.id.song_singer, T, R.id.play, I,
                    R.id.top, I, R.id.delete, I, R.id.txt_index, T, R.id.img_playing, I},
            {R.layout.menu_fragment_history_song, R.id.song_name, T, R.id.song_singer, T, R.id.play, I,
                    R.id.top, I, R.id.delete, I, R.id.txt_index, T, R.id.img_playing, I},
            {R.layout.havesing_history_song, R.id.img_check, I, R.id.song_name, T, R.id.song_singer, T,
                    R.id.play, I, R.id.delete, I, R.id.txt_index, T},
            {R.layout.havesing_menuhistory_song, R.id.img_check, I, R.id.song_name, T, R.id.song_singer, T,
                    R.id.play, I, R.id.delete, I, R.id.txt_index, T},
            {R.layout.clarity_pop_layout, R.id.clarity_hd_im, I, R.id.clarity_sd_im, I, R.id.clarity_ld_im, I,
                    R.id.clarity_hd_tv, T, R.id.clarity_sd_tv, T, R.id.clarity_ld_tv, T},
            {R.layout.tone_tuning_layout, R.id.tv_tone_volum_num, T, R.id.tv_tone_microphone_num, T,
                    R.id.tv_tone_soundmixing_num, T, R.id.sb_tone_volum, SeekBar.class,
                    R.id.sb_tone_microphone, SeekBar.class, R.id.sb_tone_soundmixing, SeekBar.class,
                    R.id.ll_tone_volum, L, R.id.ll_tone_microphone, L, R.id.ll_tone_soundmixing, L,
                    R.id.ll_tone_mic, L, R.id.ll_tone_mix, L,
                    R.id.tv_tone_default, T, R.id.tv_tone_rock, T, R.id.tv_tone_jazz, T,
                    R.id.tv_tone_pop, T, R.id.tv_tone_classic, T, R.id.tv_tone_dance, T,
                    R.id.iv_default_check, I, R.id.iv_rock_check, I, R.id.iv_jazz_check, I,
                    R.id.iv_pop_check, I, R.id.iv_classic_check, I, R.id.iv_dance_check, I,
                    R.id.tone_ll_default, L, R.id.tone_ll_rock, L, R.id.tone_ll_jazz, L,
                    R.id.tone_ll_pop, L, R.id.tone_ll_classic, L, R.id.tone_ll_dance, L},
            {R.layout.search_keyboard, R.id.keyboardStroke, TableLayout.class, R.id.keyboardLetter, TableLayout.class,
                    R.id.keyboard_delete, V, R.id.keyboard_clear, V, R.id.search_type, Button.class},
            {R.layout.player_menu_fragment, R.id.clarity, I, R.id.suspend, I, R.id.partsinging, I,
                    R.id.tuning, I, R.id.cutsong, I, R.id.originalsong, I, R.id.choosesong, I,
                    R.id.already, I, R.id.addcollection, I, R.id.menu_song_title, T, R.id.menu_song_singer, T},
            {R.layout.player_prompt, R.id.progressLayout, L, R.id.progressImage, I, R.id.bufferPercent, T,
                    R.id.networkBandWidth, T, R.id.promptIconLayout, L, R.id.promptIcon, I,
                    R.id.promptMsgLayout, L, R.id.promptMsgView, T},
            {R.layout.fragment_metro_tabs, android.R.id.tabhost, TabHost.class, android.R.id.tabs, TabWidget.class,
                    android.R.id.tabcontent, FrameLayout.class, R.id.pager, ViewPager.class, R.id.loading, ViewStub.class},
            {R.layout.tab_indicator, R.id.tv_tab_indicator, GlowingTextView.class},
            {R.layout.userview, R.id.title, T},
            {R.layout.tile_x_x_1, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V},
            {R.layout.tile_x_x_2, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V, R.id.icon, OI, R.id.title, T},
            {R.layout.tile_x_x_3, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V, R.id.title, T},
            {R.layout.tile_x_x_4, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V, R.id.title, T},
            {R.layout.tile_1_x_5, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V, R.id.icon, OI, R.id.title, T},
            {R.layout.tile_2_1_5, R.id.background, OI, R.id.foreground, OI, R.id.img_quickplay, V, R.id.icon, OI, R.id.title, T},
            {R.layout.loading, R.id.empty_container, LoadingView.class, R.id.progress_layout, V,
                    R.id.empty_layout, V, R.id.empty_textview, T},
            {R.layout.metrofragment, R.id.horizontalScrollView, HorizontalScrollView.class,
                    R.id.metrolayout, FrameLayout.class},
            {R.layout.metro_item_base}, {R.layout.metro_horizontal_item},
            {R.layout.metro_vertical_item}, {R.layout.mine_layout},
    };

    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        for (Object[] row : LAYOUTS) {
            int layout = (Integer) row[0];
            // layouts with a <merge> root go into their host view, as TileView and PlayerPrompt do
            RelativeLayout host = new RelativeLayout(context);
            View root = inflater.inflate(layout, host, true);
            for (int i = 1; i < row.length; i += 2) {
                String what = res.getResourceEntryName(layout) + "/" + res.getResourceEntryName((Integer) row[i]);
                View v = root.findViewById((Integer) row[i]);
                assertNotNull(what, v);
                assertTrue(what + " is " + v.getClass(), ((Class<?>) row[i + 1]).isInstance(v));
            }
        }
    }

    @Test
    public void keyboardKeysTypeTheirLabelsAndThePlayingIconAnimates() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View keyboard = LayoutInflater.from(context).inflate(R.layout.search_keyboard, null);
        for (char c : "0123456789abcdefghijklmnopqrstuvwxyz".toCharArray()) {
            int id = context.getResources().getIdentifier("keyboard_" + c, "id", context.getPackageName());
            Button key = (Button) keyboard.findViewById(id);
            assertEquals(String.valueOf(c), key.getText().toString().toLowerCase());
        }
        assertEquals("123", ((Button) keyboard.findViewById(R.id.search_type)).getText().toString());
        View row = LayoutInflater.from(context).inflate(R.layout.fragment_history_song, null);
        assertTrue(((ImageView) row.findViewById(R.id.img_playing)).getDrawable() instanceof AnimationDrawable);
    }

    /** Every resource named in the hand-written tvui R is the same resource in the generated R. */
    @Test
    public void tvuiRNamesTheSameResourcesAsTheAppR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : com.pelmezo.tvui.R.class.getClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                assertArrayEquals(R.styleable.GlowingTextView, com.pelmezo.tvui.R.styleable.GlowingTextView);
                continue;
            }
            Class<?> appType = Class.forName(R.class.getName() + "$" + type.getSimpleName());
            for (Field f : type.getFields()) {
                int id = f.getInt(null);
                assertEquals(f.toString(), appType.getField(f.getName()).getInt(null), id);
                assertEquals(f.getName(), res.getResourceEntryName(id).replace('.', '_'));
                checked++;
            }
        }
        assertTrue(checked > 150);
        assertEquals(res.getString(R.string.app_name),
                res.getString(com.pelmezo.tv.component.payment.R.string.app_name));
    }
}
