package com.pelmezo.ktv.player.mediaplayer.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.IjkLibLoader;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse.ThunderResponseCode;
import com.pelmezo.ktv.player.download.OrderResultInfo;
import com.pelmezo.ktv.player.mediaplayer.callback.InitPlayerCallback;
import com.pelmezo.ktv.player.mediaplayer.callback.VodCallback;
import com.pelmezo.ktv.player.mediaplayer.listener.VodListener;
import com.pelmezo.ktv.player.vod.VodReponseAction;
import com.pelmezo.ktv.player.vod.VodRequestAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The licence gate: without an app id and a licence nothing behind it opens. */
@RunWith(RobolectricTestRunner.class)
public class SdkGateTest {

    @Test
    public void initRefusesWithoutAppIdAndCreatePlayerRefusesBeforeAuth() throws Exception {
        final BlockingQueue<int[]> errors = new ArrayBlockingQueue<>(4);
        InitPlayerCallback callback = new InitPlayerCallback() {
            public void onComplete() { errors.add(new int[]{0, 0}); }
            public void reInitComplete() { errors.add(new int[]{0, 1}); }
            public void onError(int type, int code, String msg) { errors.add(new int[]{type, code}); }
        };
        VodCallback vod = new VodCallback() {
            public void onAction(VodRequestAction action) { }
            public void onActionComplete(VodReponseAction action) { }
            public void onStartUpComplete(VodListener listener) { }
        };
        FactoryMediaPlayer factory = FactoryMediaPlayer.getInstance();

        assertTrue(factory.initPlayer(RuntimeEnvironment.getApplication(), FactoryMediaPlayer.PLAYER_IJK,
                "uid-1", "token", "sn-1", vod, callback));
        int[] error = errors.poll(5, TimeUnit.SECONDS);
        assertEquals(ThunderResponseCode.RESPONSE_TYPE_LOCAL, error[0]);
        assertEquals(ThunderResponseCode.CODE_ERR_CONFIG_MISSING_APPID, error[1]);

        final int[] createError = new int[1];
        assertNull(factory.createPlayer(0, (code, msg) -> createError[0] = code));
        assertEquals(ThunderResponseCode.CODE_ERR_INIT_AUTH_FAILED, createError[0]);
    }

    @Test
    public void songDownloadIsRefusedBeforeConfiguration() throws Exception {
        IjkLibLoader.load();
        final int[] fail = new int[2];
        DownloadBean bean = new DownloadBean();
        bean.songNo = "s1";
        bean.songName = "Song";
        DownloadListener listener = new DownloadListener() {
            public void onFail(String id, int type, int code, String msg) { fail[0] = type; fail[1] = code; }
            public void onStart(String id, String tmp, String key, long total) { }
            public void onProgress(String id, int progress) { }
            public void onDownloaded(String id, String tmp, String path, int duration) { }
        };

        assertNull(SongDownloader.getInstance().download("{\"musicno\":\"1\"}", bean, listener));
        assertEquals(ThunderResponseCode.RESPONSE_TYPE_LOCAL, fail[0]);
        assertEquals(PlayerInitInfo.ConfigInfo.TD_AUTH_CONFIG_NOT_INITIALIZED.code(), fail[1]);
    }

    @Test
    public void ordersAreRefusedByTheLicence() throws Exception {
        IjkLibLoader.load();
        OrderResultInfo added = OrderManager.getInstance().addOrder("{\"songId\":1}");
        assertEquals(-3, added.code);
        assertTrue(added.msg.startsWith("Authentication failed"));
        assertEquals(-3, OrderManager.getInstance().searchOrder().code);
    }
}
