package com.pelmezo.ktv.scoreengine2sdk;

/**
 * 难度等级枚举类
 */
public enum DifficultyLevel {

    // 简单难度
    EASY(0, "简单"),

    // 普通难度，默认值
    NORMAL(1, "普通"),

    // 困难难度
    HARD(2, "困难"),

    // 专家难度
    EXPERT(3, "专家"),

    // 自定义难度
    CUSTOM(4, "自定义");

    /**
     * 难度值
     */
    private final int value;

    /**
     * 中文名称
     */
    private final String chineseName;

    /**
     * 构造函数
     * @param value 难度值
     * @param chineseName 中文名称
     */
    DifficultyLevel(int value, String chineseName) {
        this.value = value;
        this.chineseName = chineseName;
    }

    /**
     * 根据难度值获取枚举实例
     * @param value 难度值
     * @return 对应的枚举实例，如果未找到则返回NORMAL
     */
    public static DifficultyLevel fromValue(int value) {
        // The lookup matches on value, not ordinal. Valid values are 0 to 4.
        for (DifficultyLevel level : DifficultyLevel.values()) {
            if (level.getValue() == value) {
                return level;
            }
        }
        // Any other value silently becomes NORMAL, so an out-of-range input cannot be told apart
        // from 1.
        return NORMAL; // 默认返回普通难度
    }

    /**
     * 获取中文名称
     * @return 中文名称
     */
    public String getChineseName() {
        return chineseName;
    }

    /**
     * 获取难度值
     * @return 难度值
     */
    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // This returns the Chinese name, so valueOf(toString()) fails; use name() for
        // round-tripping.
        return chineseName;
    }
}
