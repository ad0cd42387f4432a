package com.pelmezo.ktv.thunderjni.media;

import java.nio.charset.StandardCharsets;

/**
 * The lyric buffer that the native player sends with an audio song.
 */
public class AudioLyric {
    private final KtvPlayer player;
    private volatile byte[] lyricBuffer;

    public AudioLyric(KtvPlayer player) {
        this.player = player;
    }

    public byte[] getLyricBuffer() {
        return lyricBuffer;
    }

    public void setLyricBuffer(byte[] buffer) {
        this.lyricBuffer = buffer;
    }

    public String getLyricString() {
        byte[] buffer = lyricBuffer;
        return buffer == null ? null : new String(buffer, StandardCharsets.UTF_8).trim();
    }
}
