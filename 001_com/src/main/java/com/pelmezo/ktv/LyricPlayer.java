package com.pelmezo.ktv;

import java.nio.charset.StandardCharsets;

/**
 * An engine chain that also hands out the lyric text of an audio song. The lyric comes with the
 * engine's info event MEDIA_INFO_LYRIC (its text as the message).
 */
public class LyricPlayer extends FixedChannelPlayer {
    public static final int MEDIA_INFO_LYRIC = 10010;

    private volatile String lyrics;

    public LyricPlayer(ThunderPlayerBase engine) {
        super(engine);
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        mInfoListener = listener;
        if (iThunderPlayer == null) {
            return;
        }
        iThunderPlayer.setOnInfoListener(new OnInfoListener() {
            @Override
            public void onInfo(ThunderPlayerBase player, int what, int extra, String msg) {
                if (what == MEDIA_INFO_LYRIC) {
                    lyrics = msg;
                }
                if (listener != null) {
                    listener.onInfo(player, what, extra, msg);
                }
            }
        });
    }

    @Override
    public void setDataSource(mediasource.DownloadInfoCallback source) {
        lyrics = null;
        super.setDataSource(source);
    }

    public String getLyrics() {
        return lyrics;
    }

    public byte[] getLyricBytes() {
        String text = lyrics;
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }
}
