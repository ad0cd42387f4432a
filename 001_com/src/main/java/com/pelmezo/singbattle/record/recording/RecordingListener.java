/*
 * Adds onRecord, which receives each captured chunk, and getStorage, the storage that Recorder
 * writes those chunks to.
 */
package com.pelmezo.singbattle.record.recording;

import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.singbattle.record.storage.StoreContract;

/**
 * RecordingListener
 */
public interface RecordingListener
        extends RecordContract.ViewCallback {
    void onRecord(byte[] data);

    StoreContract.Storage getStorage();


}
