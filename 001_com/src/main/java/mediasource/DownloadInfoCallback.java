package mediasource;

import com.pelmezo.android.stb.util.model.DownloadBean;
import com.pelmezo.ktv.player.mediaplayer.video.IMediaPlayer;
import com.pelmezo.ktv.thunderstream.MediaUrl;

/**
 * The media source of one song for the IJK engine: its url, the source type that picks the
 * engine (SourceTypeResolver), and for a song id (type 7) the bean its download info is asked
 * with.
 */
public class DownloadInfoCallback {
    public int sourceType;
    private String url;
    private DownloadBean downloadBean;
    private MediaUrl mediaUrl;
    private IMediaPlayer.OnCacheDownloadListener cacheListener;

    public DownloadInfoCallback(String url, int sourceType) {
        this.url = url;
        this.sourceType = sourceType;
    }

    public DownloadInfoCallback(String url, int sourceType, DownloadBean downloadBean) {
        this(url, sourceType);
        this.downloadBean = downloadBean;
    }

    public synchronized MediaUrl getMediaUrl() {
        if (mediaUrl == null && url != null) {
            mediaUrl = new MediaUrl(url);
        }
        return mediaUrl;
    }

    public DownloadBean getDownloadBean() {
        if (downloadBean == null) {
            downloadBean = new DownloadBean();
        }
        return downloadBean;
    }

    /**
     * Plays the resolved url while it is saved to the bean's download folder.
     */
    public synchronized void download(String url, DownloadBean bean, IMediaPlayer.OnCacheDownloadListener listener) {
        this.url = url;
        this.downloadBean = bean;
        this.cacheListener = listener;
        this.mediaUrl = new MediaUrl(url, true, bean, listener);
    }
}
