/*
 * A singleton entry point that hands out the two shared executors: io() for the pool-backed
 * background executor and ui() for the main-thread executor. Both executors return this same
 * instance from execute, so calls chain, as in provide().io().execute(a).ui().execute(b).
 */
package com.pelmezo.tv.component.executor;

import android.support.annotation.NonNull;

import com.pelmezo.tv.component.executor.base.BaseExecutor;
import com.pelmezo.tv.component.executor.base.BaseExecutorProvider;

public class ExecutorProvider implements BaseExecutorProvider {
    private static ExecutorProvider INSTANCE = new ExecutorProvider();

    static ExecutorProvider getInstance(){
        return INSTANCE;
    }


    public static BaseExecutorProvider provide(){
        return INSTANCE;
    }

    private ExecutorProvider() {
    }

    @Override
    @NonNull
    public BaseExecutor io() {
        return IoThreadExecutor.getIOExecutor();
    }

    @Override
    @NonNull
    public BaseExecutor ui() {
        return AndroidMainThreadExecutor.getUIExecutor();
    }
}
