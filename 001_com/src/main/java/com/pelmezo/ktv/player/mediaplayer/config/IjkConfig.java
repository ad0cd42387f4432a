/*
 * Player settings: flags and dB bounds are kept in fields and read back through getters, and
 * setters that return this can be chained. Several methods only forward to static switches on
 * GlRenderView and AudioChannelPlayer, so nothing they set is stored or readable here.
 */
package com.pelmezo.ktv.player.mediaplayer.config;

import com.pelmezo.android.stb.util.log.Logger;
import com.pelmezo.ktv.GlRenderView;
import com.pelmezo.ktv.AudioChannelPlayer;

public class IjkConfig {
    private boolean isCPUOptimize = true;
    private boolean changeVolByPcm = false;
    private boolean mCustomizationVolByPcm = false;
    /**
     * Defaults apply until the four-argument setChangeVolByPcm replaces them; minDb can also be
     * replaced by setCustomizationVolByPcm.
     */
    private int maxDb = -6;
    private int minDb = -40;
    private float stepDb = 0.34f;

    /**
     * CPU优化
     *
     * @param CPUOptimize 是否进行CPU优化
     * @return IjkConfig
     */
    public IjkConfig setCPUOptimize(boolean CPUOptimize) {
        isCPUOptimize = CPUOptimize;
        return this;
    }

    public boolean isCPUOptimize() {
        return isCPUOptimize;
    }

    /**
     * 通过PCM改变音量
     *
     * @param changeVolByPcm 是否打开该功能
     * @param maxDb          最大音量 Maximum volume
     * @param minDb          最小音量 Minimum volume
     * @param stepDb         音量系数 Volume coefficient
     * @return IjkConfig
     */
    public IjkConfig setChangeVolByPcm(boolean changeVolByPcm, int maxDb, int minDb, float stepDb) {
        this.changeVolByPcm = changeVolByPcm;
        this.maxDb = maxDb;
        this.minDb = minDb;
        this.stepDb = stepDb;
        return this;
    }

    /**
     * 通过PCM改变音量
     *
     * @param changeVolByPcm 是否通过PCM调整音量
     * @return IjkConfig
     */
    public IjkConfig setChangeVolByPcm(boolean changeVolByPcm) {
        // Toggles only the flag, leaving any dB values set earlier in place.
        this.changeVolByPcm = changeVolByPcm;
        return this;
    }

    public boolean isChangeVolByPcm() {
        return changeVolByPcm;
    }

    public int getMaxDb() {
        return maxDb;
    }

    public int getMinDb() {
        return minDb;
    }

    public float getStepDb() {
        return stepDb;
    }

    /**
     * Forwarded at once and not stored; this object has no getter for these switches.
     */
    public void setCheckDrawTime(boolean enable) {
        GlRenderView.setCheckDrawTime(enable);
    }

    public void setPrintFPS(boolean enable) {
        GlRenderView.setPrintFPS(enable);
    }

    public void setIjkLogLevel(int level) {
        AudioChannelPlayer.setIjkLogLevel(level);
    }

    public void setMediaCodecSync(boolean isSync) {
        AudioChannelPlayer.setMediaCodecSync(isSync);
    }

    /**
     * 动态调整音量功能, 使用PCM直接处理。已开启changeVolByPcm时设置无效。
     *
     * @param customizationVolByPcm 是否开启
     * @param min                   最小音量
     */
    public void setCustomizationVolByPcm(boolean customizationVolByPcm, int min) {
        // Call order matters: once changeVolByPcm is on, this call only logs. For example,
        // setChangeVolByPcm(true) followed by setCustomizationVolByPcm(true, -30) leaves minDb as
        // it was and the customization flag false.
        if (changeVolByPcm) {
            Logger.error("setCustomizationVolByPcm onError changeVolByPcm " + changeVolByPcm);
            return;
        }
        // Shares minDb with the four-argument setter, so this overwrites the lower bound that
        // getMinDb reports.
        this.minDb = min;
        this.mCustomizationVolByPcm = customizationVolByPcm;
    }

    public boolean isCustomizationVolByPcm() {
        return mCustomizationVolByPcm;
    }
}
