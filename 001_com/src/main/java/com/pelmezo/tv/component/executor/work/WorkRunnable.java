package com.pelmezo.tv.component.executor.work;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * Unit of work handed to an executor. pre() and onFinished() bracket a run, and isUsed stays true
 * once a run has finished.
 */
public abstract class WorkRunnable{
    private static final SparseArray<WorkRunnable> runnableMap = new SparseArray<>();
    private int _id = 0;
    private volatile boolean isWorking = false;
    private volatile boolean isUsed = false;
    private BaseWorker baseWorker;

    /**
     * Registers the runnable under the first free key from the last used key on;
     * returns 0 without registering when no key is free.
     */
    private static synchronized int newKeyId(WorkRunnable workRunnable) {
        int key = runnableMap.keyAt(runnableMap.size() - 1);
        key = key < Integer.MAX_VALUE ? key : 0;
        // Keys stay below 32767. The search starts at the highest key in use and never wraps back
        // to lower free keys.
        for (int index = key; index < 32767; index++) {
            if (runnableMap.indexOfKey(index) < 0) {
                workRunnable._id = index;
                runnableMap.append(index, workRunnable);
                return index;
            }
        }
        return 0;
    }

    public abstract int work();

    public final boolean isUsed() {
        return isUsed;
    }

    public final boolean isWorking() {
        return isWorking;
    }

    public final synchronized void pre() {
        isWorking = true;
    }

    /**
     * Clears the working flag and drops this runnable's entry from the shared key map.
     */
    public final synchronized void onFinished() {
        isWorking = false;
        isUsed = true;
        runnableMap.remove(_id);
    }

    public final void setBaseWorker(@NonNull BaseWorker baseWorker) {
        this.baseWorker = baseWorker;
    }

    /**
     * Does nothing when no worker has been set, as for a runnable executed inline.
     */
    public void cancel() {
        BaseWorker worker = baseWorker;
        if (worker != null) {
            worker.cancel();
        }
    }
}
