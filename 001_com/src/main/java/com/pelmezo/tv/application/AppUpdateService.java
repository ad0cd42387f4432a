/*
 * Checks for a newer app version, downloads the package and later installs it when a start command
 * asks for that. A plain start runs mCheckUpdate, and UpdateChecker answers through
 * onUpdateAvailable or onNoUpdateAvailable. On an update, the file name comes from the last URL
 * path segment and the file is downloaded into APK_DIR. After a successful download, shouldPrompt
 * compares the version with the stored UpdatePrompt record, and if it passes, mPrompt is built and
 * ACTION_UPDATE_DOWNLOADED is broadcast. A later ACTION_INSTALL or ACTION_REMIND_LATER start saves
 * the answer through mPrompt and either opens the installer or just stops.
 */
package com.pelmezo.tv.application;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.pelmezo.tv.entity.AppVersion;
import com.pelmezo.tv.utils.FileDownloader;
import com.pelmezo.tv.utils.OneShotTask;
import com.pelmezo.tv.utils.TDDEBUG;
import com.pelmezo.tv.utils.UpdateChecker;

import java.io.File;
import java.util.List;

public class AppUpdateService extends Service implements UpdateChecker.UpdateCallbacks {
    /**
     * Three days in milliseconds; the product fits in an int before it is widened to long.
     */
    private static final long PROMP_FREQUENCY = 3 * 24 * 3600 * 1000;
    public static final String EXTRA_APK_FILE = "file";
    public static final String EXTRA_APK_VERSION = "version";
    public static final String EXTRA_APK_VERSION_NAME = "versionName";
    public static final String TAG = AppUpdateService.class.getSimpleName();
    /**
     * Sent back to this service, like ACTION_REMIND_LATER; both use mPrompt, which is set by a
     * download that finished in this same instance.
     */
    public static final String ACTION_INSTALL = AppUpdateService.class
            .getName() + ".install";
    public static final String ACTION_REMIND_LATER = AppUpdateService.class
            .getName() + ".remindLater";
    /**
     * Resolved once at class load through TVApplication.getInstance(), so the application instance
     * must exist before this class is first used.
     */
    private static final File APK_DIR = new File(TVApplication.getInstance().getExternalFilesDir(null),
            "apks");

    /**
     * 跟安装无关，仅仅表明下载完成了
     */
    public static final String ACTION_UPDATE_DOWNLOADED = AppUpdateService.class
            .getName() + ".updateDownloaded";
    /**
     * Cleared in onDestroy, so a check result that arrives after destruction does not start a
     * download.
     */
    private boolean mRunning;

    private OneShotTask mCheckUpdate = new OneShotTask(new Runnable() {
        @Override
        public void run() {
            UpdateChecker.check(AppUpdateService.this);
        }
    });

    private FileDownloader.DownloadTask mDownloadTask;
    private UpdatePrompt mPrompt;
    /**
     * The last saved answer, loaded in onCreate; onDownloadSuccess compares the new version
     * against it.
     */
    private UpdatePrompt mLastPromptRecord;

    @Override
    public void onCreate() {
        super.onCreate();
        mLastPromptRecord = UpdatePrompt.read(this);
        mRunning = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = intent.getAction();
        if (ACTION_INSTALL.equals(action)) {
            mPrompt.accepted = true;
            mPrompt.save(this);
            Intent installIntent = new Intent();
            File file = new File(APK_DIR, mPrompt.fileName);
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Opens the package installer on the downloaded file; FLAG_ACTIVITY_NEW_TASK is
            // required because a Service is not an activity context.
            installIntent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(installIntent);
            stopSelf();
        } else if (ACTION_REMIND_LATER.equals(action)) {
            mPrompt.accepted = false;
            mPrompt.save(this);
            stopSelf();
        } else {
            // Any other action, including a plain start, begins a version check.
            mCheckUpdate.run();
        }

        // If the process is killed, the service is not restarted; the next start triggers a fresh
        // check.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onNoUpdateAvailable() {
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRunning = false;
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }

    @Override
    public void onUpdateAvailable(AppVersion newVersion) {
        final String url = newVersion.getApkUrl();
        final int versionCode = newVersion.getApkVersion();
        final String versionName = newVersion.getApkVersionLabel();

        if (TextUtils.isEmpty(url)) {
            stopSelf();
            return;
        }

        final Uri uri = Uri.parse(newVersion.getApkUrl());

        final List<String> pathSegments = uri.getPathSegments();
        if (pathSegments == null || pathSegments.size() == 0) {
            stopSelf();
            return;
        }

        // The last path segment names the local file: a path of /files/app.apk gives app.apk,
        // stored as APK_DIR/app.apk.
        final String name = pathSegments.get(pathSegments.size() - 1);
        if (TextUtils.isEmpty(name)) {
            stopSelf();
            return;
        }
        final String path = APK_DIR + "/" + name;
        mDownloadTask = new FileDownloader.DownloadTask(newVersion.getApkUrl(), path, null,
                new FileDownloader.DownloadCallbacks() {

                    @Override
                    public void onProgressUpdate(int progress) {
                        TDDEBUG.d(TAG, "downloading apk, progress = " + progress);
                    }

                    @Override
                    public void onDownloadSuccess() {
                        // There is no stopSelf here: the service stays alive to hold mPrompt for
                        // the install or remind-later command that follows.
                        if (shouldPrompt(versionCode, mLastPromptRecord)) {
                            mPrompt = new UpdatePrompt();
                            mPrompt.versionCode = versionCode;
                            mPrompt.fileName = name;
                            mPrompt.time = System.currentTimeMillis();
                            sendPromptBroadcast(versionName);
                        }
                    }

                    @Override
                    public void onDownloadErr() {
                        stopSelf();
                    }

                    @Override
                    public void onDownloadCancelled() {
                        // 跟随service走，所以只有service的ondestroy触发了才会被cancel，
                        // 这种情况下不应该再去调用stopself
                    }
                });
        if (mRunning) {
            mDownloadTask.start();
        }
    }

    private boolean shouldPrompt(int newVersionCode, UpdatePrompt promptRecord) {
        // Prompts when the version is newer than the recorded one, when the last prompt was
        // accepted, or when three days have passed since it. With a record of version 5, not
        // accepted and one day old, version 5 gives false and version 6 gives true. The defaults
        // from read (version -1, time 0) give true for any version.
        return newVersionCode > promptRecord.versionCode
                || promptRecord.accepted
                || (System.currentTimeMillis() - promptRecord.time >= PROMP_FREQUENCY);
    }

    private void sendPromptBroadcast(String versionName) {
        Intent prompt = new Intent(ACTION_UPDATE_DOWNLOADED);
        prompt.putExtra(EXTRA_APK_VERSION_NAME, versionName);
        sendBroadcast(prompt);
    }

    /**
     * Keeps the user's last answer to the update prompt in a private SharedPreferences file, so
     * the decision outlives the service.
     */
    static class UpdatePrompt {
        private static final String PREF_NAME = "update_prompt_record";
        int versionCode = -1;

        /**
         * 当前prompt时间
         */
        long time;

        /**
         * 此前prompt是否已同意安装
         */
        boolean accepted;

        /**
         * 此前prompt记录 对应的apk文件名
         */
        String fileName;

        public UpdatePrompt() {
        }

        public void save(Context context) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("version_code", versionCode);
            editor.putLong("time", time);
            editor.putBoolean("accepted", accepted);
            editor.putString("fileName", fileName);
            // commit writes synchronously, so the record is stored before stopSelf runs in
            // onStartCommand.
            editor.commit();
        }

        static UpdatePrompt read(Context context) {
            SharedPreferences sp = context.getSharedPreferences(PREF_NAME,
                    Context.MODE_PRIVATE);
            UpdatePrompt record = new UpdatePrompt();
            // Defaults for a first run are version -1, time 0, not accepted and no file name.
            record.versionCode = sp.getInt("version_code", -1);
            record.time = sp.getLong("time", 0);
            record.accepted = sp.getBoolean("accepted", false);
            record.fileName = sp.getString("fileName", null);
            return record;
        }
    }
}
