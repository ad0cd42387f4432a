package com.pelmezo.tv.utils;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Treats thread id 1 as the UI thread; any other id throws.
     */
    public static void checkUIThread() {
        long id = Thread.currentThread().getId();
        if (id != 1) {
            throw new UnsupportedOperationException("this operation must be done on UI Thread");
        }
    }
}
