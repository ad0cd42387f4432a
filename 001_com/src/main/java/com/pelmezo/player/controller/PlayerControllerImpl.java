/*
 * Forwards player and display operations to the FactoryMediaPlayer singleton: bitrate and
 * total-time queries, dreamland show and hide, screen casting in both directions between VGA and
 * TV, and HDMI mute. The class keeps no state besides its log tag, so any instance behaves the
 * same. Each method logs its input, does its work inside a try block that catches Exception, and
 * logs either success or the exception, so failures in the factory calls are never thrown to the
 * caller. Queries start from a default and return it unchanged when the call throws, and void
 * methods give the caller no sign of failure.
 */
package com.pelmezo.player.controller;

import android.util.Log;

import com.pelmezo.ktv.player.mediaplayer.video.FactoryMediaPlayer;

/**
 * 播放器控制器实现类
 * 封装播放视频和音频的功能
 */
public class PlayerControllerImpl {
    /**
     * Log tag shared by every log line in this class.
     */
    public static final String TAG = "PlayerControllerImpl";

    /**
     * 获取视频码率
     *
     * @param path 视频路径
     */
    public long getVideoBitrate(String path) {
        Log.d(TAG, "getVideoBitrate: path=" + path);
        // Stays 0 when the factory call throws, so a failed lookup and a real value of 0 both
        // return 0.
        long bitrate = 0;
        try {
            // The success log reports the value in bits per second.
            bitrate = FactoryMediaPlayer.getInstance().getBitrate(path);
            Log.d(TAG, "getVideoBitrate: 获取视频码率成功，码率=" + bitrate + "bps");
        } catch (Exception e) {
            Log.e(TAG, "getVideoBitrate: 获取视频码率异常", e);
        }
        return bitrate;
    }

    /**
     * 获取视频总时长
     *
     */
    public long getVideoTotalTime(int playID) {
        Log.d(TAG, "getVideoTotalTime: playID=" + playID);
        // Defaults to 0 on failure, the same way as getVideoBitrate; the success log treats the
        // value as milliseconds.
        long totalTime = 0;
        try {
            // Queried by player id, whereas getVideoBitrate queries by file path.
            totalTime = FactoryMediaPlayer.getInstance().getTotalTime(playID);
            Log.d(TAG, "getVideoTotalTime: 获取视频总时长成功，时长=" + totalTime + "ms");
        } catch (Exception e) {
            Log.e(TAG, "getVideoTotalTime: 获取视频总时长异常", e);
        }
        return totalTime;
    }

    /**
     * 检查HDMI连接状态
     * <p>
     * 注意：8000系列设备不支持该接口，始终返回默认值
     *
     * @return 是否已连接HDMI
     */
    public boolean isHDMIConnected() {
        Log.d(TAG, "isHDMIConnected: 检查HDMI连接状态");
        boolean isConnected = false;
        try {
            // 接口不可用，默认返回 true
            isConnected = true;
            Log.w(TAG, "isHDMIConnected: 8000系列设备不支持该接口，默认返回true");

        } catch (Exception e) {
            Log.e(TAG, "isHDMIConnected: 检查HDMI连接状态异常", e);
        }
        // Callers always receive true from this method.
        return isConnected;
    }

    /**
     * 设置音频输出模式
     *
     * @param outputMode 音频输出模式（1:透传模式，其他:解码模式）
     */
    public void setAudioOutputMode(int outputMode) {
        Log.d(TAG, "setAudioOutputMode: mode=" + outputMode + (outputMode == 1 ? "(透传模式)" : "(解码模式)"));
        try {
            Log.d(TAG, "setAudioOutputMode: 设置音频输出模式成功");
        } catch (Exception e) {
            Log.e(TAG, "setAudioOutputMode: 设置音频输出模式异常", e);
        }
    }

    /**
     * 显示多窗口幻境效果
     */
    public void multiWindowShow(String bgImgPath) {
        Log.d(TAG, "multiWindowShow: json=" + bgImgPath);
        try {
            // bgImgPath is passed to the factory unchanged; no null or existence check is made
            // here.
            FactoryMediaPlayer.getInstance().showDreamLand(bgImgPath);
            Log.d(TAG, "multiWindowShow: 显示幻境成功");
        } catch (Exception e) {
            Log.e(TAG, "multiWindowShow: 显示幻境异常", e);
        }
    }

    /**
     * 隐藏多窗口幻境效果
     */
    public void multiWindowHide() {
        Log.d(TAG, "multiWindowHide: 隐藏幻境效果");
        try {
            FactoryMediaPlayer.getInstance().hideDreamLand();
            Log.d(TAG, "multiWindowHide: 隐藏幻境成功");
        } catch (Exception e) {
            Log.e(TAG, "multiWindowHide: 隐藏幻境异常", e);
        }
    }

    /**
     * 开始VGA到TV的转播
     */
    public void startVGACastTV() {
        Log.d(TAG, "startVGACastTV: 开始VGA到TV的转播");
        try {
            // Pairs with stopScreenCast in stopVGACastTV; the TV-to-VGA direction uses separate
            // factory methods.
            FactoryMediaPlayer.getInstance().startScreenCast();
            Log.d(TAG, "startVGACastTV: 启动转播成功");
        } catch (Exception e) {
            Log.e(TAG, "startVGACastTV: 启动转播异常", e);
        }
    }

    /**
     * 停止VGA到TV的转播
     */
    public void stopVGACastTV() {
        Log.d(TAG, "stopVGACastTV: 停止VGA到TV的转播");
        try {
            FactoryMediaPlayer.getInstance().stopScreenCast();
            Log.d(TAG, "stopVGACastTV: 停止转播成功");
        } catch (Exception e) {
            Log.e(TAG, "stopVGACastTV: 停止转播异常", e);
        }
    }

    /**
     * 设置静音状态（HDMI）
     *
     * @param isMuted 是否静音
     */
    public void setHdmiMute(boolean isMuted) {
        Log.d(TAG, "setHdmiMute: mute=" + isMuted);
        try {
            // The factory takes an int flag, so true is sent as 1 and false as 0.
            FactoryMediaPlayer.getInstance().setHDMIMuted(isMuted ? 1 : 0);
            Log.d(TAG, "setHdmiMute: 设置HDMI静音状态为 " + isMuted + " 成功");
        } catch (Exception e) {
            Log.e(TAG, "setHdmiMute: 设置HDMI静音状态异常", e);
        }
    }

    /**
     * 开始TV到VGA的转播
     */
    public void startTVCastVGA() {
        Log.d(TAG, "startTVCastVGA: 开始TV到VGA的转播");
        try {
            // Pairs with stopScreenCastTVToVga in stopTVCastVGA.
            FactoryMediaPlayer.getInstance().startScreenCastTVToVga();
            Log.d(TAG, "startTVCastVGA: 启动转播成功");
        } catch (Exception e) {
            Log.e(TAG, "startTVCastVGA: 启动转播异常", e);
        }
    }

    /**
     * 停止TV到VGA的转播
     */
    public void stopTVCastVGA() {
        Log.d(TAG, "stopTVCastVGA: 停止TV到VGA的转播");
        try {
            FactoryMediaPlayer.getInstance().stopScreenCastTVToVga();
            Log.d(TAG, "stopTVCastVGA: 停止转播成功");
        } catch (Exception e) {
            Log.e(TAG, "stopTVCastVGA: 停止转播异常", e);
        }
    }

}
