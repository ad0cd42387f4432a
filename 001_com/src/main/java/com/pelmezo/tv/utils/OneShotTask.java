/*
 * Wraps a Runnable so that it runs at most once, however often run is called; a null inner
 * runnable makes every call a no-op. With threadSafe true, compareAndSet on an AtomicBoolean lets
 * only the first of concurrent callers through. Otherwise a plain boolean flag is used.
 */
package com.pelmezo.tv.utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotTask implements Runnable {
    private final Runnable mRunnable;
    private final boolean mThreadSafe;
    private boolean mExecutedUnsafe;
    private final AtomicBoolean mExecuted;

    public OneShotTask(Runnable runnable) {
        this(runnable, false);
    }

    public OneShotTask(Runnable runnable, boolean threadSafe) {
        mRunnable = runnable;
        mThreadSafe = threadSafe;
        mExecutedUnsafe = false;
        if (threadSafe) {
            mExecuted = new AtomicBoolean(false);
        } else {
            mExecuted = null;
        }
    }

    @Override
    public void run() {
        if (mThreadSafe) {
            // The flag is set even when mRunnable is null, so later calls still return without
            // running.
            if (mExecuted.compareAndSet(false, true) && mRunnable != null) {
                mRunnable.run();
            }
        } else {
            if (!mExecutedUnsafe) {
                mExecutedUnsafe = true;
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        }
    }
}
