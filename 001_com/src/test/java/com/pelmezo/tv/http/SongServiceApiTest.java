package com.pelmezo.tv.http;

import static com.pelmezo.tv.activities.ClassificationSingerActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.pelmezo.tv.R;
import com.pelmezo.tv.activities.ClassificationSingerActivityTest;
import com.pelmezo.tv.activities.HomeActivity;
import com.pelmezo.tv.activities.SearchActivity;
import com.pelmezo.tv.application.AppUpdateService;
import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.Page;
import com.pelmezo.tv.entity.SingerBean;
import com.pelmezo.tv.entity.SongBean;
import com.pelmezo.tv.decrypt.StreamDecryptor;
import com.pelmezo.tv.loader.MainPageLoader;
import com.pelmezo.tv.player.SeekableStreamDecryptorDataSource;
import com.pelmezo.tv.widget.TvKeyboardSearch;
import com.pelmezo.tvui.model.Metro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The app's own HTTP layer, loaders and update flow against the song service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SongServiceApiTest {
    @BeforeClass
    public static void startService() throws Exception {
        ClassificationSingerActivityTest.startService();
    }

    @AfterClass
    public static void stopService() {
        ClassificationSingerActivityTest.stopService();
    }

    private static int loggedIn() throws InterruptedException {
        await(() -> TVApplication.getDeviceID() > 0);
        return TVApplication.getDeviceID();
    }

    private static class Result<T> implements IHttpCallback<T> {
        T data;
        String failure;

        @Override
        public void onSuccess(T result) {
            data = result;
        }

        @Override
        public void onFailed(int code, String msg) {
            failure = code + " " + msg;
        }

        @Override
        public void onError(Throwable throwable) {
            failure = "error " + throwable;
        }

        T await() throws InterruptedException {
            ClassificationSingerActivityTest.await(() -> data != null || failure != null);
            return data;
        }
    }

    private static List<String> titles(Page<SongBean> page) {
        List<String> titles = new ArrayList<>();
        for (SongBean song : page.getEntityList()) titles.add(song.getSongTitle());
        return titles;
    }

    @Test
    public void loginGivesADeviceIdThatIsKept() throws Exception {
        int id = loggedIn();
        assertTrue(id > 1000);
        assertEquals(id, DataService.obtain().getDeviceID());
    }

    @Test
    public void songSearchPagesOnAndSingerSearchFiltersByType() throws Exception {
        int id = loggedIn();
        Result<Page<SongBean>> first = new Result<>();
        HttpService.searchSong(id, "d", 0, 0, 1, 2, first);
        assertEquals(3, first.await().getTotalNum());
        assertEquals(Arrays.asList("月亮代表我的心", "大海"), titles(first.data));
        Result<Page<SongBean>> second = new Result<>();
        HttpService.searchSong(id, "d", 0, 0, 2, 2, second);
        assertEquals(Arrays.asList("大城小爱"), titles(second.await()));

        Result<Page<SingerBean>> singers = new Result<>();
        HttpService.searchSinger(id, "", 2, 1, 10, singers);
        List<String> names = new ArrayList<>();
        for (SingerBean singer : singers.await().getEntityList()) names.add(singer.getSingerName());
        assertEquals(Arrays.asList("林小雨", "王若晴"), names);
    }

    @Test
    public void badRequestReachesOnFailed() throws Exception {
        Result<Page<SongBean>> result = new Result<>();
        HttpService.getSongByNo(loggedIn(), "99999", result);
        result.await();
        assertEquals("0 no song 99999", result.failure);
    }

    @Test
    public void homePageFromTheServerReplacesTheCachedCopy() throws Exception {
        loggedIn();
        MainPageLoader loader = new MainPageLoader(RuntimeEnvironment.getApplication());
        List<Metro> delivered = new ArrayList<>();
        loader.registerListener(0, (l, metro) -> delivered.add(metro));
        loader.startLoading();
        await(() -> delivered.size() == 2);
        assertEquals(1, delivered.get(0).update_time);
        assertEquals(2, delivered.get(1).update_time);
        File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mainpage.json");
        assertEquals(2, JSON.parseObject(new String(Files.readAllBytes(cache.toPath()), "utf-8"), Metro.class).update_time);
    }

    @Test
    public void homeScreenShowsTheServersTilesInPlaceOfTheAssets() throws Exception {
        View home = Robolectric.buildActivity(HomeActivity.class).setup().get().getWindow().getDecorView();
        await(() -> key(home, "今日推荐") != null);
        await(() -> key(home, "热歌榜") != null);
        assertEquals(null, key(home, "今日推荐"));
    }

    @Test
    public void selfUpdateDownloadsTheNewerApkResumingAndRecordsRemindLater() throws Exception {
        loggedIn();
        TVApplication app = TVApplication.getInstance();
        byte[] apk = fetch("http://api.tv.songbox.example/apk/31.apk");
        java.lang.reflect.Field apkDir = AppUpdateService.class.getDeclaredField("APK_DIR");
        apkDir.setAccessible(true);
        File dir = (File) apkDir.get(null);
        assertTrue(dir.mkdirs() || dir.isDirectory());
        byte[] kept = "partial".getBytes();
        Files.write(new File(dir, "31.apk.tmp").toPath(), kept);

        Robolectric.buildActivity(HomeActivity.class).setup();
        ServiceController<AppUpdateService> controller = Robolectric.buildService(AppUpdateService.class, new Intent()).create();
        controller.startCommand(0, 1);
        File downloaded = new File(dir, "31.apk");
        await(() -> downloaded.exists());
        byte[] expected = Arrays.copyOf(kept, apk.length);
        System.arraycopy(apk, kept.length, expected, kept.length, apk.length - kept.length);
        assertArrayEquals("resumed after the partial file", expected, Files.readAllBytes(downloaded.toPath()));

        // HomeActivity, showing, offers the downloaded version; "remind later" goes back to the service
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertNotNull(key(offer.getWindow().getDecorView(), "2.0.8安装包已下载完成"));
        while (shadowOf(app).getNextStartedService() != null) {
            // services HomeActivity started itself
        }
        key(offer.getWindow().getDecorView(), "稍后提醒").performClick();
        Intent remindLater = shadowOf(app).getNextStartedService();
        assertEquals(AppUpdateService.ACTION_REMIND_LATER, remindLater.getAction());
        controller.withIntent(remindLater).startCommand(0, 2);
        SharedPreferences record = app.getSharedPreferences("update_prompt_record", 0);
        assertEquals(31, record.getInt("version_code", -1));
        assertFalse(record.getBoolean("accepted", true));
    }

    @Test
    public void songUrlDecryptsToTheSongsMedia() throws Exception {
        Result<Map<String, String>> url = new Result<>();
        HttpService.getSongUrl(loggedIn(), "10002", "480", url);
        StreamDecryptor decryptor = new StreamDecryptor(url.await().get("url"), "T", null, null);
        SeekableStreamDecryptorDataSource source = new SeekableStreamDecryptorDataSource(decryptor);
        source.open(new DataSpec(Uri.parse("test://song"), 0, C.LENGTH_UNSET));
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = source.read(buf, 0, buf.length)) != C.RESULT_END_OF_INPUT; ) media.write(buf, 0, n);
        source.close();
        byte[] wav = media.toByteArray();
        assertEquals("RIFF", new String(wav, 0, 4, "ascii"));
        assertEquals("WAVE", new String(wav, 8, 4, "ascii"));
        assertEquals(44 + 16000, wav.length);
    }

    @Test
    public void searchScreenFindsSongsTypedOnItsKeyboard() throws Exception {
        loggedIn();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TvKeyboardSearch keyboard = activity.findViewById(R.id.keyboard);
        key(keyboard, "D").performClick();
        key(keyboard, "H").performClick();
        TextView songs = activity.findViewById(R.id.tab_song);
        TextView singers = activity.findViewById(R.id.tab_artist);
        await(() -> songs.getText().toString().equals(activity.getString(R.string.search_result_song_format, "1"))
                && singers.getText().toString().equals(activity.getString(R.string.search_result_singer_null)));
        assertEquals("DH", ((TextView) activity.findViewById(R.id.search_song_content)).getText().toString());
    }

    /** The first text view under view whose text starts with the label. */
    private static TextView key(View view, String label) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(label)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
