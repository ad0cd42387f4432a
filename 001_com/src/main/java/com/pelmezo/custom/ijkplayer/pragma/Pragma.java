package com.pelmezo.custom.ijkplayer.pragma;

/**
 * 工程宏开关
 */

public class Pragma {
    // 允许VERBOSE级日志输出
    public static final boolean ENABLE_VERBOSE = true;
}
