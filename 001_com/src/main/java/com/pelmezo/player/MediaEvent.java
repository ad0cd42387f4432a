/*
 * Integer codes for media player events. The values are not contiguous: 1 to 10 cover playback and
 * lyric stages, and 99, 100 and 200 stand apart.
 */
package com.pelmezo.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MediaEvent {
    public static final int
            MEDIA_PREPARED = 1, //准备完成
            MEDIA_COMPLETE = 2, //播放完成
            MEDIA_BUFFERING_UPDATE = 3, //缓冲中更新percent
            MEDIA_SEEK_COMPLETE = 4,
            MEDIA_SET_VIDEO_SIZE = 5, //实际设置视频尺寸
            MEDIA_AUDIO_PREPARED = 6,
            MEDIA_AUDIO_COMPLETE = 7,
            MEDIA_LYRIC_UPDATED = 8, // 歌词信息更新
            MEDIA_VIDEO_RUNNING = 9,
            MEDIA_VIDEO_STOP = 10,
            MEDIA_ERROR = 100,
            MEDIA_INFO = 200,
            MEDIA_TIMED_TEXT = 99;

    /**
     * SOURCE retention keeps this annotation at compile time only; it has no elements and is not
     * applied to the constants here.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {

    }
}
