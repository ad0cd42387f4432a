/*
 * A single shared instance, created when the nested Holder class is initialized, answers every
 * download-info request with the same code, message and URL, which the chained setters fill in
 * beforehand.
 */
package com.pelmezo.ktv.player.download;

import com.pelmezo.ktv.thunderijkplayer.mediaplayer.download.DownloadInfo;

public class DummyDownloadApiImpl implements IDownloadApi {
    private String mUrl;
    private String mMsg;
    private int mCode;

    public static DummyDownloadApiImpl getInstance() {
        return DummyDownloadApiImpl.Holder.instance;
    }

    /**
     * songExtId is ignored. Each call builds a new DownloadInfo from the current fields, so unset
     * fields give 0 and nulls.
     */
    public DownloadInfo getDownloadInfo(String songExtId) {
        return new DownloadInfo(this.mCode, this.mMsg, this.mUrl);
    }

    public DummyDownloadApiImpl setCode(int code) {
        this.mCode = code;
        return this;
    }

    public DummyDownloadApiImpl setMsg(String Msg) {
        this.mMsg = Msg;
        return this;
    }

    public DummyDownloadApiImpl setUrl(String Url) {
        this.mUrl = Url;
        return this;
    }

    private DummyDownloadApiImpl() {
    }

    public static class Holder {
        static DummyDownloadApiImpl instance = new DummyDownloadApiImpl();
    }
}
