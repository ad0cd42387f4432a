/*
 * Downloads a URL into a local directory synchronously with OkHttp, and can resume from a leftover
 * ".part" file when the server answers a ranged HEAD request with 206. The shorter overloads pass
 * through to the five-argument one. If the final file already exists, that method returns its
 * absolute path at once. Otherwise it writes into name + ".part" and renames that file to the
 * final name on success. A lock keyed by the target path is held across the check, download and
 * rename and released in finally, and one lazily created OkHttpClient is shared by all calls.
 */
package com.pelmezo.android.stb.util.http;

import com.pelmezo.android.stb.util.log.StateLogger;
import com.pelmezo.android.stb.util.concurrent.StringLock;
import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.android.stb.util.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownloadUtil {
    private static final String TAG = "DownloadUtil";
    /**
     * Created on first use under the class monitor; calls with custom timeouts derive their client
     * from it through newBuilder.
     */
    private static OkHttpClient sSharedClient;
    private static final StringLock LOCK = new StringLock();

    /**
     * 下载网络文件到本地
     * @param destDir 本地存放目录
     * @param httpFileUrl 文件网络地址
     * @return 1.null：下载失败 2.下载后的当前文件路径
     */
    public static String downloadFileSync2(String destDir, String httpFileUrl) {
        // Passing -1 for both timeouts selects the shared client unchanged.
        return downloadFileSync2(destDir, httpFileUrl, null, -1, -1);
    }
    public static String downloadFileSync2(String destDir, String httpFileUrl, String fileName) {
        return downloadFileSync2(destDir, httpFileUrl, fileName, -1, -1);
    }
    public static String downloadFileSync2(String destDir, String httpFileUrl, String fileName,
                                           long connectTimeout, long readTimeout) {
        // 参数check
        if (StringUtil.isNull(destDir) || StringUtil.isNull(httpFileUrl)) {
            return null;
        }
        // 文件名
        if (StringUtil.isNull(fileName)) {
            // Without an explicit name, the name is taken from the URL; if that also yields
            // nothing, the call returns null.
            fileName = StringUtil.getUrlFileName(httpFileUrl);
        }
        if (StringUtil.isNull(fileName)) {
            return null;
        }
        // 创建本地文件夹
        File f = new File(destDir);
        if (!f.exists()) {
            boolean success = f.mkdirs();
            if (!success) {
                return null;
            }
        }

        String localFile = StateLogger.join(destDir, "/", fileName);
        // Every return below passes through the finally block, which unlocks this same key, so
        // lock and unlock must keep using localFile.
        LOCK.lock(localFile);
        try {
            // 本地已存在文件
            File oldFile = new File(f, fileName);
            // A finished file is not downloaded again or checked; its presence alone counts as
            // success.
            if (oldFile.exists()) {
                return oldFile.getAbsolutePath();
            }

            // 判断临时文件是否存在
            File tmpFile = new File(f, fileName+ ".part");
            boolean isDownloadedTmpFile = tmpFile.exists();
            long rangeStart = 0;
            if (isDownloadedTmpFile) {
                // The partial file's length is the resume offset: 4096 bytes already on disk gives
                // a Range of "bytes=4096-".
                rangeStart = tmpFile.length();
            }

            OkHttpClient okHttpClient;
            synchronized (DownloadUtil.class) {
                if (sSharedClient == null) {
                    sSharedClient = new OkHttpClient();
                }
            }
            // The shared client is used only when both values are negative. Otherwise a value
            // above zero overrides that timeout, and zero or below keeps the inherited one, so (0,
            // 0) gives a copy that differs only in the NO_PROXY rule, which only this branch
            // applies.
            if (connectTimeout < 0 && readTimeout < 0) {
                okHttpClient = sSharedClient;
            } else {
                OkHttpClient.Builder builder = sSharedClient.newBuilder();
                if (connectTimeout > 0) {
                    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                }
                if (readTimeout > 0) {
                    builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
                }
                if (!URLConstant.isUseProxy()) {
                    builder.proxy(Proxy.NO_PROXY);
                }
                okHttpClient = builder.build();
            }

            // 临时文件存在，且可下载文件 --> 查询远程文件是否存在断点续传功能
            if (rangeStart > 0) {
                Request request = new Request.Builder().url(httpFileUrl)
                        .header("Range", "bytes=" + rangeStart + "-").head().build();
                boolean supportedBp = false;
                try {
                    Response response = okHttpClient.newCall(request).execute();
                    // Resume is accepted only on 206; any other answer or an IOException sends
                    // control to the delete-and-restart path below.
                    if (response.isSuccessful() && response.code() == 206) {
                        supportedBp = true;
                    }
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 服务器不支持断点续传，删除旧临时文件，重新下载
                if (!supportedBp) {
                    Logger.error(TAG, "Range is not supported, deleting legacy temporary file");
                    boolean deleted = tmpFile.delete();
                    if (!deleted) {
                        Logger.error(TAG, "deleting legacy file error");
                        return null;
                    }
                    rangeStart = 0;
                }
            }

            // 下载文件
            Request.Builder builder = new Request.Builder().url(httpFileUrl);
            if (rangeStart > 0) {
                builder.header("Range", "bytes=" + rangeStart + "-");
            }
            Request request = builder.build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {
                    // appendingSink writes after the existing bytes, which is what continues a
                    // resumed file. When rangeStart is 0, the temporary file is absent, empty or
                    // was just deleted.
                    try (BufferedSource source = response.body().source();
                         BufferedSink sink = Okio.buffer(Okio.appendingSink(tmpFile))) {
                        // 写入文件
                        sink.writeAll(source);
                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                    // The final name appears only after the whole body is written; if the rename
                    // fails, null is returned and the .part file stays.
                    boolean renamed = tmpFile.renameTo(oldFile);
                    return renamed ? oldFile.getAbsolutePath() : null;
                }
                // A non-2xx response is closed here and ends with null, keeping any earlier .part
                // file.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        } finally {
            LOCK.unlock(localFile);
        }
    }
}
