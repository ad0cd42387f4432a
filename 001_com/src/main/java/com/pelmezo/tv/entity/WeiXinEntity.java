/*
 * Plain holder for a JSON object whose keys imgurl, roomid, tvhost and code are bound by fastjson,
 * through @JSONField and the setters, to string fields of the same names. Unlike the song record,
 * it has no database mapping, and its setters apply no conversion.
 */
package com.pelmezo.tv.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class WeiXinEntity implements INonObfuscate {

    @JSONField(name = "imgurl")
    private String imgurl;
    @JSONField(name = "roomid")
    private String roomid;
    @JSONField(name = "tvhost")
    private String tvhost;
    @JSONField(name = "code")
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getTvhost() {
        return tvhost;
    }

    public void setTvhost(String tvhost) {
        this.tvhost = tvhost;
    }
}
