package com.pelmezo.tv.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelmezo.tv.application.DataService;
import com.pelmezo.tv.application.OrderSongManager;
import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.OrderSongBean;
import com.pelmezo.tv.entity.Param;
import com.pelmezo.tv.utils.GlobalValue;
import com.pelmezo.vlcplayer.PlayerActivity;
import com.pelmezo.vlcplayer.PlayerCtrlListener;

import fi.iki.elonen.util.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import songservice.SongService;

/** The phone remote: real HTTP to TvWebService on port 8080, songs from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvWebServiceTest {

    private static final String SIGNED = "appid=app&userid=u1&time=7&sign=" + MD5.md5("appu17") + "&";

    private static SongService api;

    private ServiceController<TvWebService> service;

    @BeforeClass
    public static void startApi() throws IOException {
        api = SongService.startAndUse(0);
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void start() throws InterruptedException {
        // the app logs in to the API stand-in as it starts; ordering needs the device id
        for (int i = 0; i < 500 && TVApplication.getDeviceID() <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        service = Robolectric.buildService(TvWebService.class).create().startCommand(0, 1);
        while (!OrderSongManager.obtain().getSongListSnapshot().isEmpty()) {
            OrderSongManager.obtain().removeSong(0);
        }
    }

    @After
    public void stop() {
        service.destroy();
        GlobalValue.ISPLAY = false;
        // the stored device id and queue outlive the test (process-wide database); the next
        // class's API stand-in knows no device
        DataService.obtain().saveOrUpdateParam(Param.ParamType.DEVICE_ID, "");
        DataService.obtain().saveOrderSongBean(new ArrayList<>());
    }

    /** GET on the route, then runs what the handler posted to the main thread. */
    private static String call(String route, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080" + route + "?" + query)
                .openConnection(java.net.Proxy.NO_PROXY);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static List<Integer> ids(List<OrderSongBean> songs) {
        List<Integer> ids = new ArrayList<>();
        for (OrderSongBean song : songs) ids.add(song.getSongID());
        return ids;
    }

    @Test
    public void bindChecksTheSign() throws IOException {
        assertTrue(call("/bind", SIGNED + "userpic=p&username=n").contains("绑定成功"));
        assertTrue(call("/bind", "appid=app&userid=u1&time=7&sign=bad").contains("绑定失败"));
        assertTrue(call("/bind", SIGNED + "callback=cb").startsWith("cb({"));
    }

    @Test
    public void orderedSongsAreListedMovedDeletedAndSaved() throws IOException {
        for (String id : new String[]{"10001", "10002", "10003"}) {
            assertTrue(call("/orderSong", SIGNED + "songid=" + id).contains("加入已点成功"));
        }
        assertTrue(call("/orderSong", SIGNED + "songid=10002").contains("已在歌单中"));
        String list = call("/getOrderSong", SIGNED);
        assertTrue(list, list.contains("\"totalnum\":3") && list.contains("10003"));

        assertTrue(call("/orderSongTop", SIGNED + "songindex=2").contains("置顶成功"));
        assertTrue(call("/orderSongDelete", SIGNED + "songindex=1").contains("删除成功"));
        assertEquals(List.of(10003, 10002), ids(OrderSongManager.obtain().getSongListSnapshot()));
        assertEquals("error", call("/startPlay", ""));
        assertEquals(List.of(10003, 10002), ids(DataService.obtain().getOrderSongList()));
    }

    @Test
    public void startPlayStartsPlayerActivityOnTheSong() throws IOException {
        call("/orderSong", SIGNED + "songid=10001");
        call("/orderSong", SIGNED + "songid=10002");
        assertTrue(call("/startPlay", SIGNED + "songid=10002").contains("跳转播放"));
        assertEquals(10002, OrderSongManager.obtain().getSongListSnapshot().get(0).getSongID());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void playerCtrlReachesTheBoundListener() throws IOException {
        List<String> calls = new ArrayList<>();
        PlayerCtrlListener listener = (PlayerCtrlListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerCtrlListener.class}, (p, m, a) -> calls.add(m.getName()));
        ((TvWebService.MyBinder) service.get().onBind(new Intent())).getService().addPlayCtrlListener(listener);

        assertTrue(call("/playerCtrl", SIGNED + "ctrltype=2").contains("当前未在播放界面"));
        GlobalValue.ISPLAY = true;
        for (int type : new int[]{1, 2, 3, 4, 5, 10}) {
            assertTrue(call("/playerCtrl", SIGNED + "ctrltype=" + type).contains("播控操作成功"));
        }
        assertEquals(List.of("ctrlPlay", "ctrlNext", "ctrlOriginal", "ctrlIncVol", "ctrlDecVol", "ctrlRePlay"), calls);
    }
}
