/*
 * Defines the storage commands, the two callback flavours and their codes. StorageTask reports to
 * a Callback, which StorageImp implements and relays to the StorageListener given by the client,
 * mapping onStoreStop to onStop and onStop to onFinished. Error codes set bit 15 on the action
 * code; for example, ERR_CODE_STORE = 32768 | 8 = 32776, the same value as
 * RecordContract.ERR_CODE_PAUSE. Recorder forwards both kinds to one onErr.
 */
package com.pelmezo.singbattle.record.storage;

import java.io.File;

public interface StoreContract {
    // Transform Storage Err Flag
    int TRANSFORM_ACTION_ERR = 1 << 15;

    // Storage Action Code
    int ACTION_CODE_INIT = 1;
    int ACTION_CODE_START = 2;
    int ACTION_CODE_STOP = 4;
    int ACTION_CODE_STORE = 8;


    //Storage Action Err Code
    int ERR_CODE_INIT = TRANSFORM_ACTION_ERR | ACTION_CODE_INIT;
    int ERR_CODE_START = TRANSFORM_ACTION_ERR | ACTION_CODE_START;
    int ERR_CODE_STOP = TRANSFORM_ACTION_ERR | ACTION_CODE_STOP;
    int ERR_CODE_STORE = TRANSFORM_ACTION_ERR | ACTION_CODE_STORE;


    interface Storage {
        void createStorage(String filePath, StorageListener callback);

        void write(byte[] data);

        /**
         * isForce true drops queued chunks, while false writes them before the file closes.
         */
        void stopStorage(boolean isForce);
    }

    interface BaseCallback {
        void onStart();

        void onSaved(File pcm);

        void onStop();

        void onErr(int errCode, String message, Exception e);
    }

    interface StorageListener extends BaseCallback {
        void onFinished();


    }


    interface Callback extends BaseCallback {
        /**
         * Called from initStorage on the caller's thread, before any writing starts.
         */
        void onInit(File pcm);

        void onStoreStart(File pcm);

        void onStoreStop(File pcm);


    }


    interface Action {
        void initStorage(String pcm);

        void startStorage();

        void store(byte[] data);

        void stopStorage(boolean isForce);
    }
}
