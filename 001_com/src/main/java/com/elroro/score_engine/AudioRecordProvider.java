/*
 * Captures mono 16-bit PCM microphone audio at 48 kHz through one Android AudioRecord created in
 * the constructor. start must succeed before read returns samples. pause and resume only flip a
 * flag, so read returns -1 while hardware capture keeps running. release stops and drops the
 * recorder, after which start returns false. Two volatile flags carry state between the control
 * calls and whichever thread calls read.
 */
package com.elroro.score_engine;

import android.Manifest;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import androidx.annotation.RequiresPermission;

/**
 * 真实音频录制模块
 * 使用Android的AudioRecord API进行麦克风录音
 */
public class AudioRecordProvider {
    private static final String TAG = "AudioRecordProvider";
    
    // 音频配置
    private static final int SAMPLE_RATE = 48000; // 48kHz
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO; // 单声道
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT; // 16bit
    
    private AudioRecord audioRecord;
    /**
     * volatile so a reading thread sees start, stop and pause changes made on another thread
     * without extra locking.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isPaused = false;
    /**
     * Minimum buffer size in bytes for these settings, passed straight to the AudioRecord
     * constructor.
     */
    private final int bufferSize;

    public AudioRecordProvider() {
        // 计算最小缓冲区大小
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, AUDIO_FORMAT);
        
        // If construction throws, audioRecord stays null, and start, read and release then skip
        // the recorder.
        try {
            // 初始化AudioRecord
            audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, // 使用麦克风输入
                SAMPLE_RATE,
                CHANNEL_CONFIG,
                AUDIO_FORMAT,
                bufferSize
            );
        } catch (Exception e) {
            Log.e(TAG, "初始化录音失败", e);
        }
    }
    
    @RequiresPermission(Manifest.permission.RECORD_AUDIO)
    public boolean start() {
        try {
            // A recorder that was built but never reached STATE_INITIALIZED is not started, so
            // start returns false.
            if (audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                audioRecord.startRecording();
                isRecording = true;
                isPaused = false;
                Log.i(TAG, "录音开始 - 采样率: " + SAMPLE_RATE + "Hz");
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "开始录音失败", e);
        }
        return false;
    }
    
    public void stop() {
        try {
            // The isRecording guard makes a stop before start, or a second stop, do nothing.
            if (audioRecord != null && isRecording) {
                audioRecord.stop();
                isRecording = false;
                isPaused = false;
                Log.i(TAG, "录音停止");
            }
        } catch (Exception e) {
            Log.e(TAG, "停止录音失败", e);
        }
    }
    
    /**
     * Only read is affected; the recorder itself is not stopped.
     */
    public void pause() {
        isPaused = true;
        Log.i(TAG, "录音暂停");
    }
    
    public void resume() {
        isPaused = false;
        Log.i(TAG, "录音恢复");
    }
    
    /**
     * 读取音频数据
     */
    public int read(short[] buffer) {
        // -1 marks not started, paused or released; AudioRecord.read may itself return other
        // negative error codes.
        if (!isRecording || isPaused || audioRecord == null) {
            return -1; // 录音未开始或已暂停
        }
        
        try {
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                // Blocks for up to buffer.length samples; at 48 kHz a 4800-sample buffer holds 100
                // ms.
                return audioRecord.read(buffer, 0, buffer.length);
            }
        } catch (Exception e) {
            Log.e(TAG, "读取音频数据失败", e);
        }
        
        return -1;
    }
    
    public boolean isRecording() {
        return isRecording && !isPaused;
    }
    
    /** 音频采样率（Hz） */
    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /** 音频声道数 */
    public int getChannelCount() {
        return 1; // 单声道
    }

    /** 音频位深度（bit） */
    public int getBitDepth() {
        // 根据 AUDIO_FORMAT 返回对应的位深度
        return (AUDIO_FORMAT == AudioFormat.ENCODING_PCM_16BIT) ? 16 : 32;
    }

    /** 获取缓冲区大小 */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * 释放录音资源
     */
    public void release() {
        // Stop runs first so a running recorder is halted before release, and nulling the field
        // keeps it from being used again.
        stop();

        try {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
                Log.i(TAG, "录音资源释放");
            }
        } catch (Exception e) {
            Log.e(TAG, "释放录音资源失败", e);
        }
    }
}
