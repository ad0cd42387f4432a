package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能说明: 专辑信息实体 (one album of an album type)
 */
public class AlbumList implements INonObfuscate {
    @JSONField(name = "albumid")
    private int albumID;
    @JSONField(name = "albumtitle")
    private String albumTitle;

    public int getAlbumID() {
        return albumID;
    }

    public void setAlbumID(int albumID) {
        this.albumID = albumID;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }
}
