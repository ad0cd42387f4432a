/*
 * Hands out the two executors, ui and io, that run WorkRunnable jobs.
 */
package com.pelmezo.tv.component.executor.base;

import android.support.annotation.NonNull;

public interface BaseExecutorProvider {
    @NonNull
    BaseExecutor ui();

    @NonNull
    BaseExecutor io();
}
