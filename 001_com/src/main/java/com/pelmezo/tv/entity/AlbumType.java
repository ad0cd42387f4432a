/*
 * Holds one album category parsed by fastjson, whose JSONField names map the lowercase keys
 * albumtypeid, albumtypetitle and picture onto these fields.
 */
package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能说明: 专辑大类信息实体
 */

public class AlbumType implements INonObfuscate{

    /**
     * A payload without albumtypeid leaves this at 0, because the field is a primitive int.
     */
    @JSONField(name = "albumtypeid")
    private int albumTypeID;
    @JSONField(name = "albumtypetitle")
    private String albumTypeTitle;
    @JSONField(name = "picture")
    private String picture;

    public int getAlbumTypeID() {
        return albumTypeID;
    }

    public void setAlbumTypeID(int albumTypeID) {
        this.albumTypeID = albumTypeID;
    }

    public String getAlbumTypeTitle() {
        return albumTypeTitle;
    }

    public void setAlbumTypeTitle(String albumTypeTitle) {
        this.albumTypeTitle = albumTypeTitle;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
