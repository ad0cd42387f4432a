/*
 * Immutable description of an audio stream format: sample rate, channel count, bytes per sample
 * and a sample type code that matches one of the three SAMPLE_TYPE constants.
 */
package com.pelmezo.ktv.thunderijkplayer.jni;

public class AudioInfo {
    public static final int SAMPLE_TYPE_INT = 1;
    public static final int SAMPLE_TYPE_FLOAT = 2;
    public static final int SAMPLE_TYPE_DOUBLE = 3;

    private int sampleRate;
    private int channelCount;
    private int sampleBytes;
    private int sampleType;

    /**
     * Arguments are stored as given, with no range checks. NativePlayerAudioCallback builds one
     * from a four-int array in the order rate, channels, bytes, type.
     */
    public AudioInfo(int sampleRate, int channelCount, int sampleBytes, int sampleType) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.sampleBytes = sampleBytes;
        this.sampleType = sampleType;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getSampleBytes() {
        return sampleBytes;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSampleType() {
        return sampleType;
    }

    @Override
    public String toString() {
        return "AudioInfo{" +
                "sampleRate=" + sampleRate +
                ", channelCount=" + channelCount +
                ", sampleBytes=" + sampleBytes +
                ", sampleType=" + sampleType +
                '}';
    }
}
