/*
 * Writes queued PCM chunks to one file on an io executor thread. The recording thread calls store
 * to put chunks on an unbounded LinkedBlockingQueue; work takes them in order and appends them to
 * the file until stopStorage ends the loop. It then flushes, closes and reports the file as saved.
 * initStorage sets the file, and the StorageImp callback answers its onInit with startStorage.
 * store and stopStorage are refused with an error event while the inherited isWorking reports
 * false.
 */
package com.pelmezo.singbattle.record.storage;

import android.util.Log;

import com.pelmezo.tv.component.executor.ExecutorProvider;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

class StorageTask extends WorkRunnable implements StoreContract.Action {
    private StoreContract.Callback callback;

    StorageTask(StoreContract.Callback callback) {
        this.callback = callback;
    }

    private volatile Object waiter = new Object();

    @Override
    public int work() {
        Log.i("Recorder", "StorageTask - work");
        int retVal = 0;
        try {
            if (null != callback) {
                callback.onStart();
            }
            // The stream is opened on the worker thread, so an unwritable path arrives as an
            // IOException through onErr rather than in initStorage.
            File out = storageFile;
            FileOutputStream fileOutputStream = new FileOutputStream(out);
            if (null != callback) {
                callback.onStoreStart(out);
            }
            while (true) {
                // Keeps taking while storing is on or chunks remain, so a normal stop with a
                // non-empty queue still writes every queued chunk.
                if (isStore || linkedBlockingQueue.size() > 0) {
                    // Blocks until a chunk arrives; stopStorage queues an empty array when needed,
                    // so this take returns after a stop.
                    byte[] data = linkedBlockingQueue.take();
                    if (forceStopStore) {
                        Log.i("Recorder", "StorageTask - store : forceStopStore:" + forceStopStore);
                        break;
                    } else {
                        Log.i("Recorder", "StorageTask - store : write:" + data.length);
                        // An empty array queued by a normal stop writes zero bytes here. The loop
                        // then ends because isStore is false and the queue is empty.
                        fileOutputStream.write(data);
                    }
                } else {
                    break;
                }
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            // A forced stop also reaches this point, so onSaved fires with whatever was written
            // before the force.
            if (null != callback) {
                callback.onSaved(out);
                callback.onStoreStop(out);
            }
        } catch (IOException e) {
            if (null != callback) {
                callback.onErr(StoreContract.ERR_CODE_STORE, e.getMessage(), e);
            }
        } catch (InterruptedException e) {
            if (null != callback) {
                callback.onErr(StoreContract.ERR_CODE_STORE, e.getMessage(), e);
            }
        } finally {
            // Runs on every exit, so an error leaves no chunks queued. The callback is dropped
            // after onStop, so this task reports nothing more.
            if (linkedBlockingQueue.size() > 0) {
                linkedBlockingQueue.clear();
            }
            if (null != callback) {
                callback.onStop();
            }
            callback = null;
        }

        return retVal;
    }

    private void await() {
        while (!isStore) {
            synchronized (waiter) {
                try {
                    waiter.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyStore() {
        synchronized (waiter) {
            waiter.notify();
        }
    }

    private File storageFile;

    @Override
    public void initStorage(String filePath) {
        // Accepted only while isUsed is false; the path is just recorded here and opened in work.
        if (!isUsed(StoreContract.ACTION_CODE_INIT)) {
            Log.i("Recorder", "StorageTask - initStorage: filePath:" + filePath);
            this.storageFile = new File(filePath);
            if (null != callback) {
                callback.onInit(storageFile);
            }
        }
    }

    private LinkedBlockingQueue<byte[]> linkedBlockingQueue = new LinkedBlockingQueue<>();
    private volatile boolean isStore = true;
    private volatile boolean forceStopStore = false;

    @Override
    public void startStorage() {
        if (!isUsed(StoreContract.ACTION_CODE_START) && !isWorking()) {
            Log.i("Recorder", "StorageTask - startStorage");
            // Clearing the queue and setting isStore before execute means work starts with an
            // empty queue in storing mode.
            linkedBlockingQueue.clear();
            isStore = true;
            notifyStore();
            ExecutorProvider.provide().io().execute(this);
        }
    }


    @Override
    public void store(byte[] data) {
        // Only queues while the task is working; put on a LinkedBlockingQueue created without a
        // capacity does not block.
        if (isWorking(StoreContract.ACTION_CODE_STORE)) {
            Log.i("Recorder", "StorageTask - store : byte:" + data.length);
            try {
                linkedBlockingQueue.put(data);
            } catch (InterruptedException e) {
                if (null != callback) {
                    callback.onErr(StoreContract.ERR_CODE_STORE, e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void stopStorage(boolean isForce) {
        if (isWorking(StoreContract.ACTION_CODE_STOP)) {
            Log.i("Recorder", "StorageTask - stopStorage : forceStop:" + isForce);
            // Both flags are set before anything is queued, so the worker that takes the empty
            // array already sees the stop.
            forceStopStore = isForce;
            isStore = false;
            if (isForce) {
                linkedBlockingQueue.clear();
                linkedBlockingQueue.add(new byte[0]);
            } else {
                // With three chunks queued, the worker writes all three and leaves at the loop
                // check. With none queued, the empty array wakes its blocked take.
                if (linkedBlockingQueue.size() == 0) {
                    linkedBlockingQueue.add(new byte[0]);
                }
            }
        }
    }

    /**
     * Errors carry bit 15 plus the action; for example, a second initStorage gives 32768 | 1 =
     * 32769.
     */
    private boolean isUsed(int actionCode) {
        boolean isUsed = super.isUsed();
        if (isUsed) {
            String msg = "Task is   used , create new instance";
            onNewErr(StoreContract.TRANSFORM_ACTION_ERR | actionCode, msg);
        }
        return isUsed;
    }

    private boolean isWorking(int actionCode) {
        boolean isWorking = super.isWorking();
        if (!isWorking) {
            String msg = "Task is  not  Working ";
            onNewErr(StoreContract.TRANSFORM_ACTION_ERR | actionCode, msg);
        }
        return isWorking;
    }

    private void onNewErr(int errCode, String msg) {
        if (null != callback) {
            callback.onErr(errCode, msg, new Exception(msg));
        }
    }
}
