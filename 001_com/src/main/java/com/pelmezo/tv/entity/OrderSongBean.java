package com.pelmezo.tv.entity;

import java.sql.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 实体类
 */

@Table(name = "OrderSong")
public class OrderSongBean implements INonObfuscate {

    @Column(name = "osbID",isId = true,autoGen = true)
    private int osbID;      //主键ID

    /**
     * Taken as given from the constructor's index argument; nothing here checks its range or
     * whether another row already uses it.
     */
    @Column(name = "orderIndex")
    private int orderIndex;

    @Column(name = "userID")
    private String userID;

    /**
     * Set from System.currentTimeMillis at construction and stored as a java.sql.Date column.
     */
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

    /**
     * Empty constructor for instances built by reflection when rows are read back.
     */
    public OrderSongBean() {
    }

    /**
     * index is stored unchanged, so passing 3 makes getOrderIndex return 3; songBean must be
     * non-null, and osbID stays 0 for the database to assign.
     */
    public OrderSongBean(SongBean songBean,int index,String userID) {
        this.orderIndex = index;
        this.userID = userID;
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

    /**
     * Creates a fresh SongBean on each call, unlike MyCollectionSongBean, which caches one;
     * orderIndex, userID, orderTime and osbID are not carried into it.
     */
    public SongBean toSongBean() {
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
        return songBean;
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
