/*
 * Android service that serves files from a local directory over HTTP on the loopback address,
 * using NanoHTTPD's SimpleWebServer. The directory and port come from the start Intent. A second
 * start with the same directory is ignored, and a different directory replaces the running server.
 * A static flag exposes whether a server is currently up.
 */
package com.pelmezo.tv.http;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

public class LocalMediaFileService extends Service {
    public static final String TAG = LocalMediaFileService.class.getSimpleName();
    public static class Args {
        public static final String ROOTDIR = "root";
        public static final String PORT = "port";
    }

    private SimpleWebServer mFileServier;

    /**
     * Default port, also used by getLocalMediaUrl, so those URLs only reach a server started
     * without a different port extra.
     */
    private static final int PORT = 20166;
    public static String getLocalMediaUrl(String fileName) {

        return "http://127.0.0.1:" + PORT + "/" + fileName;
    }


    /**
     * 不提供绑定
     * @param intent
     * @return
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 停止文件服务器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mIsStarted = false;
        if (mFileServier != null) {
            mFileServier.stop();
        }
    }

    private String mRootDir;

    /**
     * 按Intent中给出的根目录和端口启动文件服务器，根目录不同时先停止旧的服务器
     *
     * @param intent
     * @param startId
     */
    @Override
    public void onStart(Intent intent, int startId) {
        String rootdir = intent.getStringExtra(Args.ROOTDIR);
        // A missing port extra falls back to PORT, while an explicit 0 is rejected below.
        int port = intent.getIntExtra(Args.PORT, PORT);

        if (TextUtils.isEmpty(rootdir) || port == 0) {
            Log.e(TAG, "root directory or port is not defined");
            return;
        }
        // Only the directory is compared, so a repeat start with the same directory but a new port
        // keeps the old port.
        if (rootdir.equals(mRootDir)) {
            Log.i(TAG, "a file server with the given root directory"
                    + " is running");
            return;
        } else if (mFileServier != null) {
            mFileServier.stop();
            mFileServier = null;
            mRootDir = null;
            mIsStarted = false;
        }
        mFileServier = new SimpleWebServer("127.0.0.1", port, new File(rootdir), true);
        try {
            // The 5000 is the socket read timeout in milliseconds, and false asks for non-daemon
            // threads.
            mFileServier.start(5000, false);
            Log.i(TAG, "a file server started at " + rootdir);
        } catch (IOException e) {
            // Clearing the state on failure lets the next start with the same directory try again.
            mFileServier = null;
            mRootDir = null;
            mIsStarted = false;
            e.printStackTrace();
            return;
        }
        mRootDir = rootdir;
        mIsStarted= true;


    }

    private static boolean mIsStarted = false;
    public  static boolean isStarted(){
        return mIsStarted;
    }
}
