/*
 * Describes one hot ranking list that serves both as a fastjson target and as a row of the xUtils
 * table HotChart, so most fields carry a JSON key as well as a column name. hcID is a local
 * database key with no JSON mapping, while listID identifies the chart itself; HotChartSong rows
 * store that listID to name the chart they belong to.
 */
package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 热门排行榜
 */

@Table(name = "HotChart")
public class HotChart implements INonObfuscate{

    /**
     * Filled by the database on insert because autoGen is true, and 0 on objects built only from
     * JSON.
     */
    @Column(name = "hcID",isId = true,autoGen = true)
    private int hcID; //默认自增ID

    @Column(name = "listID")
    @JSONField(name = "listid")
    private int listID;
    @Column(name = "listTitle")
    @JSONField(name = "listtitle")
    private String listTitle;
    /**
     * Needs no JSONField because its JSON key already equals the field name.
     */
    @Column(name = "picture")
    private String picture;
    @Column(name = "rankTypeId")
    @JSONField(name = "ranktypeid")
    private int rankTypeId;
    @Column(name = "rankDesc")
    @JSONField(name = "rankdesc")
    private String rankDesc;

    public int getHcID() {
        return hcID;
    }

    public void setHcID(int hcID) {
        this.hcID = hcID;
    }

    public int getListID() {
        return listID;
    }

    public void setListID(int listID) {
        this.listID = listID;
    }

    public String getListTitle() {
        return listTitle;
    }

    public void setListTitle(String listTitle) {
        this.listTitle = listTitle;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public int getRankTypeId() {
        return rankTypeId;
    }

    public void setRankTypeId(int rankTypeId) {
        this.rankTypeId = rankTypeId;
    }

    public String getRankDesc() {
        return rankDesc;
    }

    public void setRankDesc(String rankDesc) {
        this.rankDesc = rankDesc;
    }
}
