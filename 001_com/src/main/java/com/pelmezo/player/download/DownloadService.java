package com.pelmezo.player.download;

import com.pelmezo.android.stb.util.download.DownloadController;
import com.pelmezo.android.stb.util.interfaces.DownloadListener;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.common.biz.bean.ThunderResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a song file into the bean's download folder, one song at a time, and reports the
 * progress to the listener: first into "name.tmp", renamed to the song name when complete.
 */
public class DownloadService {
    private static final String TAG = "DownloadService";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final OkHttpClient client = new OkHttpClient();

    public void startDownload(final String url, final DownloadBean bean, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(url, bean, listener);
            }
        });
    }

    private void download(String url, DownloadBean bean, DownloadListener listener) {
        File dir = new File(bean.downloadDir);
        File tmp = new File(dir, bean.songName + ".tmp");
        File done = new File(dir, bean.songName);
        long begin = System.currentTimeMillis();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                listener.onFail(bean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_SERVICE,
                        response.code(), "download failed: HTTP " + response.code());
                return;
            }
            dir.mkdirs();
            long total = body.contentLength();
            listener.onStart(bean.songNo, tmp.getAbsolutePath(), url, total);
            long read = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    while (DownloadController.isPause(bean.id) && !DownloadController.needStop(bean.id)) {
                        Thread.sleep(100);
                    }
                    if (DownloadController.needStop(bean.id)) {
                        Logger.info(TAG, "download stopped: " + bean.songNo);
                        return;
                    }
                    out.write(buffer, 0, n);
                    read += n;
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onProgress(bean.songNo, percent);
                    }
                }
            }
            if (!tmp.renameTo(done)) {
                listener.onFail(bean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL, -30002,
                        "cannot rename " + tmp);
                return;
            }
            listener.onDownloaded(bean.songNo, tmp.getAbsolutePath(), done.getAbsolutePath(),
                    (int) ((System.currentTimeMillis() - begin) / 1000));
        } catch (Exception e) {
            listener.onFail(bean.songNo, ThunderResponse.ThunderResponseCode.RESPONSE_TYPE_LOCAL, -30002, e.toString());
        } finally {
            DownloadController.clearById(bean.id);
        }
    }
}
