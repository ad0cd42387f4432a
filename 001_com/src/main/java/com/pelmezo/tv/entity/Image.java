/*
 * Describes one image placed in a display zone, which can be filled three ways: by fastjson
 * through the JSONField keys, from an org.json JSONObject through the second constructor, or from
 * the xUtils table Image. imageID is the primary key but, unlike the other tables here, has no
 * autoGen, so the id from the server is stored as given and is what identifies the row.
 */
package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 功能说明: 图片信息实体
 */

@Table(name = "Image")
public class Image implements INonObfuscate{
    @Column(name = "imageID",isId = true)
    @JSONField(name = "imageid")
    private int imageID;
    @Column(name = "displayZone")
    @JSONField(name = "displayzone")
    private String displayZone;
    @Column(name = "displayOrder")
    @JSONField(name = "displayorder")
    private int displayOrder;
    @Column(name = "imageUrl")
    @JSONField(name = "imageurl")
    private String imageUrl;
    @Column(name = "explain")
    private String explain;

    /**
     * Empty constructor so fastjson and xUtils can create instances and then set fields.
     */
    public Image(){}

    /**
     * Uses optInt and optString, so missing keys fall back to 0 for ints and to optString's
     * default for strings instead of throwing; a null jsonObject throws NullPointerException.
     */
    public Image(JSONObject jsonObject){
        imageID = jsonObject.optInt("imageid");
        displayZone = jsonObject.optString("displayzone");
        displayOrder = jsonObject.optInt("displayorder");
        imageUrl = jsonObject.optString("imageurl");
        explain = jsonObject.optString("explain");
    }

    public int getImageID() {
        return imageID;
    }

    public void setImageID(int imageID) {
        this.imageID = imageID;
    }

    public String getDisplayZone() {
        return displayZone;
    }

    public void setDisplayZone(String displayZone) {
        this.displayZone = displayZone;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }
}
