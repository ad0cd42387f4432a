/*
 * Process-wide holder of the three player configuration objects, created at class load and shared
 * by all callers, plus fixed SDK version values.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

/**
 * 设置信息
 */
public class Config {
    public static final IjkConfig ijkConfig = new IjkConfig();
    public static final HiConfig hiConfig = new HiConfig();
    public static final SDKConfig sdkConfig = new SDKConfig();

    /**
     * Stores the type on hiConfig, whose setMyIP and setHiSiAudioPassThrough act only when the
     * type is 1.
     */
    public static void setCurrentPlayerType(int type) {
        hiConfig.setCurrentPlayerType(type);
    }

    public static HiConfig getHiConfig() {
        return hiConfig;
    }

    public static IjkConfig getIjkConfig() {
        return ijkConfig;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static String getVersionName() {
        return "6.2.5.06271943";
    }

    public static int getVersionCode() {
        return 6;
    }
}
