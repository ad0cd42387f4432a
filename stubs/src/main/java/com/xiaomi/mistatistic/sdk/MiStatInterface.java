/* Stand-in for the Xiaomi statistics SDK, which no registry serves: called members only. It
 * records nothing beyond a debug log line per call. */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

public class MiStatInterface {
    private static final String TAG = "MiStatInterface";

    public static void initialize(Context context, String appId, String appKey, String channel) {
        Log.d(TAG, "initialize " + appId + " " + channel);
    }

    public static void enableExceptionCatcher(boolean enable) {
        Log.d(TAG, "enableExceptionCatcher " + enable);
    }

    public static void recordPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void recordPageEnd() {
        Log.d(TAG, "page end");
    }
}
