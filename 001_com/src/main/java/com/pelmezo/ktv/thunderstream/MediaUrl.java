/*
 * Describes a media location and chooses a data source for it from the start of the path. "http"
 * or "HTTP" gets an HTTP source or a downloading source, "udp" or "UDP" gets a UDP source, and
 * anything else gets a file source. Each of these is wrapped in DataSourceWrapper. The stream
 * constructor keeps the InputStream and does not replace the default source.
 */
package com.pelmezo.ktv.thunderstream;

import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.DataSourceWrapper;
import com.pelmezo.ktv.DownloadListener;
import com.pelmezo.ktv.DownloadingDataSource;
import com.pelmezo.ktv.FileDataSource;
import com.pelmezo.ktv.HttpDataSource;
import com.pelmezo.ktv.MediaDataSource;
import com.pelmezo.ktv.UdpDataSource;

import java.io.InputStream;

import datasource.DefaultDataSource;

public class MediaUrl {
    public enum UrlType {
        UrlTypeFILE,
        UrlTypeHTTP,
        UrlTypeInputStream,
        UrlTypeUDP,
        UrlTypeNULL
    }

    public String url;
    public InputStream inputStream = null;
    public UrlType urlType = UrlType.UrlTypeNULL;
    /**
     * Set before any constructor body runs, so this DefaultDataSource stays in place when a
     * constructor returns early or takes the stream path.
     */
    public MediaDataSource dataSource = new DefaultDataSource(this);

    public MediaDataSource getDataSource() {
        return dataSource;
    }

    public UrlType getUrlType() {
        return urlType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * After this call, getDataSource returns null.
     */
    public void clearDataSource() {
        this.dataSource = null;
    }

    public MediaUrl(String path) {
        // Passes localEncrypt as false, so an HTTP path gets a plain HttpDataSource.
        this(path, false, null, null);
    }

    public MediaUrl(String path, int[] cryptKey) {
        if (path == null) return;
        this.url = path;
        // The prefix test only matches all-lowercase or all-uppercase schemes, so a path starting
        // with "Http" goes to the file branch.
        if (path.startsWith("HTTP") || path.startsWith("http")) {
            this.urlType = UrlType.UrlTypeHTTP;
            // Only the HTTP branch receives cryptKey; the UDP and file branches ignore it.
            dataSource = new DataSourceWrapper(new HttpDataSource(), cryptKey);
        } else if (path.startsWith("udp") || path.startsWith("UDP")) {
            this.urlType = UrlType.UrlTypeUDP;
            dataSource = new DataSourceWrapper(new UdpDataSource());
        } else {
            this.urlType = UrlType.UrlTypeFILE;
            dataSource = new DataSourceWrapper(new FileDataSource());
        }
    }

    public MediaUrl(String path, boolean localEncrypt,
                    DownloadBean downloadBean, DownloadListener listener) {
        if (path == null) return;
        this.url = path;
        if (path.startsWith("HTTP") || path.startsWith("http")) {
            this.urlType = UrlType.UrlTypeHTTP;
            // The bean and the listener are used only on this branch.
            if (localEncrypt) {
                dataSource = new DataSourceWrapper(new DownloadingDataSource(downloadBean, listener));
            } else {
                dataSource = new DataSourceWrapper(new HttpDataSource());
            }
        } else if (path.startsWith("udp") || path.startsWith("UDP")) {
            this.urlType = UrlType.UrlTypeUDP;
            dataSource = new DataSourceWrapper(new UdpDataSource());
        } else {
            this.urlType = UrlType.UrlTypeFILE;
            dataSource = new DataSourceWrapper(new FileDataSource());
        }
    }

    public MediaUrl(String path, InputStream inputStream) {
        // When either argument is null, url stays null and the type stays UrlTypeNULL.
        if (path == null || inputStream == null) return;
        this.url = path;
        this.inputStream = inputStream;
        this.urlType = UrlType.UrlTypeInputStream;
    }

    @Override
    public String toString() {
        return " type: " + this.urlType + "; url: " + this.url;
    }
}
