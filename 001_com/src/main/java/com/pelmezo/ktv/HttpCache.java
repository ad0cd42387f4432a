package com.pelmezo.ktv;

/**
 * The size limit of the IJK engine's HTTP cache, in bytes; 0 means the engine's default.
 */
public class HttpCache {
    private static volatile int maxCacheSize;

    public static void setMaxCacheSize(int size) {
        maxCacheSize = size;
    }

    public static int getMaxCacheSize() {
        return maxCacheSize;
    }
}
