package com.pelmezo.ktv.player.mediaplayer.config;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.GlRenderView;
import com.pelmezo.ktv.VolumeConfig;
import com.pelmezo.ktv.HttpCache;
import com.pelmezo.ktv.player.helper.DeviceIdentifier;
import com.pelmezo.ktv.player.mediaplayer.callback.LogCallback;
import com.pelmezo.ktv.thunderijkplayer.mediaplayer.ThunderMediaPlayer;
import com.pelmezo.ktv.thunderjni.media.KtvPlayer;

import logging.LogCallbackAdapter;

import network.LogUploadCallback;

/**
 * Mostly chainable settings that forward to static state in Logger, the players and caches, so
 * they apply to the whole process.
 */
public class SDKConfig {
    private String httpProxy = null;

    /**
     * -1 leaves output unchanged; 0 to 3 match the modes listed on setAudioFixedChannelMode.
     */
    public static final int AUDIO_CHANNEL_MODE_NONE = -1;
    public static final int AUDIO_CHANNEL_MODE_STEREO = 0;//NORMAL 原始输出
    public static final int AUDIO_CHANNEL_MODE_LEFT = 1;//LEFT 固定输出左声道
    public static final int AUDIO_CHANNEL_MODE_RIGHT = 2;//RIGHT 固定输出右声道
    public static final int AUDIO_CHANNEL_MODE_STEREO_MIX = 3;//MIX 两声道混合输出

    /**
     * 播放器日志级别
     *
     * @param level 日志级别
     * @return SDKConfig
     */
    public SDKConfig setLogLevel(int level) {
        Logger.setLogLevel(level);
        return this;
    }

    /**
     * 是否异步执行日志回调 Whether to use async log callback
     *
     * @param enable 是否开启
     * @return SDKConfig
     */
    public SDKConfig setAsyncLogCallback(boolean enable) {
        Logger.setAsyncCallback(enable);
        return this;
    }

    /**
     * 设置日志回调
     * set LogCallBack
     *
     * @param callback LogCallback
     * @return SDKConfig
     */
    public SDKConfig setLogCallback(LogCallback callback) {
        // Null is ignored. Use clearLogCallbacks to remove callbacks added earlier.
        if (null != callback) {
            Logger.addLogCallback(new LogCallbackAdapter(callback));
        }
        return this;
    }

    public SDKConfig clearLogCallbacks() {
        Logger.clearLogCallbacks();
        return this;
    }

    /**
     * 设置HTTP代理 Set the http proxy
     *
     * @param httpProxy
     */
    public SDKConfig setHttpProxy(String httpProxy) {
        // Only stored here and read back through getHttpProxy.
        this.httpProxy = httpProxy;
        return this;
    }

    public String getHttpProxy() {
        return httpProxy;
    }

    /**
     * 设置设备类型 Set the device type
     *
     * @param type
     */

    public SDKConfig setDeviceType(int type) {
        DeviceIdentifier.setCurrentType(type);
        return this;
    }

    /**
     * 是否使用EGL PBuffer的绘制方式。
     *
     * @param enable 是否开启
     * @return SDKConfig
     */
    public SDKConfig setDrawPBuffer(boolean enable) {
        GlRenderView.setDrawPBuffer(enable);
        return this;
    }


    /**
     * 设置缓存长度 Set the cache length
     *
     * @param length 长度
     * @return SDKConfig
     */
    public SDKConfig setCacheLength(int length) {
        // The same length goes to both HttpCache and KtvPlayer, keeping their limits equal.
        HttpCache.setMaxCacheSize(length);
        KtvPlayer.setHttpMaxCacheSize(length);
        return this;
    }

    /**
     * 指定特定音频通道输出
     * -1 不指定特定输出
     * 0 NORMAL 原始输出
     * 1 LEFT 固定输出左声道
     * 2 RIGHT 固定输出右声道
     * 3 MIX 两声道混合输出
     *
     * @param mode 音频通道模式
     */
    public void setAudioFixedChannelMode(int mode) {
        // Applied to both player backends without checking the mode. Returns void, so it cannot be
        // chained.
        ThunderMediaPlayer.setAudioFixedChannelMode(mode);
        KtvPlayer.setAudioFixedChannelMode(mode);
    }

    /**
     * 设置http超时时间
     *
     * @param ctTimeOut 连接超时时间
     * @param rTimeOut  读取超时时间
     * @param wTimeOut  写入超时时间
     */
    public SDKConfig setHttpTimeout(int ctTimeOut, int rTimeOut, int wTimeOut) {
        // Only LogUploadCallback receives these three timeouts.
        LogUploadCallback.getInstance().setConnectTimeout(ctTimeOut);
        LogUploadCallback.getInstance().setReadTimeout(rTimeOut);
        LogUploadCallback.getInstance().setWriteTimeout(wTimeOut);
        return this;
    }

    /**
     * 设置音量区间
     *
     * @param tmp
     */
    public SDKConfig setVolumeConfigTable(float[] tmp) {
        // Passed to VolumeConfig as given, with no length or value check here.
        VolumeConfig.setVolumeConfigTable(tmp);
        return this;
    }
}
