package com.pelmezo.ktv.player.mediaplayer.config;

import android.graphics.Rect;

import com.pelmezo.ktv.thunderjni.media.KtvPlayer;

public class HiConfig {

    /**
     * Defaults to 0, so the calls that need type 1 do nothing until a type is set.
     */
    private int currentPlayerType;

    public int getCurrentPlayerType() {
        return currentPlayerType;
    }

    public void setCurrentPlayerType(int playerType) {
        currentPlayerType = playerType;
    }

    /**
     * 设置视频输出位置 Set video output position
     *
     * @param displayIndex 显示器编号
     * @param left         左边距 Position range for window
     * @param top          上边距 Position range for window
     * @param right        右边距 Position range for window
     * @param bottom       下边距 Position range for window
     */
    public int setDisplayRange(int displayIndex, int left, int top, int right, int bottom) {
        // Values go into the Rect without checks. The int from KtvPlayer is returned as is.
        Rect displayRangeRect = new Rect();
        displayRangeRect.left = left;
        displayRangeRect.top = top;
        displayRangeRect.right = right;
        displayRangeRect.bottom = bottom;
        return KtvPlayer.setDisplayRange(displayIndex,displayRangeRect);
    }

    public Rect getDisplayRange(int displayIndex){
     return KtvPlayer.getDisplayRange(displayIndex);
    }

    /**
     * Only takes effect when the current player type is 1.
     *
     * @param myIP 设置IP
     */
    public void setMyIP(String myIP) {
        // Any other type drops the call silently.
        if (getCurrentPlayerType() == 1) {
            KtvPlayer.setMyIP(myIP);
        }
    }

    /*
     * 设置音频直通输出，仅在当前播放器类型为1时生效
     *
     * @param enable 是否开启直通输出
     */
    public void setHiSiAudioPassThrough(boolean enable) {
        if (getCurrentPlayerType() == 1) {
            KtvPlayer.setAudioPassThrough(enable);
        }
    }
}
