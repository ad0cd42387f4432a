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
import android.view.ViewGroup;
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

import com.pelmezo.tv.view.MyCollectionSongItemView;
import com.pelmezo.tv.view.SingerItemView;
import com.pelmezo.tv.view.SongItemView;
import com.pelmezo.tv.widget.FocusSearchInterceptor;
import com.pelmezo.tv.widget.FocusStateRetainer;
import com.pelmezo.tv.widget.PageControlView;
import com.pelmezo.tv.widget.TvKeyboardSearch;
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
            L = LinearLayout.class, OI = ObservableImageView.class, FSI = FocusSearchInterceptor.class,
            VP = ViewPager.class, PCV = PageControlView.class, KB = TvKeyboardSearch.class;

    /** Each row: layout, then pairs of id (0: the layout's root) and the type the code casts the view to. */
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
            {R.layout.activity_albumsongs, R.id.viewpager_container, FSI, R.id.albumsongs_viewpager, VP,
                    R.id.albumsongs_page, PCV},
            {R.layout.activity_artists, R.id.viewpager_container, FSI, R.id.artists_viewpager, VP, R.id.artists_page, PCV},
            {R.layout.activity_search, R.id.search_song_content, T, R.id.focus_state_retainer, FocusStateRetainer.class,
                    R.id.tab_song, T, R.id.tab_artist, T, R.id.containKeyboard, L, R.id.keyboard_focus_interceptor, FSI,
                    R.id.keyboard, KB, R.id.containViewPage, ViewGroup.class, R.id.content_focus_interceptor, FSI,
                    R.id.search_song_viewpager, VP, R.id.search_song_page, PCV},
            {R.layout.activity_search_song, R.id.search_song_content, T, R.id.tab_song, T, R.id.containKeyboard, L,
                    R.id.keyboard_focus_interceptor, FSI, R.id.keyboard, KB, R.id.containViewPage, ViewGroup.class,
                    R.id.content_focus_interceptor, FSI, R.id.search_song_viewpager, VP, R.id.search_song_page, PCV},
            {R.layout.activity_grouping_singer, R.id.search_song_content, T, R.id.tab_song, T, R.id.containKeyboard, L,
                    R.id.keyboard_focus_interceptor, FSI, R.id.keyboard, KB, R.id.containViewPage, ViewGroup.class,
                    R.id.content_focus_interceptor, FSI, R.id.search_song_viewpager, VP, R.id.search_song_page, PCV},
            {R.layout.panel_search_song, R.id.search_song_content, T, R.id.tab_song, T, R.id.tab_artist, T,
                    R.id.simple_song_page, PCV, R.id.keyboard_focus_interceptor, FSI, R.id.keyboard, KB,
                    R.id.containViewPage, ViewGroup.class, R.id.content_focus_interceptor, FSI, R.id.search_song_viewpager, VP},
            {R.layout.simple_singer_item, R.id.search_song_viewpager, VP, R.id.simple_song_page, PCV,
                    R.id.singerName, T, R.id.singerCount, T, R.id.search_song_content, T, R.id.keyboard, KB},
            {R.layout.order_history_song, R.id.containViewPage, ViewGroup.class, R.id.content_focus_interceptor, FSI,
                    R.id.search_song_viewpager, VP, R.id.history_click, T, R.id.history_sing, T, R.id.simple_song_page, PCV,
                    R.id.history_click_count, T, R.id.history_sing_count, T, R.id.order_history_menutitle, T},
            {R.layout.menu_order_history_song, R.id.containViewPage, ViewGroup.class, R.id.content_focus_interceptor, FSI,
                    R.id.search_song_viewpager, VP, R.id.history_click, T, R.id.history_sing, T, R.id.simple_song_page, PCV,
                    R.id.history_click_count, T, R.id.history_sing_count, T, R.id.order_history_menutitle, T},
            {R.layout.activity_mycollection, R.id.bt_mycollection_clear, GlowingTextView.class, R.id.mycollection_page, PCV,
                    R.id.mycollection_edit, T, R.id.mycollection_content_focus_interceptor, FSI, R.id.mycollection_viewpager, VP},
            {R.layout.activity_playhistory, R.id.bt_playhistory_clear, GlowingTextView.class, R.id.playhistory_page, PCV,
                    R.id.playhistory_content_focus_interceptor, FSI, R.id.playhistory_viewpager, VP},
            {R.layout.fragment_search_song, R.id.search_song_gridview, GridView.class},
            {R.layout.fragment_simple_search_song, R.id.search_song_gridview, GridView.class},
            {R.layout.activity_search_singer, R.id.song_gridview, GridView.class},
            {R.layout.fragment_simple_search_singer, R.id.song_gridview, GridView.class},
            {R.layout.song_item_view, 0, SongItemView.class, R.id.img_check, V, R.id.txt_index, T, R.id.txt_title, T,
                    R.id.txt_artist, T, R.id.img_play, V},
            {R.layout.panel_song_item_view, 0, SongItemView.class, R.id.img_check, V, R.id.txt_index, T,
                    R.id.txt_title, T, R.id.txt_artist, T, R.id.img_play, V},
            {R.layout.mycollection_song_item_view, 0, MyCollectionSongItemView.class, R.id.img_check, V,
                    R.id.txt_index, T, R.id.txt_title, T, R.id.txt_artist, T, R.id.img_play, I},
            {R.layout.singer_item, 0, SingerItemView.class, R.id.img_avatar, I, R.id.txt_name, T},
            {R.layout.panel_singer_item, 0, SingerItemView.class, R.id.img_avatar, I, R.id.txt_name, T},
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
            // laid out once: PageControlView finds its pager and AddOnSelector its grid here
            host.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
            host.layout(0, 0, 1920, 1080);
            // the pager's container sits in a LinearLayout: the search screens cast its params
            View pages = root.findViewById(R.id.containViewPage);
            assertTrue(pages == null || pages.getLayoutParams() instanceof LinearLayout.LayoutParams);
            for (int i = 1; i < row.length; i += 2) {
                String what = res.getResourceEntryName(layout) + "/"
                        + (row[i].equals(0) ? "root" : res.getResourceEntryName((Integer) row[i]));
                View v = (Integer) row[i] == 0 ? host.getChildAt(0) : root.findViewById((Integer) row[i]);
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
