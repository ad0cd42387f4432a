/*
 * Captures microphone PCM on an io executor thread and hands each chunk to a RecordingListener. A
 * task is driven in a fixed order: initRecorder builds the AudioRecord and read buffer from the
 * preset config, startRecord submits the task, and work reads chunks until stopRecord clears
 * isThreadLive. pauseRecord and resumeRecord toggle isPause; the worker checks it after every
 * chunk and blocks on lock while it is set. Each command is refused with an error event when the
 * inherited isUsed reports true.
 */
package com.pelmezo.singbattle.record.recording;

import android.media.AudioRecord;
import android.util.Log;

import com.pelmezo.singbattle.config.RecordConfig;
import com.pelmezo.singbattle.record.RecordContract;
import com.pelmezo.tv.component.executor.ExecutorProvider;
import com.pelmezo.tv.component.executor.work.WorkRunnable;

/**
 * RecordTask
 */
public class RecordTask extends WorkRunnable implements RecordContract.Action {
    private RecordConfig recordConfig;
    private AudioRecord audioRecord;
    private byte[] m_in_bytes;
    private RecordingListener recordingListener;


    /**
     * Needs initRecorder to have run and work not to have finished, since work sets audioRecord to
     * null in its finally block.
     */
    public boolean isActive() {
        return isThreadLive && audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }


    RecordTask(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
        Log.i("Recorder", "RecordTask - onResume");
    }

    @Override
    public int work() {
        int retVal = 0;
        try {
            if (null != recordingListener) {
                recordingListener.onStart();
            }
            audioRecord.startRecording();
            while (isThreadLive) {
                // A read returning ERROR_INVALID_OPERATION ends the loop as a stop would, so the
                // recorder is still stopped and released below.
                int readsize = audioRecord.read(m_in_bytes, 0, m_in_bytes.length);
                if (AudioRecord.ERROR_INVALID_OPERATION == readsize) {
                    break;
                }
                // Copied because m_in_bytes is overwritten by the next read, while the listener
                // may still hold the chunk queued for the storage thread.
                byte[] bytes_pkg = m_in_bytes.clone();
                if (null != recordingListener) {
                    recordingListener.onRecord(bytes_pkg);
                }
                // Pausing happens only between reads, so the chunk just read is delivered before
                // the worker blocks.
                pauseOrResume();
            }
            if (null != audioRecord) {
                audioRecord.stop();
                audioRecord.release();
            }
        } catch (Exception e) {
            // Any failure in starting, reading or stopping is reported with code -1 rather than an
            // ERR_CODE value.
            if (null != recordingListener) {
                recordingListener.onErr(-1, e.getMessage(), e);
            }
        } finally {
            // Runs on every exit path, so onStop reaches a non-null listener exactly once;
            // dropping the listener afterwards means later commands on this task report nothing.
            audioRecord = null;
            m_in_bytes = null;
            if (null != recordingListener) {
                recordingListener.onStop();
                recordingListener = null;
            }
        }
        return retVal;
    }

    private Object lock = new Object();
    /**
     * Cleared only by stopRecord; volatile so the worker sees it at its next loop check.
     */
    private volatile boolean isThreadLive = true;
    /**
     * Set by pauseRecord and cleared by resumeRecord on the caller's thread; volatile for the
     * worker's reads.
     */
    private volatile boolean isPause = false;

    /**
     * Rechecks isPause after each wakeup, so a wakeup without resumeRecord waits again; onPause
     * and onResume fire once per wait. stopRecord while paused wakes the worker, which then
     * leaves the loop.
     */
    private void pauseOrResume() {
        while (isPause && isThreadLive) {
            if (null != recordingListener) {
                recordingListener.onPause();
            }
            synchronized (lock) {
                try {
                    // Checked again under the lock: resumeRecord and stopRecord notify only while
                    // holding it, so a change made after this check still wakes the wait.
                    if (isPause && isThreadLive) {
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends this wait; the outer loop then waits again if the task is
                    // still paused.
                    e.printStackTrace();
                } finally {
                    if (null != recordingListener) {
                        recordingListener.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void initRecorder() {
        // Must precede startRecord, because work uses the AudioRecord and buffer made here.
        if (!isDirty(RecordContract.ACTION_CODE_INIT)) {
            Log.i("Recorder", "RecordTask - initRecorder");
            recordConfig = RecordConfig.miTvDefaultConfig();
            audioRecord = new AudioRecord(
                    recordConfig.getAudioSource(),
                    recordConfig.getSampleRateInHz(),
                    recordConfig.getChannelConfig(),
                    recordConfig.getAudioFormat(),
                    recordConfig.getBufferSizeInBytes());
            // Sized to the config's buffer, so each read fills, and each chunk handed out holds,
            // that many bytes.
            m_in_bytes = new byte[recordConfig.getBufferSizeInBytes()];
            if (null != recordingListener) {
                recordingListener.onInit();
            }
        }
    }

    @Override
    public void startRecord() {
        if (!isDirty(RecordContract.ACTION_CODE_START)) {
            Log.i("Recorder", "RecordTask - startRecord");
            // Returns without waiting; capture begins when the io executor runs work.
            ExecutorProvider.provide().io().execute(this);
        }
    }

    /**
     * Refused commands reach the listener with bit 15 set on the action code; for example, a pause
     * on a spent task gives 32768 | 8 = 32776.
     */
    private boolean isDirty(int actionCode) {
        boolean isDirty = isUsed();
        if (isDirty && null != recordingListener) {
            String msg = "this runnable is used!";
            recordingListener.onErr(RecordContract.TRANSFORM_ACTION_ERR | actionCode, msg, new IllegalThreadStateException(msg));
        }
        return isDirty;
    }

    @Override
    public synchronized void pauseRecord() {
        if (!isDirty(RecordContract.ACTION_CODE_PAUSE)) {
            isPause = true;
            Log.i("Recorder", "RecordTask - pauseRecord");
        }

    }

    @Override
    public synchronized void resumeRecord() {
        if (!isDirty(RecordContract.ACTION_CODE_RESUME)) {
            Log.i("Recorder", "RecordTask - resumeRecord");
            isPause = false;
            synchronized (lock) {
                // If the worker is not yet waiting, this has no effect, and the worker then sees
                // isPause false and does not wait.
                lock.notify();
            }
        }

    }


    @Override
    public void stopRecord() {
        if (!isDirty(RecordContract.ACTION_CODE_STOP)) {
            Log.i("Recorder", "RecordTask - stopRecord");
            try {
                // Clears the flag and wakes a paused worker. The loop sees it after the current
                // read returns, then stops and releases the recorder.
                isThreadLive = false;
                synchronized (lock) {
                    lock.notify();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
