package com.pelmezo.ktv.thunderijkplayer.mediaplayer.download;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The download info of a song, as the server sends it: code 200 with the media url.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadInfo {
    public int code;
    public String msg;
    public String url;

    public DownloadInfo() {
    }

    public DownloadInfo(int code, String msg, String url) {
        this.code = code;
        this.msg = msg;
        this.url = url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DownloadInfo{code=" + code + ", msg='" + msg + "', url='" + url + "'}";
    }
}
