/*
 * Runs WorkRunnable tasks on the Android main thread by posting them to a Handler bound to the
 * main Looper. Each execute call wraps the task in a new UIWorker, which links itself to the task
 * through setBaseWorker and posts itself, optionally after a delay. On the main thread the worker
 * then calls pre, work and onFinished in that order. Every execute returns the shared
 * ExecutorProvider, so a call can chain into io() or ui().
 */
package com.pelmezo.tv.component.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.pelmezo.tv.component.executor.base.BaseExecutor;
import com.pelmezo.tv.component.executor.base.BaseExecutorProvider;
import com.pelmezo.tv.component.executor.work.BaseWorker;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.util.concurrent.TimeUnit;

class AndroidMainThreadExecutor implements BaseExecutor {
    private final Handler handler;
    private static AndroidMainThreadExecutor INSTANCE = new AndroidMainThreadExecutor();

    static AndroidMainThreadExecutor getInstance(){
        return INSTANCE;
    }

    static BaseExecutor getUIExecutor(){
        return getInstance();
    }

    private AndroidMainThreadExecutor() {
        // Binding to the main Looper lets any thread post work that then runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable) {
        return execute(workRunnable, 0);
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable, long delayMilliTime) {
        UIWorker worker = new UIWorker(handler, workRunnable);
        worker.execute(delayMilliTime);
        return ExecutorProvider.getInstance();
    }

    @Override
    @NonNull
    public BaseExecutorProvider execute(WorkRunnable workRunnable, long delayTime, TimeUnit unit) {
        // Converts to milliseconds; for example, 2 SECONDS becomes 2000.
        return execute(workRunnable, unit.toMillis(delayTime));
    }

    private class UIWorker implements BaseWorker {
        private final Handler handler;
        private WorkRunnable workRunnable;

        UIWorker(@NonNull Handler handler, @NonNull WorkRunnable workRunnable) {
            super();
            this.handler = handler;
            this.workRunnable = workRunnable;
            workRunnable.setBaseWorker(this);
        }

        @Override
        public void run() {
            workRunnable.pre();
            workRunnable.work();
            // onFinished runs only if pre and work return normally; an exception propagates out of
            // the Handler on the main thread.
            workRunnable.onFinished();
        }

        @Override
        public boolean execute() {
            return execute(0);
        }

        @Override
        public boolean execute(long delayMillis) {
            // obj is set to this worker so cancel() can remove the pending message
            Message message = Message.obtain(handler, this);
            message.obj = this;
            // Returns false if the main Looper is quitting, in which case the task never runs.
            return handler.sendMessageDelayed(message, delayMillis);
        }

        @Override
        public boolean cancel() {
            // After removing any pending message, onFinished is called directly, and cancel
            // reports true whether or not a message was still pending.
            handler.removeCallbacksAndMessages(this);
            workRunnable.onFinished();
            return true;
        }
    }
}
