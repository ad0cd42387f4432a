package com.pelmezo.tv.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 歌手信息
 */
public class SingerBean implements INonObfuscate {
    @JSONField(name = "singerid")
    private int singerID;//歌手ID
    @JSONField(name = "singername")
    private String singerName;//歌手姓名
    @JSONField(name = "picture")
    private String picture;//歌手图片

    public int getSingerID() {
        return singerID;
    }

    public void setSingerID(int singerID) {
        this.singerID = singerID;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    /**
     * An empty address reads as null: Picasso refuses "" but shows the placeholder for null.
     */
    public String getPicture() {
        return TextUtils.isEmpty(picture) ? null : picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
