/*
 * A Runnable that can also be started, started after a delay, or cancelled.
 */
package com.pelmezo.tv.component.executor.work;

public interface BaseWorker extends Runnable{
    boolean execute(long delay);
    boolean execute();
    boolean cancel();
}
