/*
 * Carries the metadata of one published APK build, which fastjson fills using JSONField
 * annotations that map the server's lowercase keys onto camel-case fields. Fields are plain values
 * behind getters and setters with no validation, so absent keys leave ints at 0, the boolean at
 * false and strings null.
 */
package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 功能说明: 应用Apk版本信息实体
 */

public class AppVersion implements INonObfuscate{

    public static final int UPDATEWAY_MANUALLY = 1; //手动更新

    public static final int UPDATEWAY_AUTO = 1; //自动更新

    /**
     * Numeric version code, kept apart from the display label held in apkVersionLabel.
     */
    @JSONField(name = "apkversion")
    private int apkVersion; //版本的唯一标识码
    @JSONField(name = "apkversionlabel")
    private String apkVersionLabel; //版本代号,如1.0.1
    /**
     * Has no JSONField annotation, so it binds under its own name, explain.
     */
    private String explain;  //版本说明
    @JSONField(name = "apkurl")
    private String apkUrl;  //版本下载地址
    @JSONField(name = "insertdate")
    private String insertDate; //版本发布时间
    /**
     * Read from the versionsize key; its accessors are spelled getFilesize and setFilesize rather
     * than after the field name.
     */
    @JSONField(name = "versionsize")
    private int fileSize;  //版本所占磁盘空间大小
    @JSONField(name = "updateway")
    private int updateWay; //更新方式
    /**
     * Bound from iscompulsoryupdate and false when that key is absent.
     */
    @JSONField(name = "iscompulsoryupdate")
    private boolean compulsoryUpdate; //是否强制更新{false:否 true:是}

    public int getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(int apkVersion) {
        this.apkVersion = apkVersion;
    }

    public String getApkVersionLabel() {
        return apkVersionLabel;
    }

    public void setApkVersionLabel(String apkVersionLabel) {
        this.apkVersionLabel = apkVersionLabel;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setFilesize(int filesize){
        this.fileSize = filesize;
    }

    public int getFilesize(){
        return fileSize;
    }

    public void setUpdateWay(int updateWay){
        this.updateWay = updateWay;
    }

    public int getUpdateWay(){
        return updateWay;
    }

    public boolean isCompulsoryUpdate() {
        return compulsoryUpdate;
    }

    public void setCompulsoryUpdate(boolean compulsoryUpdate) {
        this.compulsoryUpdate = compulsoryUpdate;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public void setInsertDate(String insertDate) {
        this.insertDate = insertDate;
    }
}
