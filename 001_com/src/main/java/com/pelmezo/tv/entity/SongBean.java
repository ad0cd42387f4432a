/*
 * Holds one song record that serves both as a row of the xUtils database table "SongBean" and as
 * an object filled from JSON by fastjson, where @JSONField maps lowercase keys such as "songid"
 * onto the camel-case fields. Language and picture carry no @JSONField, so fastjson binds them
 * through their property names. Most accessors store and return values as given. Two setters
 * normalise input on the way in: the singer name setter trims "==" suffixes, and the picture
 * setter stores empty text as null.
 */
package com.pelmezo.tv.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 歌曲信息
 */
@Table(name = "SongBean")
public class SongBean implements INonObfuscate {
    @Column(autoGen = false, isId = true, name = "songID")
    @JSONField(name = "songid")
    private int songID;//歌曲ID
    @Column(name = "songTitle")
    @JSONField(name = "songtitle")
    private String songTitle;//歌曲名称
    @Column(name = "spellPhoneticize")
    @JSONField(name = "spellphoneticize")
    private String spellPhoneticize;//歌名拼音
    @Column(name = "singerID")
    @JSONField(name = "singerid")
    private String singerID;//歌手ID
    @Column(name = "singerName")
    @JSONField(name = "singername")
    private String singerName;//歌手姓名
    @Column(name = "language")
    private String language;//音频语言
    @Column(name = "soundTrackOrg")
    @JSONField(name = "soundtrackorg")
    private String soundTrackOrg; //存储歌曲音轨地址
    @Column(name = "soundTrackCom")
    @JSONField(name = "soundtrackcom")
    private String soundTrackCom; //存储歌曲音轨地址
    @Column(name = "picture")
    private String picture;//图片地址
    @Column(name = "videohight")
    @JSONField(name = "videohight")
    private String videoHight;  //视频分辨率

    public int getSongID() {
        return songID;
    }

    public void setSongID(int songID) {
        this.songID = songID;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSpellPhoneticize() {
        return spellPhoneticize;
    }

    public void setSpellPhoneticize(String spellPhoneticize) {
        this.spellPhoneticize = spellPhoneticize;
    }

    public String getSingerID() {
        return singerID;
    }

    public void setSingerID(String singerID) {
        this.singerID = singerID;
    }

    public String getSingerName() {
        return singerName;
    }

    /**
     * Splits on commas and keeps, in each segment, only the text before the first "==". For
     * example, "A==12,B" becomes "A,B". A segment starting with "==" (pos 0) is kept whole.
     * Because split drops trailing empty strings, "A==1," becomes "A". Input without "==" is
     * stored unchanged.
     */
    public void setSingerName(String singerName) {
        // 去掉每个歌手名中 "==" 及其后的部分
        if (singerName != null && singerName.contains("==")) {
            String[] ss = singerName.split(",");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < ss.length; i++) {
                String s = ss[i];
                int pos = s.indexOf("==");
                if (pos > 0) {
                    sb.append(s, 0, pos);
                } else {
                    sb.append(s);
                }
                // Restores the separator between segments but not after the last one.
                if (i != ss.length - 1) {
                    sb.append(',');
                }
            }
            singerName = sb.toString();
        }
        this.singerName = singerName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSoundTrackOrg() {
        return soundTrackOrg;
    }

    public void setSoundTrackOrg(String soundTrackOrg) {
        this.soundTrackOrg = soundTrackOrg;
    }

    public String getSoundTrackCom() {
        return soundTrackCom;
    }

    public void setSoundTrackCom(String soundTrackCom) {
        this.soundTrackCom = soundTrackCom;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        // Both null and "" end up as null, so readers only need a null check to detect a missing
        // picture.
        this.picture = TextUtils.isEmpty(picture) ? null : picture;
    }

    public String getVideoHight() {
        return videoHight;
    }

    public void setVideoHight(String videoHight) {
        this.videoHight = videoHight;
    }
}
