/*
 * Schedules a WorkRunnable now or after a delay, given in milliseconds or in any TimeUnit, and
 * returns a BaseExecutorProvider for chaining onto ui or io.
 */
package com.pelmezo.tv.component.executor.base;

import android.support.annotation.NonNull;

import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.util.concurrent.TimeUnit;

public interface BaseExecutor {
    @NonNull
    BaseExecutorProvider execute(WorkRunnable workRunnable);

    @NonNull
    BaseExecutorProvider execute(WorkRunnable workRunnable, long delayInMillis);

    @NonNull
    BaseExecutorProvider execute(WorkRunnable workRunnable, long delay, TimeUnit unit);
}
