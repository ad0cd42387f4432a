package com.pelmezo.android.stb.util.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DownloadBean {
    public String songNo;
    public String songName;
    public String downloadDir;
    public long id;
    public boolean playWithDownload;

    public DownloadBean() {
    }

    public DownloadBean(String songName, String songNo, String downloadDir) {
        this.songName = songName;
        this.songNo = songNo;
        this.downloadDir = downloadDir;
    }
}
