package com.pelmezo.ktv.scoreengine2sdk;

/**
 * 歌曲风格枚举类
 */
public enum SongStyle {

    // 流行风格，默认值
    POP(0, "流行"),

    // 摇滚风格
    ROCK(1, "摇滚"),

    // 民谣风格
    FOLK(2, "民谣"),

    // 说唱风格
    RAP(3, "说唱"),

    // R&B风格
    RNB(4, "R&B"),

    // 古典风格
    CLASSICAL(5, "古典"),

    // 爵士风格
    JAZZ(6, "爵士"),

    // 电子风格
    ELECTRONIC(7, "电子"),

    // 自定义风格
    CUSTOM(8, "自定义");

    /**
     * 风格值
     */
    private final int value;

    /**
     * 中文名称
     */
    private final String chineseName;

    /**
     * 构造函数
     * @param value 风格值
     * @param chineseName 中文名称
     */
    SongStyle(int value, String chineseName) {
        // fromValue matches on this value, not on ordinal, so reordering constants is fine only
        // while the values stay unique.
        this.value = value;
        this.chineseName = chineseName;
    }

    /**
     * 根据风格值获取枚举实例
     * @param value 风格值
     * @return 对应的枚举实例，如果未找到则返回POP
     */
    public static SongStyle fromValue(int value) {
        // Valid values are 0 to 8.
        for (SongStyle style : SongStyle.values()) {
            if (style.getValue() == value) {
                return style;
            }
        }
        // Any other value silently becomes POP, so an out-of-range input looks the same as 0.
        return POP; // 默认返回流行风格
    }

    /**
     * 获取中文名称
     * @return 中文名称
     */
    public String getChineseName() {
        return chineseName;
    }

    /**
     * 获取风格值
     * @return 风格值
     */
    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        // This returns the Chinese name, so valueOf(toString()) fails; use name() instead.
        return chineseName;
    }
}
