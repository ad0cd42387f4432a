/* Stand-in for the dalsaria ad SDK, which no registry serves (ad services are not rebuilt):
 * called members only. It holds the keys it is given and serves no ads. */
package com.dalsaria.ad;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdSystem {
    private static final String TAG = "AdSystem";
    private static AdSystem sInstance;
    private static boolean sLogState;
    private String mAppKey;

    private AdSystem() {
    }

    public static synchronized AdSystem getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSystem();
        }
        return sInstance;
    }

    public void init(String appKey, String appSecret, String channel) {
        mAppKey = appKey;
        if (sLogState) {
            Log.i(TAG, "init " + appKey + " channel " + channel);
        }
    }

    public static void setLogState(boolean on) {
        sLogState = on;
    }

    /** Opens the app an ad points at (id: its package name), if it is installed. */
    public static void launchApp(Context context, String id) {
        Intent intent = id == null ? null : context.getPackageManager().getLaunchIntentForPackage(id);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
