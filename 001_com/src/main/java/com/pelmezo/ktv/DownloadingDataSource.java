package com.pelmezo.ktv;

import com.pelmezo.android.stb.util.model.DownloadBean;

/**
 * An HTTP source that is saved to the bean's download folder while it plays.
 */
public class DownloadingDataSource implements MediaDataSource {
    private final DownloadBean bean;
    private final DownloadListener listener;

    public DownloadingDataSource(DownloadBean bean, DownloadListener listener) {
        this.bean = bean;
        this.listener = listener;
    }
}
