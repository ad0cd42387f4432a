/*
 * Compares the installed versionCode with the version the server reports for this device ID and
 * SDK level. On success, check calls onNoUpdateAvailable when the numbers match or
 * onUpdateAvailable when the server's is higher. A lower server version, a null reply, a failure
 * or an error only prints a message, and no callback runs. shouldUpdate applies the same
 * higher-than test to a version the caller already has.
 */
package com.pelmezo.tv.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pelmezo.tv.application.TVApplication;
import com.pelmezo.tv.entity.AppVersion;
import com.pelmezo.tv.http.HttpService;
import com.pelmezo.tv.http.IHttpCallback;

public class UpdateChecker {
    public static void check(final UpdateCallbacks callbacks) {
        // The SDK level is sent as a decimal string.
        HttpService.getVersion(TVApplication.getDeviceID(), "" + Build.VERSION.SDK_INT, new IHttpCallback<AppVersion>() {
            @Override
            public void onSuccess(AppVersion appVersion) {
                if (appVersion != null) {
                    int version = appVersion.getApkVersion();
                    System.out.println("服务器获取的歌房版本号为：" + version);
                    int curVersion = getCurVersionCode(TVApplication.getInstance());
                    System.out.println("本地获取的歌房版本号为：" + curVersion);
                    // With installed 12, server 12 gives onNoUpdateAvailable, 15 gives
                    // onUpdateAvailable and 10 gives no callback.
                    if (curVersion == version) {
                        //版本一致，不需要升级 --进入主页面
                        System.out.println("版本一致，不需要升级 --进入主页面");
                        if (callbacks != null) callbacks.onNoUpdateAvailable();
                    } else if (curVersion < version) {
                        System.out.println("有新版本，弹出对话框，由用户选择是否升级");
                        if (callbacks != null) callbacks.onUpdateAvailable(appVersion);
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                System.out.println("检查版本失败:" + msg);
            }

            @Override
            public void onError(Throwable throwable) {
                System.out.println("检查版本失败...");
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails, so any positive server version then counts as
     * newer.
     */
    private static int getCurVersionCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean shouldUpdate(Context context, int newVersionCode) {
        return newVersionCode > getCurVersionCode(context);
    }

    /**
     * check accepts a null callbacks object and then skips both calls.
     */
    public interface UpdateCallbacks {
        void onNoUpdateAvailable();

        void onUpdateAvailable(AppVersion version);
    }
}
