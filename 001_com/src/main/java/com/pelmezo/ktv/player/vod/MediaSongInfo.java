/*
 * @Keep data holder for one song's name, number and singer name, with plain getters and setters.
 * Unset fields stay null, and toString quotes each one, so an unset field prints as 'null'.
 */
package com.pelmezo.ktv.player.vod;

import androidx.annotation.Keep;

@Keep
public class MediaSongInfo {
    private String musicname;
    private String musicno;
    private String singername;

    public String getMusicname() {
        return musicname;
    }

    public String getMusicno() {
        return musicno;
    }

    public String getSingername() {
        return singername;
    }

    public void setMusicname(String musicname) {
        this.musicname = musicname;
    }

    public void setMusicno(String musicno) {
        this.musicno = musicno;
    }

    public void setSingername(String singername) {
        this.singername = singername;
    }

    @Override
    public String toString() {
        return "MediaSongInfo{" +
                "musicname='" + musicname + '\'' +
                ", musicno='" + musicno + '\'' +
                ", singername='" + singername + '\'' +
                '}';
    }
}
