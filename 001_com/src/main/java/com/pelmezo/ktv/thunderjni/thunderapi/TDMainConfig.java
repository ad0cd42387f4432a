/*
 * Builds one shared instance that loads the native library and runs the native setup of the player
 * and the database once, then forwards graphics setup and teardown to native code. getInstance
 * needs a non-null Context on its first call, and later calls may pass null and reuse the stored
 * one. A NativeInitException from setup is logged, and the instance is still stored and returned.
 */
package com.pelmezo.ktv.thunderjni.thunderapi;

import android.content.Context;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.LibraryLoader;
import com.pelmezo.ktv.thunderjni.media.KtvPlayer;

public class TDMainConfig {

    public static Context context = null;

    /**
     * 获取点歌机配置单例
     */
    public static TDMainConfig getInstance(Context context) {
        // A non-null argument always replaces the stored Context, even after the instance exists.
        if (context != null) {
            TDMainConfig.context = context;
        }
        if (TDMainConfig.context == null) {
            Logger.error("TDMainConfig", "Error!!! mContext is null");
            throw new NullPointerException("Error!!! mContext is null");
        }
        if (instance == null) {
            synchronized (TDMainConfig.class) {
                // The second check inside the lock lets only one thread run the native setup.
                if (instance == null) {
                    long time = System.currentTimeMillis();
                    TDMainConfig result = new TDMainConfig();
                    try {
                        LibraryLoader.load();
                        KtvPlayer.native_init();
                        TDDatabase.native_init();
                    } catch (NativeInitException e) {
                        Logger.error("TDMainConfig", e.getMessage());
                    }
                    // The instance is stored even when the native setup failed.
                    instance = result;
                    time = System.currentTimeMillis() - time;
                    Logger.d("spend time " + time);
                }
            }
        }
        return instance;
    }

    public void registerEnv() {
        RegisterNativeEnv();
    }

    public void releaseGraphic() {
        ReleaseBaseGraphic();
    }

    // 将传入的分辨率映射为底层支持的分辨率等级
    public void selectResolution(int res) {
        // The checks run in order: 700 gives 0, 900 gives 720, 1500 gives 1080, 4802 gives 4802,
        // 3000 gives 2160, 2160045 gives 2160030, 2160060 gives 2160060, and any larger value
        // gives 1080.
        int standard = res < 720 ? 0 : res < 1080 ?
                720 : res < 2160 ?
                1080 : res == 4802 ?
                4802 : res < 2160030 ?
                2160 : res < 2160060 ? 2160030 :
                res == 2160060 ? 2160060 : 1080;

        InitBaseGraphic(standard);
    }

    public static TDMainConfig instance = null;

    private native void InitBaseGraphic(int standard);

    private native boolean RegisterNativeEnv();

    private native void ReleaseBaseGraphic();
}
