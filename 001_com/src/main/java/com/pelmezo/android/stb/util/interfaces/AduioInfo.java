package com.pelmezo.android.stb.util.interfaces;

public class AduioInfo {
    public int SamplesRate;
    public int SamplesBits;
    public int Channels;
    public int dbVolume;
    public PushMsgtoAudioTrackPlayerListener pushMsgtoAudioTrackPlayerListener;

    @Override
    public String toString() {
        return "AduioInfo{SamplesRate=" + SamplesRate + ", SamplesBits=" + SamplesBits
                + ", Channels=" + Channels + ", dbVolume=" + dbVolume + "}";
    }
}
