/*
 * Keeps one process-wide storage front end that owns the current StorageTask and relays its events
 * to the listener given in createStorage. createStorage force-stops any previous task, creates a
 * new one and initializes it with the path. The task's onInit comes back here and starts it. write
 * and stopStorage go straight to the current task.
 */
package com.pelmezo.singbattle.record.storage;

import java.io.File;

public class StorageImp implements StoreContract.Storage, StoreContract.Callback {
    private StorageTask storageTask;
    private StoreContract.StorageListener storageListener;
    private static StorageImp INSTANCE = new StorageImp();

    public static StoreContract.Storage getInstance() {
        return INSTANCE;
    }


    private StorageImp() {
    }

    private void init(String path) {
        // A forced stop discards the old task's queued chunks. That task still reports its events
        // here, and they reach whichever listener is current.
        if (null != storageTask) {
            storageTask.stopStorage(true);
        }
        // Assigned before initStorage because initStorage calls onInit synchronously, and onInit
        // starts storageTask.
        storageTask = new StorageTask(this);
        storageTask.initStorage(path);
    }

    @Override
    public void createStorage(String filePath, StoreContract.StorageListener callback) {
        this.storageListener = callback;
        init(filePath);
    }

    @Override
    public void write(byte[] data) {
        // write and stopStorage need createStorage to have run first; before that, storageTask is
        // null.
        storageTask.store(data);
    }

    @Override
    public void stopStorage(boolean isForce) {
        storageTask.stopStorage(isForce);
    }

    @Override
    public void onStart() {
        if (null != storageListener) {
            storageListener.onStart();
        }
    }

    @Override
    public void onInit(File pcm) {
        storageTask.startStorage();
    }

    @Override
    public void onStoreStart(File pcm) {

    }

    @Override
    public void onStoreStop(File pcm) {
        if (null != storageListener) {
            storageListener.onStop();
        }
    }

    @Override
    public void onStop() {
        if (null != storageListener) {
            storageListener.onFinished();
        }
    }

    @Override
    public void onSaved(File file) {
        if (null != storageListener) {
            storageListener.onSaved(file);
        }
    }

    @Override
    public void onErr(int errCode, String message, Exception e) {
        if (null != storageListener) {
            storageListener.onErr(errCode, message, e);
        }
    }
}
