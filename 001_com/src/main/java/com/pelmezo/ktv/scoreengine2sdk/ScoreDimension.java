package com.pelmezo.ktv.scoreengine2sdk;

/**
 * 评分维度枚举
 * 各维度值为位标志，可组合使用
 */
public enum ScoreDimension {

    // 音高评分维度
    PITCH(1, "音高"),

    // 亮度评分维度
    BRIGHTNESS(2, "亮度"),

    // 节奏评分维度
    RHYTHM(4, "节奏"),

    // 情感评分维度
    EMOTION(8, "情感"),

    // 气息评分维度
    BREATH(16, "气息"),

    // 音色评分维度
    TIMBRE(32, "音色"),

    // 所有评分维度
    ALL(63, "所有维度");

    /**
     * 维度值
     */
    private final int value;
    /**
     * 中文名称
     */
    private final String chineseName;

    /**
     * 构造函数
     * @param value 维度值
     * @param chineseName 中文名称
     */
    ScoreDimension(int value, String chineseName) {
        // Each value must stay a distinct power of two. ALL is 1+2+4+8+16+32 = 63 and must grow if
        // a dimension is added.
        this.value = value;
        this.chineseName = chineseName;
    }

    /**
     * 组合多个维度值
     * @param dimensions 维度数组
     * @return 组合后的int值
     */
    public static int combine(ScoreDimension... dimensions) {
        // With no arguments this returns 0, meaning no dimension is enabled. For example,
        // combine(PITCH, RHYTHM) = 1|4 = 5.
        int result = 0;
        for (ScoreDimension dimension : dimensions) {
            result |= dimension.getValue();
        }
        return result;
    }

    /**
     * 获取中文名称
     * @return 中文名称
     */
    public String getChineseName() {
        return chineseName;
    }

    /**
     * 获取维度值
     * @return 维度值
     */
    public int getValue() {
        return value;
    }

    /**
     * 检查特定维度是否被启用
     * @param dimensions 启用的维度值
     * @return 是否启用
     */
    public boolean isEnabled(int dimensions) {
        // This is true when any bit overlaps, so ALL.isEnabled(4) is true even though only RHYTHM
        // is set.
        return (dimensions & this.value) != 0;
    }

    @Override
    public String toString() {
        return chineseName;
    }
}
