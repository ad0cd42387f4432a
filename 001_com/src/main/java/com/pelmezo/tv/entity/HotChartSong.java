/*
 * Stores one song of a ranking list as a row of the xUtils table HotChartSong by copying the song
 * fields of a SongBean and tagging them with the owning chart's listID. The two-argument
 * constructor flattens a SongBean into columns, and toSongBean rebuilds a SongBean from those
 * columns, so a chart's songs can be saved and later read back as SongBean objects. Neither listID
 * nor hcsbID passes into the SongBean, so that round trip loses which chart the song came from.
 */
package com.pelmezo.tv.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 热门排行榜歌曲
 */

@Table(name = "HotChartSong")
public class HotChartSong {

    @Column(name = "listID")
    private int listID;  //该歌曲所归属的排行榜ID

    @Column(name = "hcsbID",isId = true,autoGen = true)
    private int hcsbID; //默认自增ID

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
    /**
     * Mirrors SongBean's getVideoHight and setVideoHight, which both copy methods use, so renaming
     * either side means editing the copies here.
     */
    @Column(name = "videohight")
    private String videoHight;

    /**
     * Empty constructor for instances created by reflection, such as rows read back by the
     * database layer before columns are filled.
     */
    public HotChartSong(){}

    /**
     * songBean must be non-null or the first getter call throws; hcsbID stays 0 so the database
     * can assign it on insert.
     */
    public HotChartSong(SongBean songBean,int listID){
        // Records the owning chart, the only link from this row back to a HotChart.
        this.listID = listID;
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
     * Builds a new SongBean on every call, so each caller gets its own object; only the ten song
     * fields are copied, never listID or hcsbID.
     */
    public SongBean toSongBean(){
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

    public String getVideoHight() {
        return videoHight;
    }

    public void setVideoHight(String videoHight) {
        this.videoHight = videoHight;
    }
}
