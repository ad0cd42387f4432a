/*
 * Plain data holder for a song-request payload: app id, room info, sign, time, user id and a list
 * of MusicinfoBean entries, each giving a song name, number and int type. @Keep stops R8/ProGuard
 * from removing or renaming the class, so its names stay as written.
 */
package com.pelmezo.ktv.player.vod;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class KTVVodSong {

    private String appid;
    private String roominfo;
    private String sign;
    private String time;
    private String userid;
    /**
     * Null until set; the getter returns this same list object, so changes made through it affect
     * this instance.
     */
    private List<MusicinfoBean> musicinfo;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getRoominfo() {
        return roominfo;
    }

    public void setRoominfo(String roominfo) {
        this.roominfo = roominfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public List<MusicinfoBean> getMusicinfo() {
        return musicinfo;
    }

    public void setMusicinfo(List<MusicinfoBean> musicinfo) {
        this.musicinfo = musicinfo;
    }

    @Override
    public String toString() {
        // Prints every field, including sign and userid, so logging this object writes them out; a
        // null list prints as "null".
        return "KTVVodSong{" +
                "appid='" + appid + '\'' +
                ", roominfo='" + roominfo + '\'' +
                ", sign='" + sign + '\'' +
                ", time='" + time + '\'' +
                ", userid='" + userid + '\'' +
                ", musicinfo=" + musicinfo +
                '}';
    }

    /**
     * Non-static inner class, so each instance carries a reference to an enclosing KTVVodSong and
     * must be created from one (song.new MusicinfoBean()).
     */
    public class MusicinfoBean {

        private String musicname;
        private String musicno;
        /**
         * Defaults to 0 when never set.
         */
        private int type;

        public String getMusicname() {
            return musicname;
        }

        public void setMusicname(String musicname) {
            this.musicname = musicname;
        }

        public String getMusicno() {
            return musicno;
        }

        public void setMusicno(String musicno) {
            this.musicno = musicno;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "MusicinfoBean{" +
                    "musicname='" + musicname + '\'' +
                    ", musicno='" + musicno + '\'' +
                    ", type=" + type +
                    '}';
        }
    }
}
