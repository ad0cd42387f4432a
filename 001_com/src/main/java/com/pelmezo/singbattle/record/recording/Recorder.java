/*
 * Gives a screen one Action object for recording. Each startRecord builds a new RecordTask, and
 * the RecordingListener here turns that task's events into storage calls and ViewCallback events.
 * Initialization creates a PCM file through the StorageImp singleton, and each chunk read is
 * written to it. A stop drains storage without forcing, after which the saved file reaches the
 * callback through storeCallback's onSaved. Errors from the task and from storage both go to
 * callback.onErr.
 */
package com.pelmezo.singbattle.record.recording;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.singbattle.record.storage.StorageImp;
import com.pelmezo.singbattle.record.storage.StoreContract;

import java.io.File;

public class Recorder implements RecordContract.Action {

    private RecordContract.ViewCallback callback;
    private RecordTask recordThread;
    private Handler handler;

    public Recorder(RecordContract.ViewCallback callback) {
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only onSaved and onErr are forwarded; storage start, stop and finish produce no ViewCallback
     * event.
     */
    private StoreContract.StorageListener storeCallback = new StoreContract.StorageListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onStop() {
        }


        @Override
        public void onSaved(File pcm) {
            if (null != callback) {
                callback.onPCMSaved(pcm);
            }
        }

        @Override
        public void onErr(int errCode, String message, Exception e) {
            if (null != callback) {
                callback.onErr(errCode, message, e);
            }
        }
    };
    private RecordingListener recordingListener = new RecordingListener() {
        @Override
        public void onInit() {
            // The file is named from SystemClock.elapsedRealtime, so at 123456 ms since boot it is
            // <external storage>/123456.pcm. Creating storage force-stops any storage task still
            // running and replaces it.
            getStorage().createStorage(Environment.getExternalStorageDirectory() + "/" + SystemClock.elapsedRealtime() + ".pcm", storeCallback);
            if (null != callback) {
                callback.onInit();
            }
        }

        @Override
        public void onStart() {
            if (null != callback) {
                callback.onStart();
            }
        }

        @Override
        public void onResume() {
            if (null != callback) {
                callback.onResume();
            }
        }

        @Override
        public void onPause() {
            if (null != callback) {
                callback.onPause();
            }
        }

        @Override
        public void onStop() {
            // Non-forced, so chunks already queued are written before the file is closed and
            // reported as saved.
            getStorage().stopStorage(false);
            if (null != callback) {
                callback.onStop();
            }
        }

        @Override
        public void onPCMSaved(File pcm) {

        }

        @Override
        public void onErr(int errCode, String message, Exception e) {
            if (null != callback) {
                callback.onErr(errCode, message, e);
            }
        }

        @Override
        public void onRecord(byte[] data) {
            // Runs on the record thread; the write only queues the chunk for the storage thread.
            getStorage().write(data);
            if (null != callback) {
            }
        }

        @Override
        public StoreContract.Storage getStorage() {
            // Every recording shares the one StorageImp instance, so a new recording's storage
            // replaces the previous one's.
            return StorageImp.getInstance();
        }
    };

    @Override
    public void initRecorder() {

    }

    @Override
    public void startRecord() {
        // Ends any previous task and waits until it has released the microphone and stopped its
        // storage, so none of its chunks or its stop reach the new recording; then initializes
        // and starts the new one in that order.
        if (null != recordThread) {
            recordThread.stopRecord();
            while (!recordThread.isUsed()) {
                SystemClock.sleep(5);
            }
        }
        recordThread = new RecordTask(recordingListener);
        recordThread.initRecorder();
        recordThread.startRecord();
    }


    @Override
    public void pauseRecord() {
        recordThread.pauseRecord();
    }

    @Override
    public void resumeRecord() {
        recordThread.resumeRecord();
    }

    @Override
    public void stopRecord() {
        recordThread.stopRecord();
    }


}
