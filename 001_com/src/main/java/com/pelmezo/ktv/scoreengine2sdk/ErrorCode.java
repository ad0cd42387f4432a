/*
 * Maps the integer codes returned by the native scoring engine to named constants with Chinese
 * labels. The codes are sparse (0 to 8, 101, 102, 105 and 999). fromValue scans every constant and
 * falls back to UNKNOWN, so 103 or -1 yields the same constant as 999. isSuccess holds only for
 * SUCCESS, value 0.
 */
package com.pelmezo.ktv.scoreengine2sdk;

/**
 * 错误码枚举，对应本地评分引擎返回的错误码
 */
public enum ErrorCode {
    SUCCESS(0, "操作成功"),
    FILE_NOT_FOUND(1, "文件未找到"),
    FILE_CORRUPT(2, "文件损坏"),
    FILE_VERSION_MISMATCH(3, "文件版本不匹配"),
    FRAME_SIZE_MISMATCH(4, "帧大小不匹配"),
    SAMPLE_RATE_MISMATCH(5, "采样率不匹配"),
    CONFIG_INVALID(6, "配置无效"),
    OUT_OF_MEMORY(7, "内存不足"),
    MEMORY_ALLOC_FAILED(8, "内存分配失败"),
    ENGINE_NOT_INITIALIZED(101, "引擎未初始化"),
    AUDIO_FRAME_INVALID(102, "无效的音频帧"),
    AUDIO_PROCESSING(105, "音频处理错误"),
    UNKNOWN(999, "未知错误");

    private final int value;
    private final String chineseName;

    ErrorCode(int value, String chineseName) {
        this.value = value;
        this.chineseName = chineseName;
    }

    /**
     * 根据整数值获取枚举实例
     * @param value 整数值
     * @return 对应的枚举实例，如果未找到则返回UNKNOWN
     */
    public static ErrorCode fromValue(int value) {
        // Linear scan over the 13 constants; values() returns a fresh array on each call.
        for (ErrorCode code : ErrorCode.values()) {
            if (code.getValue() == value) {
                return code;
            }
        }
        return UNKNOWN;
    }

    /**
     * 获取整数值
     * @return 错误码整数值
     */
    public int getValue() {
        return value;
    }

    /**
     * 获取中文名称
     * @return 错误码中文名称
     */
    public String getChineseName() {
        return chineseName;
    }

    /**
     * 判断是否为成功状态
     * @return 是否成功
     */
    public boolean isSuccess() {
        return this == SUCCESS;
    }

    @Override
    public String toString() {
        // Returns the Chinese label, not the constant name; use name() when the identifier is
        // needed.
        return chineseName;
    }
}
