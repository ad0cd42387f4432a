/*
 * Defines the recording commands (Action), the events a recording reports back (ViewCallback) and
 * the codes they use. Each action code is a distinct power of two, and each error code sets bit 15
 * on top of it. For example, ERR_CODE_STOP is 32768 | 16 = 32784, and masking off bit 15 gives
 * back the action that failed.
 */
package com.pelmezo.singbattle.record;

import java.io.File;

/**
 * Recorder Contract For Active &Callback
 */
public interface RecordContract {
    //Transform Action Err Flag
    int TRANSFORM_ACTION_ERR = 1 << 15;
    // Recorder Action Code
    int ACTION_CODE_INIT = 1;
    int ACTION_CODE_START = 2;
    int ACTION_CODE_RESUME = 4;
    int ACTION_CODE_PAUSE = 8;
    int ACTION_CODE_STOP = 16;
    int ACTION_CODE_RECODING = 32;

    // Recorder Action Err Code
    int ERR_CODE_INIT = TRANSFORM_ACTION_ERR | ACTION_CODE_INIT;
    int ERR_CODE_START = TRANSFORM_ACTION_ERR | ACTION_CODE_START;
    int ERR_CODE_RESUME = TRANSFORM_ACTION_ERR | ACTION_CODE_RESUME;
    int ERR_CODE_PAUSE = TRANSFORM_ACTION_ERR | ACTION_CODE_PAUSE;
    int ERR_CODE_STOP = TRANSFORM_ACTION_ERR | ACTION_CODE_STOP;
    int ERR_CODE_RECODING = TRANSFORM_ACTION_ERR | ACTION_CODE_RECODING;
    //MAX RECORDING TIME
    long RECORD_MAX_TIME = 180000;

    interface Action {

        void initRecorder();

        void startRecord();

        void pauseRecord();

        void resumeRecord();

        void stopRecord();
    }

    interface ViewCallback {
        void onInit();

        void onStart();

        void onResume();

        void onPause();

        void onStop();

        /**
         * Receives the finished PCM file once storage has flushed and closed it.
         */
        void onPCMSaved(File pcm);

        /**
         * errCode is one of the ERR_CODE values, a storage error code relayed by Recorder, or -1
         * when the capture loop throws.
         */
        void onErr(int errCode, String message, Exception e);
    }


}
