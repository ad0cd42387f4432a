/*
 * Dispatches WorkRunnable tasks to one shared ThreadPoolExecutor, with a single scheduler thread
 * holding delayed tasks until they are due. For each execute call it either runs the task inline
 * or wraps it in an IoWorker, which links itself to the task through setBaseWorker and submits
 * itself. The worker keeps the Future of its latest stage so cancel can reach it. The force flag
 * is plain instance state on the singleton and is shared by every caller.
 */
package com.pelmezo.tv.component.executor;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.pelmezo.tv.component.executor.base.BaseExecutor;
import com.pelmezo.tv.component.executor.base.BaseExecutorProvider;
import com.pelmezo.tv.component.executor.work.BaseWorker;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work on a shared pool. A caller already off the main thread runs the work inline unless
 * forceNewThread was called first or a delay is given.
 */
class IoThreadExecutor implements BaseExecutor{
    private final ExecutorService executorService;
    /**
     * Only holds delayed tasks until their time, then hands them to the pool.
     */
    private static final ScheduledExecutorService DELAY_TIMER = Executors.newSingleThreadScheduledExecutor();
    /**
     * The constructor reads CORE_POOL_SIZE, MAXIMUM_POOL_SIZE and KEEP_ALIVE, which are declared
     * further down. This works only because they are compile-time constants inlined at each use;
     * making one a computed value would leave it zero or default when INSTANCE is built.
     */
    private static IoThreadExecutor INSTANCE = new IoThreadExecutor();
    /**
     * Consumed by the very next execute call, from whichever thread makes it, because a true flag
     * always selects the pool branch, which clears it.
     */
    private boolean forceExecuteOnNewThread = false;

    static IoThreadExecutor getInstance(){
        return INSTANCE;
    }

    static BaseExecutor getIOExecutor(){
        return getInstance();
    }

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAXIMUM_POOL_SIZE = Integer.MAX_VALUE;
    /**
     * Idle threads above the core size end after 60 seconds; the two core threads stay alive
     * because core timeout is never enabled.
     */
    private static final long KEEP_ALIVE = 60L;
    /**
     * ThreadPoolExecutor starts threads beyond the core size only when this queue is full. For
     * example, with both core threads busy a third task waits here rather than getting a thread,
     * and extra threads appear only after 32767 tasks are queued.
     */
    private final LinkedBlockingDeque<Runnable> mPoolWorkQueue =
            new LinkedBlockingDeque<Runnable>(32767);

    private class IoThreadPoolExecutorFactory implements ThreadFactory {
        private final ThreadGroup group;
        /**
         * poolNumber belongs to each factory and starts at 1, and one factory is created, so
         * threads are named IoThreadExecutor-1-thread-1, -2 and so on in creation order.
         */
        private final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        IoThreadPoolExecutorFactory() {
            super();
            SecurityManager s = System.getSecurityManager();
            // Uses the security manager's thread group when one is installed, otherwise the group
            // of the thread creating the factory.
            group = (s != null) ? s.getThreadGroup() :
            Thread.currentThread().getThreadGroup();
            namePrefix = "IoThreadExecutor-" + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 leaves the platform default.
            Thread thread = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            // New threads inherit daemon status and priority from the creating thread; these
            // resets make every pool thread non-daemon at normal priority.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
            return thread;
        }
    }

    private IoThreadExecutor() {
        executorService = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS,
                mPoolWorkQueue, new IoThreadPoolExecutorFactory());
    }

    /**
     * Returns this executor so execute can follow directly; the flag affects one call only.
     */
    public BaseExecutor forceNewThread(){
        forceExecuteOnNewThread = true;
        return this;
    }

    private boolean isForceExecuteNewThread(){
        return forceExecuteOnNewThread;
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable) {
        return execute(workRunnable, 0);
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable, long delayMilliTime) {
        // Already off the main thread and not delayed: run inline unless a new thread was forced
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId() && !isForceExecuteNewThread()
                && delayMilliTime <= 0){
            // Runs on the caller's thread and finishes before execute returns.
            workRunnable.pre();
            // In this branch an exception from pre or work propagates to the caller and onFinished
            // is not called.
            workRunnable.work();
            workRunnable.onFinished();
        }else{
            // Clearing the flag here is what limits forceNewThread to a single call; delayed calls
            // clear it too.
            forceExecuteOnNewThread = false;
            IoWorker worker = new IoWorker(executorService, workRunnable);
            worker.execute(delayMilliTime);
        }

        // Returned for chaining, even when the task ran inline and has already finished.
        return ExecutorProvider.getInstance();
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable, long delayTime, TimeUnit unit) {
        // For example, 3 SECONDS becomes 3000 ms, which is positive and so always goes to the
        // pool.
        return execute(workRunnable, unit.toMillis(delayTime));
    }

    private class IoWorker implements BaseWorker {
        private final ExecutorService executorService;
        private WorkRunnable workRunnable;
        /**
         * While a delay runs, this holds the scheduler's Future; once the task is submitted it is
         * replaced by the pool's Future, so cancel targets whichever stage is current.
         */
        private Future future;

        IoWorker(@NonNull ExecutorService handler, @NonNull WorkRunnable workRunnable) {
            super();
            this.executorService = handler;
            this.workRunnable = workRunnable;
            workRunnable.setBaseWorker(this);
        }

        @Override
        public boolean execute() {
            return execute(0);
        }

        @Override
        public boolean execute(long delayMillis) {
            // A delayed task is queued on the pool once the delay has passed.
            future = delayMillis > 0 ? DELAY_TIMER.schedule(new Runnable() {
                @Override
                public void run() {
                    // Until this reassignment happens, cancelling stops the scheduled submission
                    // rather than the pool task.
                    future = executorService.submit(IoWorker.this);
                }
            }, delayMillis, TimeUnit.MILLISECONDS) : executorService.submit(this);
            // Returns true in every case, since a rejected submission throws rather than returning
            // false.
            return true;
        }

        @Override
        public boolean cancel() {
            // Returns false if nothing has been scheduled yet or the current stage was already
            // cancelled.
            if (future == null || future.isCancelled()){
                return false;
            }
            // Passing true interrupts the pool thread if work is already running; work stops early
            // only if it responds to interruption.
            return future.cancel(true);
        }

        @Override
        public void run() {
            // Runs on a pool thread. onFinished runs even if work throws, after the exception is
            // passed to the thread's uncaught exception handler.
            try {
                workRunnable.pre();
                workRunnable.work();
            } catch (RuntimeException e) {
                // Only RuntimeException is routed to the handler; an Error escapes run, though the
                // finally block still calls onFinished.
                Thread t = Thread.currentThread();
                t.getUncaughtExceptionHandler().uncaughtException(t, e);
            } finally {
                workRunnable.onFinished();
            }
        }
    }
}
