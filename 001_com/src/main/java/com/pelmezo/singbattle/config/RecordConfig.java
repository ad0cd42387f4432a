/*
 * Holds the capture parameters that RecordTask passes to AudioRecord: source, sample rate, channel
 * mask, sample encoding and buffer size. Setters are private, so values can only be set through
 * the nested Builder. The Builder writes into a single instance, and build returns that instance.
 * miTvDefaultConfig is the preset the recorder uses: 32 kHz stereo 16-bit PCM from the microphone,
 * with the minimum buffer the platform reports.
 */
package com.pelmezo.singbattle.config;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Recorder Config
 */
public class RecordConfig {

    /**
     * Each call builds a fresh instance, so callers of this preset never share one config.
     */
    public static RecordConfig miTvDefaultConfig() {
        return new Builder()
                .loadMitvDefault()
                .build();
    }

    private RecordConfig() {
    }

    /**
     * Stays zero unless a builder sets it; the preset fills it from AudioRecord.getMinBufferSize.
     */
    private int bufferSizeInBytes = 0;

    public int getBufferSizeInBytes() {
        return bufferSizeInBytes;
    }

    private void setBufferSizeInBytes(int bufferSizeInBytes) {
        this.bufferSizeInBytes = bufferSizeInBytes;
    }

    private int sampleRateInHz = 8000;

    public int getSampleRateInHz() {
        return sampleRateInHz;
    }

    private void setSampleRateInHz(int sampleRateInHz) {
        this.sampleRateInHz = sampleRateInHz;
    }

    private int audioSource = MediaRecorder.AudioSource.MIC;

    public int getAudioSource() {
        return audioSource;
    }

    private void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    private int channelConfig = AudioFormat.CHANNEL_IN_DEFAULT;

    public int getChannelConfig() {
        return channelConfig;
    }

    private void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

    public int getAudioFormat() {
        return audioFormat;
    }

    private void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }


    public static final class Builder {

        /**
         * Every setter writes into this one instance and build returns it rather than a copy, so
         * Builder calls made after build still change the config already handed out.
         */
        private RecordConfig recordConfig = new RecordConfig();

        public Builder setBufferSizeInBytes(int bufferSizeInBytes) {
            recordConfig.setBufferSizeInBytes(bufferSizeInBytes);
            return this;
        }

        public Builder setSampleRateInHz(int sampleRateInHz) {
            recordConfig.setSampleRateInHz(sampleRateInHz);
            return this;
        }

        public Builder setAudioSource(int audioSource) {
            recordConfig.setAudioSource(audioSource);
            return this;
        }

        public Builder setChannelConfig(int channelConfig) {
            recordConfig.setChannelConfig(channelConfig);
            return this;
        }

        public Builder setAudioFormat(int audioFormat) {
            recordConfig.setAudioFormat(audioFormat);
            return this;
        }

        public RecordConfig build() {
            return recordConfig;
        }

        public Builder loadMitvDefault() {
            recordConfig.setSampleRateInHz(32000);
            recordConfig.setAudioSource(MediaRecorder.AudioSource.MIC);
            recordConfig.setChannelConfig(AudioFormat.CHANNEL_IN_STEREO);
            recordConfig.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
            // Runs after the three settings above because it reads them back; at 32000 Hz, 2
            // channels and 2 bytes per sample, audio arrives at 128000 bytes per second.
            // getMinBufferSize returns a negative error code when the combination is unsupported,
            // and that value is stored as is.
            recordConfig.setBufferSizeInBytes(AudioRecord.getMinBufferSize(recordConfig.getSampleRateInHz(), recordConfig.getChannelConfig(), recordConfig.getAudioFormat()));
            return this;
        }
    }
}
