package com.pelmezo.tv.entity;

import java.sql.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 实体类
 */

@Table(name = "MyCollectionSong")
public class MyCollectionSongBean implements INonObfuscate {

    @Column(name = "osbID",isId = true,autoGen = true)
    private int osbID;      //主键ID

    /**
     * Not set by the SongBean constructor, so it stays 0 unless setOrderIndex is called.
     */
    @Column(name = "orderIndex")
    private int orderIndex;

    @Column(name = "userID")
    private String userID;

    @Column(name = "orderTime")
    private Date orderTime;

    @Column(name = "songID")
    private int songID;
    @Column(name = "songTitle")
    private String songTitle;
    @Column(name = "spellPhoneticize")
    private String spellPhoneticize;
    @Column(name = "singerID")
    private String singerID;
    @Column(name = "singerName")
    private String singerName;
    @Column(name = "language")
    private String language;
    @Column(name = "soundTrackOrg")
    private String soundTrackOrg;
    @Column(name = "soundTrackCom")
    private String soundTrackCom;
    @Column(name = "picture")
    private String picture;
    @Column(name = "videohight")
    private String videoHight;

    private SongBean mAsSongBean;

    /**
     * Empty constructor for instances built by reflection when rows are read back.
     */
    public MyCollectionSongBean() {
    }

    /**
     * songBean must be non-null; osbID and orderIndex are left at 0, osbID for the database to
     * assign on insert.
     */
    public MyCollectionSongBean(SongBean songBean, String userID) {
        this.userID = userID;
        // Captures the moment of saving to millisecond precision, wrapped as a java.sql.Date.
        this.orderTime = new Date(System.currentTimeMillis());
        this.songID = songBean.getSongID();
        this.songTitle = songBean.getSongTitle();
        this.spellPhoneticize = songBean.getSpellPhoneticize();
        this.singerID = songBean.getSingerID();
        this.singerName = songBean.getSingerName();
        this.language = songBean.getLanguage();
        this.soundTrackOrg = songBean.getSoundTrackOrg();
        this.soundTrackCom = songBean.getSoundTrackCom();
        this.picture = songBean.getPicture();
        this.videoHight = songBean.getVideoHight();
    }

    public SongBean toSongBean() {
        // The SongBean is built only on the first call; setters called later change this object's
        // fields but not the cached SongBean, which keeps the values from that first call.
        if (mAsSongBean == null) {
            SongBean songBean = new SongBean();
            songBean.setSongID(this.songID);
            songBean.setSongTitle(this.songTitle);
            songBean.setSpellPhoneticize(this.spellPhoneticize);
            songBean.setSingerID(this.singerID);
            songBean.setSingerName(this.singerName);
            songBean.setLanguage(this.language);
            songBean.setSoundTrackOrg(this.soundTrackOrg);
            songBean.setSoundTrackCom(this.soundTrackCom);
            songBean.setPicture(this.picture);
            songBean.setVideoHight(this.videoHight);
            mAsSongBean = songBean;
        }
        // Returns the shared instance, so changes any caller makes to it are seen by later callers
        // of toSongBean on this object.
        return mAsSongBean;
    }

    public int getOsbID() {
        return osbID;
    }

    public void setOsbID(int osbID) {
        this.osbID = osbID;
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
    }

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

    public void setSingerName(String singerName) {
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
        this.picture = picture;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getVideoHight() {
        return videoHight;
    }

    public void setVideoHight(String videoHight) {
        this.videoHight = videoHight;
    }
}
