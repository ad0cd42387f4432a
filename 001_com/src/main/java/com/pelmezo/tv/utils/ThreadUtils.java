package com.pelmezo.tv.utils;

import android.os.Looper;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * The UI thread is the one running the main looper; any other thread throws.
     */
    public static void checkUIThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new UnsupportedOperationException("this operation must be done on UI Thread");
        }
    }
}
